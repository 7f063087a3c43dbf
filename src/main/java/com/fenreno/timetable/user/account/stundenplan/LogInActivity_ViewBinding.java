/*
 * Binds LogInActivity's login button and its two text fields, and wires the sign-in, recover and
 * sign-up click handlers to their views; unbind undoes each of these steps. The constructor keeps
 * each clickable view so that unbind can detach its listener, and unbind may run only once.
 */
package com.fenreno.timetable.user.account.stundenplan;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class LogInActivity_ViewBinding implements Unbinder {
  private LogInActivity target;

  private View loginButtonView;
  private View recoverLinkView;
  private View signUpLinkView;

  public LogInActivity_ViewBinding(LogInActivity target, View view) {
    this.target = target;

    // Required lookup: a missing view makes findRequiredView throw, with the description naming
    // the field and method that need it.
    View loginButton = Utils.findRequiredView(view, R.id.btn_login, "field '_loginButton' and method 'signIn'");
    target._loginButton = Utils.castView(loginButton, R.id.btn_login, "field '_loginButton'", Button.class);
    loginButtonView = loginButton;
    // Clicks go through a debouncing listener into the activity's signIn.
    loginButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    target.editPassword = Utils.findRequiredViewAsType(view, R.id.input_password, "field 'editPassword'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(view, R.id.input_email, "field 'editEmail'", EditText.class);
    View view2;
    view2 = Utils.findRequiredView(view, R.id.link_recover, "method 'recover'");
    recoverLinkView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recover();
      }
    });
    view2 = Utils.findRequiredView(view, R.id.link_signup, "method 'signUp'");
    signUpLinkView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
  }

  @Override
  public void unbind() {
    LogInActivity target = this.target;
    // A second unbind finds target null and throws, because the first call already cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._loginButton = null;
    target.editPassword = null;
    target.editEmail = null;

    // The listeners are removed so that the views no longer call into the released activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    recoverLinkView.setOnClickListener(null);
    recoverLinkView = null;
    signUpLinkView.setOnClickListener(null);
    signUpLinkView = null;
  }
}
