/*
 * Connects PublishHolidayActivity to its layout. The constructor looks up the status, progress,
 * button and toolbar views in source, assigns them to the activity's fields, and makes a button
 * click call publishHoliday. unbind undoes this once by clearing those fields and the click
 * listener.
 */
package com.fenreno.timetable.app.entity.holiday.publish;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class PublishHolidayActivity_ViewBinding implements Unbinder {
  private PublishHolidayActivity target;

  private View buttonView;

  public PublishHolidayActivity_ViewBinding(final PublishHolidayActivity target, View source) {
    this.target = target;

    View view;
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // The button view is kept in buttonView so that unbind can remove the click listener set
    // below.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'publishHoliday'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    // The debouncing listener ignores clicks that follow in quick succession, so a rapid double
    // tap reaches publishHoliday only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.publishHoliday();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PublishHolidayActivity target = this.target;
    // A second call throws, because the first one nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status = null;
    target.progress = null;
    target.button = null;
    target.toolbar = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
