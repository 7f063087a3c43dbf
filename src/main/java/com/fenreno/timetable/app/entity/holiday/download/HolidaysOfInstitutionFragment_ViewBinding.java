/*
 * Finds the recycler view by its id in the given view and stores it in the fragment, failing if it
 * is absent or of the wrong type. unbind nulls it and the target, so a second call throws
 * IllegalStateException.
 */
package com.fenreno.timetable.app.entity.holiday.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidaysOfInstitutionFragment_ViewBinding implements Unbinder {
  private HolidaysOfInstitutionFragment target;

  public HolidaysOfInstitutionFragment_ViewBinding(HolidaysOfInstitutionFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HolidaysOfInstitutionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
