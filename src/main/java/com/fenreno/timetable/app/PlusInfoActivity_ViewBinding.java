/*
 * Connects PlusInfoActivity to its layout. The constructor stores the toolbar in mToolbar and
 * routes clicks on the go-to-plus button to goToPlusApp, and unbind undoes both.
 */
package com.fenreno.timetable.app;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class PlusInfoActivity_ViewBinding implements Unbinder {
  private PlusInfoActivity target;

  private View gotoPlusButton;

  public PlusInfoActivity_ViewBinding(final PlusInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.buttonGotoPlus, "method 'goToPlusApp'");
    gotoPlusButton = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so the store is not opened twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToPlusApp();
      }
    });
  }

  @Override
  public void unbind() {
    PlusInfoActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    gotoPlusButton.setOnClickListener(null);
    gotoPlusButton = null;
  }
}
