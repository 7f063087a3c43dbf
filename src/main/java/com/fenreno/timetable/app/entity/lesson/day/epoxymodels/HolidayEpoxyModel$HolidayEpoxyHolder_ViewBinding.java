/*
 * Connects the holiday row's holder to its layout: the constructor looks up the image, the close
 * icon and the two text views by id and stores them in the holder, and unbind nulls them.
 */
package com.fenreno.timetable.app.entity.lesson.day.epoxymodels;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidayEpoxyModel$HolidayEpoxyHolder_ViewBinding implements Unbinder {
    private HolidayEpoxyModel.HolidayEpoxyHolder target;

    public HolidayEpoxyModel$HolidayEpoxyHolder_ViewBinding(HolidayEpoxyModel.HolidayEpoxyHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type;
        // the quoted name only appears in that error.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", AppCompatImageView.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", AppCompatImageView.class);
        target.text1 = Utils.findRequiredViewAsType(source, R.id.text_primary, "field 'text1'", TextView.class);
        target.text2 = Utils.findRequiredViewAsType(source, R.id.text_secondary, "field 'text2'", TextView.class);
    }

    @Override
    public void unbind() {
        HolidayEpoxyModel.HolidayEpoxyHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a repeated unbind throw.
        this.target = null;

        target.imageView = null;
        target.close = null;
        target.text1 = null;
        target.text2 = null;
    }
}
