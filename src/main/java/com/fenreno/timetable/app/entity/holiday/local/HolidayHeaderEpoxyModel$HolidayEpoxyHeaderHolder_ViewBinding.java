/*
 * Fills the header holder's yearText from the row view and nulls it on unbind. unbind throws
 * IllegalStateException if it runs twice.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidayHeaderEpoxyModel$HolidayEpoxyHeaderHolder_ViewBinding implements Unbinder {
  private HolidayHeaderEpoxyModel.HolidayEpoxyHeaderHolder target;

  public HolidayHeaderEpoxyModel$HolidayEpoxyHeaderHolder_ViewBinding(HolidayHeaderEpoxyModel.HolidayEpoxyHeaderHolder target,
      View source) {
    this.target = target;

    // Looked up as a required view, so a header layout without a view with id year fails here
    // rather than later in bind.
    target.yearText = Utils.findRequiredViewAsType(source, R.id.year, "field 'yearText'", TextView.class);
  }

  @Override
  public void unbind() {
    HolidayHeaderEpoxyModel.HolidayEpoxyHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yearText = null;
  }
}
