/*
 * A TimePickerDialog that opens at a minute of the day, split into an hour and a minute.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The dialog that picks a lesson's start or end, opened at a minute of the day (480 is 08:00).
 */
public class LessonTimePicker extends TimePickerDialog {

    public LessonTimePicker(Context context, OnTimeSetListener listener, int minuteOfDay, boolean is24Hour) {
        // 525 gives hour 8 and minute 45.
        super(context, listener, minuteOfDay / 60, minuteOfDay % 60, is24Hour);
    }
}
