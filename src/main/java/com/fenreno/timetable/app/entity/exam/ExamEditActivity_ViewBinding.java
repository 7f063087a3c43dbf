/*
 * Connects the exam editor's layout to its activity. Each view is looked up by id and stored in
 * the matching activity field, and each clickable view gets a listener that calls the activity's
 * click method. unbind reverses this: it clears every field and detaches every listener, and it
 * may run only once.
 */
package com.fenreno.timetable.app.entity.exam;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class ExamEditActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already released.
     */
    private ExamEditActivity target;

    /**
     * Each clickable view is kept so that unbind can remove its listener.
     */
    private View viewExamGroup;
    private View viewExamNote;
    private View viewExamType;
    private View viewSubject;
    private View viewTimetable;
    private View viewDay;
    private View viewTime;

    /**
     * Required lookups throw an exception naming the field when the view is absent from the
     * layout, so a missing id shows up at bind time.
     */
    public ExamEditActivity_ViewBinding(final ExamEditActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mGrade = Utils.findRequiredViewAsType(source, R.id.examGrade, "field 'mGrade'", EditText.class);
        target.mWeight = Utils.findRequiredViewAsType(source, R.id.examWeight, "field 'mWeight'", EditText.class);
        target.withoutGradeCheckbox = Utils.findRequiredViewAsType(source, R.id.exam_passed_checkbox, "field 'withoutGradeCheckbox'", CheckBox.class);
        // Looked up as a plain view first, since both the field and the click listener need it.
        view = Utils.findRequiredView(source, R.id.button_exam_group, "field 'mExamGroupSelect' and method 'chooseExamGroup'");
        target.mExamGroupSelect = Utils.castView(view, R.id.button_exam_group, "field 'mExamGroupSelect'", Button.class);
        viewExamGroup = view;
        // DebouncingOnClickListener ignores a second click that arrives before it re-arms, so a
        // double tap triggers only one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseExamGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_exam_note, "field 'examNoteButton' and method 'showCommentSection'");
        target.examNoteButton = Utils.castView(view, R.id.button_exam_note, "field 'examNoteButton'", Button.class);
        viewExamNote = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showCommentSection();
            }
        });
        // The note field has no click method, so it is bound only as a field.
        target.examNote = Utils.findRequiredViewAsType(source, R.id.exam_note, "field 'examNote'", EditText.class);
        view = Utils.findRequiredView(source, R.id.button_exam_type, "field 'mExamTypeSelect' and method 'chooseExamType'");
        target.mExamTypeSelect = Utils.castView(view, R.id.button_exam_type, "field 'mExamTypeSelect'", Button.class);
        viewExamType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseExamType();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonSubjectSelect, "field 'mSubjectSelect' and method 'chooseSubject'");
        target.mSubjectSelect = Utils.castView(view, R.id.buttonSubjectSelect, "field 'mSubjectSelect'", Button.class);
        viewSubject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseSubject();
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonSchedule, "field 'mTimetableSelect' and method 'chooseTimetable'");
        target.mTimetableSelect = Utils.castView(view, R.id.buttonSchedule, "field 'mTimetableSelect'", Button.class);
        viewTimetable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseTimetable();
            }
        });
        view = Utils.findRequiredView(source, R.id.examDayPicker, "field 'mPickDay' and method 'pickDay'");
        target.mPickDay = Utils.castView(view, R.id.examDayPicker, "field 'mPickDay'", Button.class);
        viewDay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pickDay();
            }
        });
        view = Utils.findRequiredView(source, R.id.examTimePicker, "field 'mPickTime' and method 'pickTime'");
        target.mPickTime = Utils.castView(view, R.id.examTimePicker, "field 'mPickTime'", Button.class);
        viewTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pickTime();
            }
        });
    }

    @Override
    public void unbind() {
        ExamEditActivity target = this.target;
        // A second call finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set on the activity.
        target.mToolbar = null;
        target.mGrade = null;
        target.mWeight = null;
        target.withoutGradeCheckbox = null;
        target.mExamGroupSelect = null;
        target.examNoteButton = null;
        target.examNote = null;
        target.mExamTypeSelect = null;
        target.mSubjectSelect = null;
        target.mTimetableSelect = null;
        target.mPickDay = null;
        target.mPickTime = null;

        // Removing each listener drops the views' references to the anonymous listeners, which
        // hold the activity.
        viewExamGroup.setOnClickListener(null);
        viewExamGroup = null;
        viewExamNote.setOnClickListener(null);
        viewExamNote = null;
        viewExamType.setOnClickListener(null);
        viewExamType = null;
        viewSubject.setOnClickListener(null);
        viewSubject = null;
        viewTimetable.setOnClickListener(null);
        viewTimetable = null;
        viewDay.setOnClickListener(null);
        viewDay = null;
        viewTime.setOnClickListener(null);
        viewTime = null;
    }
}
