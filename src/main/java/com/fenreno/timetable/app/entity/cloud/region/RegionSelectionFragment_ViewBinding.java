/*
 * Butter Knife view binding for RegionSelectionFragment: the constructor looks up the required
 * RecyclerView by id and assigns it to the fragment, and unbind nulls that field. A second unbind
 * throws, because the target reference was already cleared.
 */
package com.fenreno.timetable.app.entity.cloud.region;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class RegionSelectionFragment_ViewBinding implements Unbinder {
  private RegionSelectionFragment target;

  public RegionSelectionFragment_ViewBinding(RegionSelectionFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RegionSelectionFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first is what makes any later unbind call fail.
    this.target = null;

    target.recyclerView = null;
  }
}
