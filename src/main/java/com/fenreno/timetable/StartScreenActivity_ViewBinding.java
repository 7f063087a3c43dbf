/*
 * Sets StartScreenActivity's progress bar and version text fields from the given root view, and
 * nulls both again on unbind.
 */
package com.fenreno.timetable;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StartScreenActivity_ViewBinding implements Unbinder {
  private StartScreenActivity target;

  public StartScreenActivity_ViewBinding(StartScreenActivity target, View source) {
    this.target = target;

    // Fails if the id is missing from the layout or its view is not of the expected type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.startscreenprogress, "field 'progressBar'", ProgressBar.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version_info, "field 'tvAppVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    StartScreenActivity target = this.target;
    // target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tvAppVersion = null;
  }
}
