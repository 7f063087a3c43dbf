/*
 * Finds the primary text, secondary text and checkbox of a holiday download row by their ids and
 * stores them in the holder. Each lookup fails if the view is absent or of the wrong type. unbind
 * nulls all three fields and the target, so calling it again throws IllegalStateException.
 */
package com.fenreno.timetable.app.entity.holiday.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidayDownloadEpoxyModel$HolidayEpoxyHolder_ViewBinding implements Unbinder {
  private HolidayDownloadEpoxyModel.HolidayEpoxyHolder target;

  public HolidayDownloadEpoxyModel$HolidayEpoxyHolder_ViewBinding(
      HolidayDownloadEpoxyModel.HolidayEpoxyHolder target, View source) {
    this.target = target;

    target.text1 = Utils.findRequiredViewAsType(source, R.id.text_primary, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text_secondary, "field 'text2'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.item_checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    HolidayDownloadEpoxyModel.HolidayEpoxyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text1 = null;
    target.text2 = null;
    target.checkBox = null;
  }
}
