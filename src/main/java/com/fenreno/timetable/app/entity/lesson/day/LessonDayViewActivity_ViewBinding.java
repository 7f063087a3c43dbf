/*
 * Connects LessonDayViewActivity to its layout. The constructor finds the fab, toolbar and pager
 * views in source, assigns them to the activity's fields, and makes a fab click call createLesson.
 * unbind clears those fields and the listener, and it may run only once.
 */
package com.fenreno.timetable.app.entity.lesson.day;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class LessonDayViewActivity_ViewBinding implements Unbinder {
  private LessonDayViewActivity target;

  private View fabView;

  public LessonDayViewActivity_ViewBinding(final LessonDayViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so the layout must contain all
    // three views.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'createLesson'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.createLesson();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.task_fragment_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    LessonDayViewActivity target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.toolbar = null;
    target.viewPager = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
