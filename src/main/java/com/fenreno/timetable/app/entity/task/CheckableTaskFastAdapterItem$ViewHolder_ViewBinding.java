/*
 * Connects the six view fields of a CheckableTaskFastAdapterItem.ViewHolder to the views of an
 * inflated row, and later releases them. The constructor looks up each view by its resource id and
 * fails if one is missing, naming the field in the message. unbind nulls the same fields and
 * throws if it is called a second time.
 */
package com.fenreno.timetable.app.entity.task;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class CheckableTaskFastAdapterItem$ViewHolder_ViewBinding implements Unbinder {
    private CheckableTaskFastAdapterItem.ViewHolder target;

    public CheckableTaskFastAdapterItem$ViewHolder_ViewBinding(CheckableTaskFastAdapterItem.ViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.note_details, "field 'description'", TextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.due_date, "field 'date'", TextView.class);
        // priority is kept as a plain View with no cast, because bindView only sets its background
        // colour.
        target.priority = Utils.findRequiredView(source, R.id.color, "field 'priority'");
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkBoxDone, "field 'checkbox'", CheckBox.class);
        target.photoIndicator = Utils.findRequiredViewAsType(source, R.id.photo_indicator, "field 'photoIndicator'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        CheckableTaskFastAdapterItem.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.description = null;
        target.date = null;
        target.priority = null;
        target.checkbox = null;
        target.photoIndicator = null;
    }
}
