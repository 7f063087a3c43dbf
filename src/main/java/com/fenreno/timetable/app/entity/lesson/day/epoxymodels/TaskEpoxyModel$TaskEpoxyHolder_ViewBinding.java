/*
 * Connects a TaskEpoxyHolder to its item view by looking up the required layout and name views and
 * assigning them to the holder's fields; unbind clears them again.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class TaskEpoxyModel$TaskEpoxyHolder_ViewBinding implements Unbinder {
    private TaskEpoxyModel.TaskEpoxyHolder holder;

    public TaskEpoxyModel$TaskEpoxyHolder_ViewBinding(TaskEpoxyModel.TaskEpoxyHolder holder, View source) {
        this.holder = holder;
        holder.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
        holder.name = Utils.findRequiredViewAsType(source, R.id.exam_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskEpoxyModel.TaskEpoxyHolder holder = this.holder;
        // A second unbind finds the holder already cleared and fails instead of silently doing
        // nothing.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.layout = null;
            holder.name = null;
        }
    }
}
