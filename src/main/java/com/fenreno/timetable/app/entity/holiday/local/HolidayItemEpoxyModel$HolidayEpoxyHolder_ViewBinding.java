/*
 * Looks up the three text views of a holiday row and assigns them to the holder. unbind nulls them
 * and throws IllegalStateException on a second call.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidayItemEpoxyModel$HolidayEpoxyHolder_ViewBinding implements Unbinder {
  private HolidayItemEpoxyModel.HolidayEpoxyHolder target;

  public HolidayItemEpoxyModel$HolidayEpoxyHolder_ViewBinding(HolidayItemEpoxyModel.HolidayEpoxyHolder target, View source) {
    this.target = target;

    // These views are required, so a row layout missing text1, text2 or month fails at binding
    // time.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", TextView.class);
  }

  @Override
  public void unbind() {
    HolidayItemEpoxyModel.HolidayEpoxyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.month = null;
  }
}
