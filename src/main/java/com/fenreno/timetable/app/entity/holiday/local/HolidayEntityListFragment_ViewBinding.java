/*
 * Assigns the fragment's recyclerView field from the inflated layout and clears it again on
 * unbind. Calling unbind a second time throws IllegalStateException.
 */
package com.fenreno.timetable.app.entity.holiday.local;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidayEntityListFragment_ViewBinding implements Unbinder {
  private HolidayEntityListFragment target;

  public HolidayEntityListFragment_ViewBinding(HolidayEntityListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HolidayEntityListFragment target = this.target;
    // A null target marks the bindings as already cleared, so a repeated unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
