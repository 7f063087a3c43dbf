/*
 * Connects a SignInHolder to the button of one inflated row by id. unbind clears that field again,
 * so the holder no longer refers to the view.
 */
package com.fenreno.timetable.app.components.epoxy;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class SignInEpoxyModel$SignInHolder_ViewBinding implements Unbinder {
  private SignInEpoxyModel.SignInHolder target;

  public SignInEpoxyModel$SignInHolder_ViewBinding(SignInEpoxyModel.SignInHolder target,
      View source) {
    this.target = target;

    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    SignInEpoxyModel.SignInHolder target = this.target;
    // unbind can run only once; a repeated call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
  }
}
