/*
 * Binds an EntityListActivity to its layout: the constructor looks up the toolbar and FAB in the
 * source view, failing if either is missing or of the wrong type, and sends debounced FAB clicks
 * to fabAction, which forwards them to the shown fragment. unbind nulls both fields and removes
 * the click listener; a second unbind throws IllegalStateException.
 */
package com.fenreno.timetable.app.base.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class EntityListActivity_ViewBinding implements Unbinder {
  private EntityListActivity target;

  private View fabView;

  public EntityListActivity_ViewBinding(final EntityListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    View fab;
    target.fab = Utils.castView(fab = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabAction'"), R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = fab;
    fab.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAction();
      }
    });
  }

  @Override
  public void unbind() {
    EntityListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.fab = null;

    // Without this, the view's listener would still reference the activity.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
