/*
 * Binds the RecyclerView with id recyclerview from the inflated fragment layout into
 * CountrySelectionFragment. unbind sets that field back to null.
 */
package com.fenreno.timetable.app.entity.cloud.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class CountrySelectionFragment_ViewBinding implements Unbinder {
  private CountrySelectionFragment target;

  public CountrySelectionFragment_ViewBinding(CountrySelectionFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CountrySelectionFragment target = this.target;
    // A second unbind finds target cleared and throws instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
