/*
 * Connects the break row's holder to its layout: the constructor looks up the required text view
 * by id and stores it in the holder, and unbind releases it again.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class BreakEpoxyModel$BreakEpoxyHolder_ViewBinding implements Unbinder {
    private BreakEpoxyModel.BreakEpoxyHolder target;

    public BreakEpoxyModel$BreakEpoxyHolder_ViewBinding(BreakEpoxyModel.BreakEpoxyHolder target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        BreakEpoxyModel.BreakEpoxyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first means any later unbind call reaches the exception above instead
        // of clearing twice.
        this.target = null;

        target.text = null;
    }
}
