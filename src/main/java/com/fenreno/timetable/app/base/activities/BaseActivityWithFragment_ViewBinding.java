/*
 * Connects a BaseActivityWithFragment to its layout: the constructor finds the toolbar and FAB in
 * the source view and routes FAB clicks to the activity's fabAction, and unbind clears all of it
 * again, once only.
 */
package com.fenreno.timetable.app.base.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class BaseActivityWithFragment_ViewBinding implements Unbinder {
  private BaseActivityWithFragment target;

  private View fabView;

  public BaseActivityWithFragment_ViewBinding(final BaseActivityWithFragment target, View source) {
    this.target = target;

    View fab;
    target.fab = Utils.castView(fab = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabAction'"), R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = fab;
    // The debouncing listener drops a tap that follows another before it has been handled, so a
    // double tap runs the subclass's fabAction once.
    fab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAction();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseActivityWithFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.mToolbar = null;

    // Removing the listener drops its reference to the activity.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
