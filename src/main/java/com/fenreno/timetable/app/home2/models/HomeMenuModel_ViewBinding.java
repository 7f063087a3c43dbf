/*
 * Connects a HomeMenuModel to the five clickable views of its card layout. The constructor looks
 * up each view by id and keeps it in a field. It gives each view a debouncing click listener that
 * forwards to the matching model method. unbind later clears those listeners and references, and a
 * second unbind throws.
 */
package com.fenreno.timetable.app.home2.models;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HomeMenuModel_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value marks a binder that is already
   * cleared.
   */
  private HomeMenuModel target;

  private View frameTimetable;

  private View layoutTasks;

  private View layoutWeekView;

  private View layoutHolidays;

  private View layoutExams;

  @UiThread
  public HomeMenuModel_ViewBinding(final HomeMenuModel target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the card lacks this id, and the description string names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.frame_timetable, "method 'openTimetable'");
    frameTimetable = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not start
    // the same activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTimetable();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_tasks, "method 'opentasks'");
    layoutTasks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.opentasks();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_week_view, "method 'openDailyView'");
    layoutWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDailyView();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_holidays, "method 'openHolidays'");
    layoutHolidays = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHolidays();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_exams, "method 'openExams'");
    layoutExams = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openExams();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails fast instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the anonymous classes' references to the model, so the views no
    // longer hold it.
    frameTimetable.setOnClickListener(null);
    frameTimetable = null;
    layoutTasks.setOnClickListener(null);
    layoutTasks = null;
    layoutWeekView.setOnClickListener(null);
    layoutWeekView = null;
    layoutHolidays.setOnClickListener(null);
    layoutHolidays = null;
    layoutExams.setOnClickListener(null);
    layoutExams = null;
  }
}
