/*
 * Connects TaskEditActivity's @BindView fields and click handlers to the views of its layout, and
 * releases them again. The constructor finds each view by resource id and fails with the field or
 * method name if one is missing. For the subject, due date and photo views, it also installs
 * listeners that call onSubjectClicked, selectDate or takePhoto. Those three views are kept so
 * unbind can detach their listeners; unbind also nulls every bound field and throws if called
 * twice.
 */
package com.fenreno.timetable.app.entity.task;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class TaskEditActivity_ViewBinding implements Unbinder {
    private TaskEditActivity target;

    /**
     * These hold the views that have click listeners: view2131296674 the subject, view2131296586
     * the photo and view2131296420 the due date. unbind needs them to remove the listeners.
     */
    private View view2131296674;
    private View view2131296586;
    private View view2131296420;

    public TaskEditActivity_ViewBinding(final TaskEditActivity target, View source) {
        this.target = target;

        // Reused for each of the three views that get both a field and a click handler.
        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleEditText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleEditText'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.subject, "field 'subjectText' and method 'onSubjectClicked'");
        target.subjectText = Utils.castView(view, R.id.subject, "field 'subjectText'", AppCompatTextView.class);
        view2131296674 = view;
        // DebouncingOnClickListener ignores a click that comes right after the first, so a quick
        // double tap calls onSubjectClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubjectClicked();
            }
        });
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", AppCompatEditText.class);
        target.priorityLabel = Utils.findRequiredViewAsType(source, R.id.priority_label, "field 'priorityLabel'", AppCompatTextView.class);
        target.prioritySeekBar = Utils.findRequiredViewAsType(source, R.id.priority, "field 'prioritySeekBar'", AppCompatSeekBar.class);
        view = Utils.findRequiredView(source, R.id.due_date, "field 'dueDateText' and method 'selectDate'");
        target.dueDateText = Utils.castView(view, R.id.due_date, "field 'dueDateText'", AppCompatTextView.class);
        view2131296420 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.photo, "field 'photo' and method 'takePhoto'");
        target.photo = Utils.castView(view, R.id.photo, "field 'photo'", AppCompatImageView.class);
        view2131296586 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.takePhoto();
            }
        });
    }

    @Override
    public void unbind() {
        TaskEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.titleEditText = null;
        target.subjectText = null;
        target.descriptionText = null;
        target.priorityLabel = null;
        target.prioritySeekBar = null;
        target.dueDateText = null;
        target.photo = null;

        // Removing the listeners stops the views from calling into the activity after unbind.
        view2131296674.setOnClickListener(null);
        view2131296674 = null;
        view2131296420.setOnClickListener(null);
        view2131296420 = null;
        view2131296586.setOnClickListener(null);
        view2131296586 = null;
    }
}
