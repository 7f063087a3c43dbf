/*
 * Connects a HomeStatusModel to the pupil, student and other buttons of its card. Each button gets
 * a debouncing listener that calls the matching model method. The views are kept only so unbind
 * can remove those listeners, and unbind throws when called a second time.
 */
package com.fenreno.timetable.app.home2.models;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HomeStatusModel_ViewBinding implements Unbinder {
  private HomeStatusModel target;

  private View pupilView;

  private View studentView;

  private View otherView;

  @UiThread
  public HomeStatusModel_ViewBinding(final HomeStatusModel target, View source) {
    this.target = target;

    View view;
    // Throws if the card lacks this id, and the string names the handler in the error.
    view = Utils.findRequiredView(source, R.id.button_pupil, "method 'pupil'");
    pupilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pupil();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_student, "method 'student'");
    studentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.student();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_other, "method 'other'");
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.other();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener releases the anonymous classes' hold on the model.
    pupilView.setOnClickListener(null);
    pupilView = null;
    studentView.setOnClickListener(null);
    studentView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
