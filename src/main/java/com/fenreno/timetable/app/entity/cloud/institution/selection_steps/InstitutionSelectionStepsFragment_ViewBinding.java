/*
 * Looks up the fragment's five buttons by id in its view, stores them in its fields, and attaches
 * click listeners that call the matching step methods. unbind reverses both.
 * DebouncingOnClickListener drops further clicks until the main thread runs again, so a double tap
 * does not open two list activities.
 */
package com.fenreno.timetable.app.entity.cloud.institution.selection_steps;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenreno.timetable.R;

public class InstitutionSelectionStepsFragment_ViewBinding implements Unbinder {
  private InstitutionSelectionStepsFragment target;

  /**
   * Each view is kept so that unbind can remove its listener after the fragment's fields are
   * cleared.
   */
  private View viewCitySelection;

  private View viewCountry;

  private View viewSelectSchool;

  private View viewState;

  private View viewClose;

  public InstitutionSelectionStepsFragment_ViewBinding(final InstitutionSelectionStepsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.button_city_selection, "field 'btnCity' and method 'selectCity'");
    // castView checks that the view really is a Button before it is assigned.
    target.btnCity = Utils.castView(view, R.id.button_city_selection, "field 'btnCity'", Button.class);
    viewCitySelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectCity();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_country, "field 'btnCountry' and method 'selectCountry'");
    target.btnCountry = Utils.castView(view, R.id.button_country, "field 'btnCountry'", Button.class);
    viewCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectCountry();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select_school, "field 'btnInstitution' and method 'selectSchool'");
    target.btnInstitution = Utils.castView(view, R.id.btn_select_school, "field 'btnInstitution'", Button.class);
    viewSelectSchool = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectSchool();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_state, "field 'btnRegion' and method 'selectRegion'");
    target.btnRegion = Utils.castView(view, R.id.button_state, "field 'btnRegion'", Button.class);
    viewState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectRegion();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_close, "field 'btnClose' and method 'close'");
    target.btnClose = Utils.castView(view, R.id.button_close, "field 'btnClose'", Button.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    InstitutionSelectionStepsFragment target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to views that are no longer in use.
    target.btnCity = null;
    target.btnCountry = null;
    target.btnInstitution = null;
    target.btnRegion = null;
    target.btnClose = null;

    // Removing the listeners drops their references to the fragment.
    viewCitySelection.setOnClickListener(null);
    viewCitySelection = null;
    viewCountry.setOnClickListener(null);
    viewCountry = null;
    viewSelectSchool.setOnClickListener(null);
    viewSelectSchool = null;
    viewState.setOnClickListener(null);
    viewState = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
