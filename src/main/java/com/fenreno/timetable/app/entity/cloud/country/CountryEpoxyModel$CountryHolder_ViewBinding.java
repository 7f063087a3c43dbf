/*
 * Looks up the text view with id text in one inflated country row and stores it in a
 * CountryHolder. unbind later nulls that field and throws if called a second time.
 */
package com.fenreno.timetable.app.entity.cloud.country;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class CountryEpoxyModel$CountryHolder_ViewBinding implements Unbinder {
  private CountryEpoxyModel.CountryHolder target;

  public CountryEpoxyModel$CountryHolder_ViewBinding(CountryEpoxyModel.CountryHolder target,
      View source) {
    this.target = target;

    // Only the text view is bound here; the holder fills its own root view field in bindView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    CountryEpoxyModel.CountryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
