/*
 * Connects a HomeTranslationModel to its card. It fills the model's two text views and progress
 * bar, and routes the positive, negative and neutral buttons to goToTranslation, hideForever and
 * hideUntilNextRelease. unbind nulls those model fields and clears the three listeners, and it may
 * run only once per binding.
 */
package com.fenreno.timetable.app.home2.models;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HomeTranslationModel_ViewBinding implements Unbinder {
  private HomeTranslationModel target;

  private View positiveView;

  private View negativeView;

  private View neutralView;

  @UiThread
  public HomeTranslationModel_ViewBinding(final HomeTranslationModel target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a mismatched layout fails at bind time.
    target.translationIntro = Utils.findRequiredViewAsType(source, R.id.translation_status1, "field 'translationIntro'", TextView.class);
    target.translationProgress = Utils.findRequiredViewAsType(source, R.id.translation_progress, "field 'translationProgress'", ProgressBar.class);
    target.translationStatus = Utils.findRequiredViewAsType(source, R.id.translation_status2, "field 'translationStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.translate_positive, "method 'goToTranslation'");
    positiveView = view;
    // The debouncing listener suppresses rapid repeat clicks, so one quick double tap does not
    // open the link twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToTranslation();
      }
    });
    view = Utils.findRequiredView(source, R.id.translate_negative, "method 'hideForever'");
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideForever();
      }
    });
    view = Utils.findRequiredView(source, R.id.translate_neutral, "method 'hideUntilNextRelease'");
    neutralView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideUntilNextRelease();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the model's fields can be cleared after this.target is set to
    // null, which also marks the binding as cleared.
    HomeTranslationModel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.translationIntro = null;
    target.translationProgress = null;
    target.translationStatus = null;

    // Removing the three listeners releases the anonymous classes' references to the model.
    positiveView.setOnClickListener(null);
    positiveView = null;
    negativeView.setOnClickListener(null);
    negativeView = null;
    neutralView.setOnClickListener(null);
    neutralView = null;
  }
}
