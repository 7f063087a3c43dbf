/*
 * Connects the views of the basic lesson-edit layout to fields on LessonEditFragmentBasic and
 * sends their click and check events to the fragment's methods. The constructor finds each view by
 * id inside the source view, casts it to the field's type and assigns it to the target. Views that
 * get a listener are also kept in this object's own fields, so unbind can detach those listeners
 * later. unbind may run only once: it clears the target's fields and the listeners, and a second
 * call throws.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class LessonEditFragmentBasic_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks this to detect a second call.
   */
  private LessonEditFragmentBasic target;

  /**
   * Each view field below keeps a view that has a listener attached, so unbind can remove that
   * listener; views without listeners are stored only on the target.
   */
  private View viewTimeFrom;

  private View viewDateCheckBox;

  private View viewWeekA;

  private View viewWeekB;

  private View viewWeekC;

  private View viewWeekD;

  private View viewDateFromTo;

  private View viewTimeTo;

  private View viewSubject;

  private View viewTimePicker;

  public LessonEditFragmentBasic_ViewBinding(final LessonEditFragmentBasic target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source view; the description string
    // names the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_time_from, "field 'btnTimeStart' and method 'pickStartTime'");
    target.btnTimeStart = Utils.castView(view, R.id.btn_time_from, "field 'btnTimeStart'", Button.class);
    viewTimeFrom = view;
    // The debouncing listener keeps quick repeated taps from each starting a time picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickStartTime();
      }
    });
    // No listener is attached here, so no copy of this view is kept for unbind.
    target.weekdayRecyclerView = Utils.findRequiredViewAsType(source, R.id.weekday_recyclerview, "field 'weekdayRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.date_checkBox, "field 'dateCheckBox' and method 'dateCheckBoxChecked'");
    target.dateCheckBox = Utils.castView(view, R.id.date_checkBox, "field 'dateCheckBox'", CheckBox.class);
    viewDateCheckBox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the button, cast to CheckBox, is passed on; the isChecked flag is dropped, so the
        // fragment must read the state from the box itself.
        target.dateCheckBoxChecked(Utils.castParam(button, "onCheckedChanged", 0, "dateCheckBoxChecked", 0, CheckBox.class));
      }
    });
    // All four week boxes call the same no-argument checkedChange, so the handler must read mWeekA
    // through mWeekD to learn which boxes are checked.
    view = Utils.findRequiredView(source, R.id.weekA, "field 'mWeekA' and method 'checkedChange'");
    target.mWeekA = Utils.castView(view, R.id.weekA, "field 'mWeekA'", CheckBox.class);
    viewWeekA = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.checkedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.weekB, "field 'mWeekB' and method 'checkedChange'");
    target.mWeekB = Utils.castView(view, R.id.weekB, "field 'mWeekB'", CheckBox.class);
    viewWeekB = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.checkedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.weekC, "field 'mWeekC' and method 'checkedChange'");
    target.mWeekC = Utils.castView(view, R.id.weekC, "field 'mWeekC'", CheckBox.class);
    viewWeekC = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.checkedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.weekD, "field 'mWeekD' and method 'checkedChange'");
    target.mWeekD = Utils.castView(view, R.id.weekD, "field 'mWeekD'", CheckBox.class);
    viewWeekD = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.checkedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_date_from_to, "field 'btnDateFromTo' and method 'selectDatePeriod'");
    target.btnDateFromTo = Utils.castView(view, R.id.button_date_from_to, "field 'btnDateFromTo'", AppCompatButton.class);
    viewDateFromTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDatePeriod();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_time_to, "field 'btnTimeEnd' and method 'pickEndTime'");
    target.btnTimeEnd = Utils.castView(view, R.id.btn_time_to, "field 'btnTimeEnd'", AppCompatButton.class);
    viewTimeTo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickEndTime();
      }
    });
    // Like the weekday list, the date layout is only assigned to a field and has no listener.
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_subject, "field 'btnSelectSubject' and method 'startSubjectSelection'");
    target.btnSelectSubject = Utils.castView(view, R.id.button_subject, "field 'btnSelectSubject'", AppCompatButton.class);
    viewSubject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startSubjectSelection();
      }
    });
    // This view has a click handler but no field on the target, so only this object keeps a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.time_picker, "method 'pickTime'");
    viewTimePicker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickTime();
      }
    });
  }

  @Override
  public void unbind() {
    LessonEditFragmentBasic target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding views from a destroyed layout.
    target.btnTimeStart = null;
    target.weekdayRecyclerView = null;
    target.dateCheckBox = null;
    target.mWeekA = null;
    target.mWeekB = null;
    target.mWeekC = null;
    target.mWeekD = null;
    target.btnDateFromTo = null;
    target.btnTimeEnd = null;
    target.dateLayout = null;
    target.btnSelectSubject = null;

    // Removing each listener stops the views from calling into the fragment after unbind; each
    // view is cast back to CompoundButton where a check listener was set.
    viewTimeFrom.setOnClickListener(null);
    viewTimeFrom = null;
    ((CompoundButton) viewDateCheckBox).setOnCheckedChangeListener(null);
    viewDateCheckBox = null;
    ((CompoundButton) viewWeekA).setOnCheckedChangeListener(null);
    viewWeekA = null;
    ((CompoundButton) viewWeekB).setOnCheckedChangeListener(null);
    viewWeekB = null;
    ((CompoundButton) viewWeekC).setOnCheckedChangeListener(null);
    viewWeekC = null;
    ((CompoundButton) viewWeekD).setOnCheckedChangeListener(null);
    viewWeekD = null;
    viewDateFromTo.setOnClickListener(null);
    viewDateFromTo = null;
    viewTimeTo.setOnClickListener(null);
    viewTimeTo = null;
    viewSubject.setOnClickListener(null);
    viewSubject = null;
    viewTimePicker.setOnClickListener(null);
    viewTimePicker = null;
  }
}
