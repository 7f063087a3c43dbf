/*
 * Connects the views of HolidayEditActivity's layout to the activity's fields and hooks up two
 * callbacks. Every text change in the name field calls resetInputError, and a click on the date
 * layout calls setHolidayDate. The constructor runs once against the inflated layout, before the
 * activity touches those fields. unbind reverses all of it: it nulls the fields, detaches both
 * listeners, and may run only once.
 */
package com.fenreno.timetable.app.entity.holiday.edit;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class HolidayEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected and
   * rejected.
   */
  private HolidayEditActivity target;

  /**
   * The name field and its watcher are both kept so unbind can remove exactly the watcher that was
   * added here.
   */
  private View viewHolidayName;

  private TextWatcher viewHolidayNameTextWatcher;

  private View viewHolidayDateLayout;

  public HolidayEditActivity_ViewBinding(final HolidayEditActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.holiday_start, "field 'start'", TextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.holiday_end, "field 'end'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.holiday_duration, "field 'duration'", TextView.class);
    // The name view is looked up once and reused. It is cast to EditText for the field, and the
    // same view receives the text watcher below.
    view = Utils.findRequiredView(source, R.id.holidayName, "field 'nameInput' and method 'resetInputError'");
    target.nameInput = Utils.castView(view, R.id.holidayName, "field 'nameInput'", EditText.class);
    viewHolidayName = view;
    viewHolidayNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.resetInputError();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewHolidayNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.holiday_date_layout, "method 'setHolidayDate'");
    viewHolidayDateLayout = view;
    // A debouncing listener, so a quick double tap is less likely to open two date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setHolidayDate();
      }
    });
  }

  @Override
  public void unbind() {
    HolidayEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.start = null;
    target.end = null;
    target.duration = null;
    target.nameInput = null;

    ((TextView) viewHolidayName).removeTextChangedListener(viewHolidayNameTextWatcher);
    viewHolidayNameTextWatcher = null;
    viewHolidayName = null;

    // Clearing the click listener drops the anonymous listener, which holds a reference to the
    // activity.
    viewHolidayDateLayout.setOnClickListener(null);
    viewHolidayDateLayout = null;
  }
}
