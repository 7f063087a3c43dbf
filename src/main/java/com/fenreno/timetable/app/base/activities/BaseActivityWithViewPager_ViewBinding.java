/*
 * Wires a BaseActivityWithViewPager to its layout. The constructor finds the FAB, toolbar, pager
 * and coordinator layout in the source view and assigns them to the activity's fields, failing if
 * any is missing or of the wrong type, and routes FAB clicks to fabAction. unbind reverses this
 * and may be called once.
 */
package com.fenreno.timetable.app.base.activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class BaseActivityWithViewPager_ViewBinding implements Unbinder {
  private BaseActivityWithViewPager target;

  private View fabView;

  public BaseActivityWithViewPager_ViewBinding(final BaseActivityWithViewPager target,
      View source) {
    this.target = target;

    View fab;
    target.fab = Utils.castView(fab = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabAction'"), R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = fab;
    // Debounced so a quick double tap calls fabAction only once.
    fab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAction();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.task_fragment_pager, "field 'mViewPager'", ViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    BaseActivityWithViewPager target = this.target;
    // A second unbind throws, as the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.mToolbar = null;
    target.mViewPager = null;
    target.coordinatorLayout = null;

    // Clearing the listener drops its reference to the activity, so the view no longer holds it
    // after unbinding.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
