/*
 * Binds the edit screen's views into the activity's fields and wires input events to its handler
 * methods. Text changes in the name and short-name fields call subjectNameChange and
 * subjectNameAbbreviatedChange, and clicks on the two colour buttons call randomColor and
 * showColorDialog. All of this is attached during construction, so any later setText on those
 * fields, such as the calls in onResume, runs the handlers. Views and watchers are kept in fields
 * so that unbind can detach exactly what was attached.
 */
package com.fenreno.timetable.app.entity.subject;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class SubjectEditActivity_ViewBinding implements Unbinder {
	private SubjectEditActivity target;

	/**
	 * These four views and two watchers are held only so unbind can remove the listeners set on
	 * them.
	 */
	private View subjectNameView;
	private TextWatcher subjectNameTextWatcher;
	private View subjectNameShortView;
	private TextWatcher subjectNameShortTextWatcher;
	private View buttonRandomView;
	private View buttonNewColorView;

	public SubjectEditActivity_ViewBinding(final SubjectEditActivity target, View source) {
		this.target = target;

		View view;
		target.mToolbar1 = Utils.findRequiredViewAsType(source, R.id.toolbar_1, "field 'mToolbar1'", Toolbar.class);
		target.mToolbar2 = Utils.findRequiredViewAsType(source, R.id.toolbar_2, "field 'mToolbar2'", Toolbar.class);
		// findRequiredView throws if the layout lacks the id, and its description string names
		// both the field and the handler method.
		view = Utils.findRequiredView(source, R.id.subjectName, "field 'nameEdit' and method 'subjectNameChange'");
		target.nameEdit = Utils.castView(view, R.id.subjectName, "field 'nameEdit'", TextInputEditText.class);
		subjectNameView = view;
		// Only onTextChanged forwards, passing the field's whole current text; the other two
		// callbacks do nothing.
		subjectNameTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				target.subjectNameChange(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		};
		((TextView) view).addTextChangedListener(subjectNameTextWatcher);
		target.nameEditLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameEditLayout'", TextInputLayout.class);
		view = Utils.findRequiredView(source, R.id.subjectNameShort, "field 'mEditSubjectNameShort' and method 'subjectNameAbbreviatedChange'");
		target.mEditSubjectNameShort = Utils.castView(view, R.id.subjectNameShort, "field 'mEditSubjectNameShort'", TextInputEditText.class);
		subjectNameShortView = view;
		// Same pattern as the name field, forwarding each change of the short field to
		// subjectNameAbbreviatedChange.
		subjectNameShortTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				target.subjectNameAbbreviatedChange(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		};
		((TextView) view).addTextChangedListener(subjectNameShortTextWatcher);
		target.shortLayout = Utils.findRequiredViewAsType(source, R.id.name_short_layout, "field 'shortLayout'", TextInputLayout.class);
		view = Utils.findRequiredView(source, R.id.button_random, "field 'btnRandom' and method 'randomColor'");
		target.btnRandom = Utils.castView(view, R.id.button_random, "field 'btnRandom'", AppCompatButton.class);
		buttonRandomView = view;
		// Clicks reach the activity through ButterKnife's debouncing listener, which calls
		// doClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.randomColor();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_new_color, "field 'btnSelect' and method 'showColorDialog'");
		target.btnSelect = Utils.castView(view, R.id.button_new_color, "field 'btnSelect'", AppCompatButton.class);
		buttonNewColorView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.showColorDialog();
			}
		});
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		SubjectEditActivity target = this.target;
		// Target is cleared first, so a second unbind throws here before anything else is touched.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar1 = null;
		target.mToolbar2 = null;
		target.nameEdit = null;
		target.nameEditLayout = null;
		target.mEditSubjectNameShort = null;
		target.shortLayout = null;
		target.btnRandom = null;
		target.btnSelect = null;
		target.recyclerView = null;

		((TextView) subjectNameView).removeTextChangedListener(subjectNameTextWatcher);
		subjectNameTextWatcher = null;
		subjectNameView = null;
		((TextView) subjectNameShortView).removeTextChangedListener(subjectNameShortTextWatcher);
		subjectNameShortTextWatcher = null;
		subjectNameShortView = null;
		buttonRandomView.setOnClickListener(null);
		buttonRandomView = null;
		buttonNewColorView.setOnClickListener(null);
		buttonNewColorView = null;
	}
}
