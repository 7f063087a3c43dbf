/*
 * Binds RecoverActivity's email field, recover button and toolbar, and sends button clicks to
 * recover through a debouncing listener. unbind clears the three fields and the button's listener,
 * and throws if it runs a second time.
 */
package com.fenreno.timetable.user.account.stundenplan;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class RecoverActivity_ViewBinding implements Unbinder {
  private RecoverActivity target;

  private View recoverButtonView;

  public RecoverActivity_ViewBinding(RecoverActivity target, View view) {
    this.target = target;

    target.emailEdit = Utils.findRequiredViewAsType(view, R.id.input_email, "field 'emailEdit'", EditText.class);
    View view2;
    // The description names both the field and the method, because the same button is stored in
    // the activity and wired to recover.
    view2 = Utils.findRequiredView(view, R.id.btn_recover, "field 'recoverButton' and method 'recover'");
    target.recoverButton = Utils.castView(view2, R.id.btn_recover, "field 'recoverButton'", Button.class);
    recoverButtonView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recover();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RecoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdit = null;
    target.recoverButton = null;
    target.toolbar = null;

    // The stored view is used here because the target's button field was already cleared above.
    recoverButtonView.setOnClickListener(null);
    recoverButtonView = null;
  }
}
