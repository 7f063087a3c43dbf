/*
 * Opens the platform date picker on a given day and reports the chosen date to the listener, whose
 * month is also 0-based.
 */
package com.fenreno.timetable.app.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A date picker dialog opened on the given day.
 */
public class DatePickerDialogHelper extends DatePickerDialog {

    /**
     * @param month 0-based, as DatePicker counts months
     */
    public DatePickerDialogHelper(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }
}
