/*
 * Assigns the view fields of LoginStatusActivity from the source layout. It sends clicks on the
 * login, register, logout and profile views to gotoLogin, gotoRegister, logout and openProfile
 * through listeners that drop rapid repeat clicks. Those four views are also kept here so unbind
 * can remove their listeners. unbind sets all eight activity fields to null, and calling it twice
 * throws.
 */
package com.fenreno.timetable.user.account;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class LoginStatusActivity_ViewBinding implements Unbinder {
  private LoginStatusActivity target;

  /**
   * Kept separately from the activity fields so unbind can reach the views after it has nulled the
   * activity's references.
   */
  private View loginButton;

  private View registerButton;

  private View logoutLink;

  private View profileButton;

  public LoginStatusActivity_ViewBinding(final LoginStatusActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has a different type; the string
    // names the field in that error message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Finding the view first and casting it afterwards lets one lookup serve both the field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_login, "field '_login' and method 'gotoLogin'");
    target._login = Utils.castView(view, R.id.btn_login, "field '_login'", Button.class);
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field '_register' and method 'gotoRegister'");
    target._register = Utils.castView(view, R.id.btn_register, "field '_register'", Button.class);
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.link_logout, "field '_logout' and method 'logout'");
    target._logout = Utils.castView(view, R.id.link_logout, "field '_logout'", TextView.class);
    logoutLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // _sync is bound only as a field; no click listener is attached to it here.
    target._sync = Utils.findRequiredViewAsType(source, R.id.btn_sync, "field '_sync'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_open_profile, "field '_btnProfile' and method 'openProfile'");
    target._btnProfile = Utils.castView(view, R.id.btn_open_profile, "field '_btnProfile'", Button.class);
    profileButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile();
      }
    });
    target._hello = Utils.findRequiredViewAsType(source, R.id.tv_hello, "field '_hello'", TextView.class);
    target.mainMessage = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mainMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginStatusActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target._login = null;
    target._register = null;
    target._logout = null;
    target._sync = null;
    target._btnProfile = null;
    target._hello = null;
    target.mainMessage = null;

    // Removing the listeners drops the views' references to the activity, whose methods the
    // anonymous listeners call.
    loginButton.setOnClickListener(null);
    loginButton = null;
    registerButton.setOnClickListener(null);
    registerButton = null;
    logoutLink.setOnClickListener(null);
    logoutLink = null;
    profileButton.setOnClickListener(null);
    profileButton = null;
  }
}
