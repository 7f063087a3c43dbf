/*
 * Connects WidgetSetupActivity's spinner, toolbar and message text fields to their views and
 * routes the two checkboxes and the OK button to the activity's handler methods. unbind reverses
 * all of this: it nulls the fields and detaches every listener so the views stop calling the
 * activity.
 */
package com.fenreno.timetable.app.widget.setup;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class WidgetSetupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null and uses that to detect a second call.
   */
  private WidgetSetupActivity target;

  /**
   * The three listener views are kept so unbind can remove their listeners.
   */
  private View viewCheckDark;

  private View viewCheckTransparent;

  private View viewWidgetOkConfig;

  public WidgetSetupActivity_ViewBinding(final WidgetSetupActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the view is missing or has the wrong type, with
    // the quoted field or method name in the message.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.widget_timetablespinner, "field 'spinner'", Spinner.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.setup_message, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.checkDark, "method 'darkChecked'");
    viewCheckDark = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.darkChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkTransparent, "method 'transparentChecked'");
    viewCheckTransparent = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.transparentChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.widgetokconfig, "method 'ok'");
    viewWidgetOkConfig = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run ok twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    WidgetSetupActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.toolbar = null;
    target.text = null;

    ((CompoundButton) viewCheckDark).setOnCheckedChangeListener(null);
    viewCheckDark = null;
    ((CompoundButton) viewCheckTransparent).setOnCheckedChangeListener(null);
    viewCheckTransparent = null;
    viewWidgetOkConfig.setOnClickListener(null);
    viewWidgetOkConfig = null;
  }
}
