/*
 * Looks up the title and message text views of the empty-holiday holder by their ids in the given
 * view and stores them in the holder, failing if either is absent or not a TextView. unbind nulls
 * both fields and forgets the target, so calling it a second time throws IllegalStateException.
 */
package com.fenreno.timetable.app.entity.holiday;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidayEmptyEpoxyModel$EmptyEpoxyHolder_ViewBinding implements Unbinder {
  private HolidayEmptyEpoxyModel.EmptyEpoxyHolder target;

  public HolidayEmptyEpoxyModel$EmptyEpoxyHolder_ViewBinding(HolidayEmptyEpoxyModel.EmptyEpoxyHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.no_holidays_title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.no_holidays_message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    HolidayEmptyEpoxyModel.EmptyEpoxyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
  }
}
