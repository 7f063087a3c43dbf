/*
 * Butter Knife view binding for RegionHolder: the constructor finds the required text view by id
 * and stores it in the holder's field, and unbind later clears that field, so the holder drops its
 * view reference.
 */
package com.fenreno.timetable.app.entity.cloud.region;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class RegionEpoxyModel$RegionHolder_ViewBinding implements Unbinder {
  private RegionEpoxyModel.RegionHolder holder;

  public RegionEpoxyModel$RegionHolder_ViewBinding(RegionEpoxyModel.RegionHolder holder, View view) {
    this.holder = holder;

    holder.textView = Utils.findRequiredViewAsType(view, R.id.text, "field 'textView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    RegionEpoxyModel.RegionHolder holder = this.holder;
    // A second unbind finds the holder reference already nulled and throws instead of clearing
    // twice.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.textView = null;
  }
}
