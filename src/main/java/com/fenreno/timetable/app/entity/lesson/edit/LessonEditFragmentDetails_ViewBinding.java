/*
 * Connects the details fragment's type, teacher and location buttons and its note field to fields
 * on LessonEditFragmentDetails, and routes each button's click to the matching select method. The
 * three button views are also kept here so unbind can detach their listeners. unbind clears
 * everything and throws if it is called a second time.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class LessonEditFragmentDetails_ViewBinding implements Unbinder {
  private LessonEditFragmentDetails target;

  private View viewType;

  private View viewTeacher;

  private View viewLocation;

  public LessonEditFragmentDetails_ViewBinding(final LessonEditFragmentDetails target,
      View source) {
    // Set to null by unbind, which also makes any later unbind call throw.
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string names the field and
    // method for that message.
    view = Utils.findRequiredView(source, R.id.type, "field 'btnType' and method 'selectType'");
    target.btnType = Utils.castView(view, R.id.type, "field 'btnType'", Button.class);
    viewType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectType();
      }
    });
    view = Utils.findRequiredView(source, R.id.teacher, "field 'btnTeacher' and method 'selectTeacher'");
    target.btnTeacher = Utils.castView(view, R.id.teacher, "field 'btnTeacher'", Button.class);
    viewTeacher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTeacher();
      }
    });
    view = Utils.findRequiredView(source, R.id.location, "field 'btnLocation' and method 'selectLocation'");
    target.btnLocation = Utils.castView(view, R.id.location, "field 'btnLocation'", Button.class);
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectLocation();
      }
    });
    // The note field only gets a field assignment and no listener, so it has no copy here for
    // unbind.
    target.noteEdit = Utils.findRequiredViewAsType(source, R.id.note, "field 'noteEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    LessonEditFragmentDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding views from a destroyed layout.
    target.btnType = null;
    target.btnTeacher = null;
    target.btnLocation = null;
    target.noteEdit = null;

    // Removing the click listeners stops the buttons from starting pickers on a fragment that has
    // been unbound.
    viewType.setOnClickListener(null);
    viewType = null;
    viewTeacher.setOnClickListener(null);
    viewTeacher = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
  }
}
