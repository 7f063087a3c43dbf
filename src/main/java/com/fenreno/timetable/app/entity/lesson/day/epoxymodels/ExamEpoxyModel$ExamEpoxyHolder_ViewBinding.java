/*
 * Sets an ExamEpoxyHolder's layout and name fields from views found by id in a source view when it
 * is constructed, and clears them again in unbind.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class ExamEpoxyModel$ExamEpoxyHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private ExamEpoxyModel.ExamEpoxyHolder target;

    public ExamEpoxyModel$ExamEpoxyHolder_ViewBinding(ExamEpoxyModel.ExamEpoxyHolder target, View source) {
        this.target = target;

        // Both views are required. A missing id or a wrong view type fails when the holder binds.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.exam_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        ExamEpoxyModel.ExamEpoxyHolder target = this.target;
        // Unbinding twice throws. The fields are nulled so the holder keeps no views after
        // release.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so the binding holds no holder
        // either.
        this.target = null;

        target.layout = null;
        target.name = null;
    }
}
