/*
 * Connects the lesson row's holder to its layout: the constructor looks up all eleven views by id,
 * from the clickable container to the note and its expand icon, and assigns them to the holder's
 * fields; unbind drops every reference again.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class LessonEpoxyModel$LessonEpoxyHolder_ViewBinding implements Unbinder {
    private LessonEpoxyModel.LessonEpoxyHolder target;

    public LessonEpoxyModel$LessonEpoxyHolder_ViewBinding(LessonEpoxyModel.LessonEpoxyHolder target, View source) {
        this.target = target;

        // Each call throws if its id is missing or the found view is not of the requested class,
        // so whichever layout the holder is bound to must contain all eleven ids.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.lesson_time, "field 'time'", TextView.class);
        target.abWeek = Utils.findRequiredViewAsType(source, R.id.lesson_ab, "field 'abWeek'", TextView.class);
        target.lessonName = Utils.findRequiredViewAsType(source, R.id.lesson_subject_name, "field 'lessonName'", TextView.class);
        target.teacher = Utils.findRequiredViewAsType(source, R.id.lesson_teacher, "field 'teacher'", TextView.class);
        target.teacherIcon = Utils.findRequiredViewAsType(source, R.id.lesson_teacher_icon, "field 'teacherIcon'", ImageView.class);
        target.location = Utils.findRequiredViewAsType(source, R.id.lesson_location, "field 'location'", TextView.class);
        target.locationIcon = Utils.findRequiredViewAsType(source, R.id.lesson_location_icon, "field 'locationIcon'", ImageView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.lesson_type, "field 'type'", TextView.class);
        target.note = Utils.findRequiredViewAsType(source, R.id.lesson_note, "field 'note'", TextView.class);
        target.moreImage = Utils.findRequiredViewAsType(source, R.id.lesson_more, "field 'moreImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Reading the target into a local and nulling the field first means a second unbind throws
        // instead of clearing again.
        LessonEpoxyModel.LessonEpoxyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is nulled here; a view added to one list must be
        // added to the other.
        target.layout = null;
        target.time = null;
        target.abWeek = null;
        target.lessonName = null;
        target.teacher = null;
        target.teacherIcon = null;
        target.location = null;
        target.locationIcon = null;
        target.type = null;
        target.note = null;
        target.moreImage = null;
    }
}
