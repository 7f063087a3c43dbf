/*
 * Connects the btn_ok view in the source layout to OfflineActivity.okay through a click listener
 * that drops rapid repeat clicks. It keeps the view so that unbind can detach the listener.
 */
package com.fenreno.timetable.rest;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class OfflineActivity_ViewBinding implements Unbinder {
  private OfflineActivity target;

  private View okButton;

  public OfflineActivity_ViewBinding(final OfflineActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no btn_ok view, so a binding never exists without
    // its button.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'okay'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okay();
      }
    });
  }

  @Override
  public void unbind() {
    OfflineActivity target = this.target;
    // Unbinding a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
