/*
 * Connects ImportActivity to its layout. The constructor looks up the status, result and details
 * views and the toolbar. It stores the check and import buttons both in the activity and in its
 * own fields, and routes their clicks to checkForExistingBackup and importData. unbind clears the
 * activity's view fields and both listeners.
 */
package com.fenreno.timetable.app.backup;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class ImportActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which is how a repeated unbind is detected.
   */
  private ImportActivity target;

  /**
   * Kept here so unbind can remove the click listener after the activity's own field has been
   * cleared.
   */
  private View checkButtonView;

  private View importButtonView;

  public ImportActivity_ViewBinding(final ImportActivity target, View source) {
    this.target = target;

    View view;
    target.status = Utils.findRequiredViewAsType(source, R.id.text1, "field 'status'", TextView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.import_result, "field 'result'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", LinearLayout.class);
    // The lookup throws if the view is missing. The description names both the field and the click
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.button_check, "field 'checkButton' and method 'checkForExistingBackup'");
    target.checkButton = Utils.castView(view, R.id.button_check, "field 'checkButton'", Button.class);
    checkButtonView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkForExistingBackup();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_import, "field 'importButton' and method 'importData'");
    target.importButton = Utils.castView(view, R.id.button_import, "field 'importButton'", Button.class);
    importButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importData();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ImportActivity target = this.target;
    // A second call throws here instead of reaching the already nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status = null;
    target.result = null;
    target.details = null;
    target.checkButton = null;
    target.importButton = null;
    target.toolbar = null;

    checkButtonView.setOnClickListener(null);
    checkButtonView = null;
    importButtonView.setOnClickListener(null);
    importButtonView = null;
  }
}
