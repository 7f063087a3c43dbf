/*
 * Connects a CloudProblemHolder to the views of one inflated row and later releases them. The
 * constructor looks up the button and the error text by id and stores them in the holder's fields.
 * unbind clears those fields again and may run only once per binding.
 */
package com.fenreno.timetable.app.components.epoxy;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class CloudProblemEpoxyModel$CloudProblemHolder_ViewBinding implements Unbinder {
  private CloudProblemEpoxyModel.CloudProblemHolder target;

  public CloudProblemEpoxyModel$CloudProblemHolder_ViewBinding(
      CloudProblemEpoxyModel.CloudProblemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view is not of the
    // given class, and its message names the field.
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", AppCompatButton.class);
    target.textViewError = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'textViewError'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    CloudProblemEpoxyModel.CloudProblemHolder target = this.target;
    // A second unbind on the same binding fails here, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.textViewError = null;
  }
}
