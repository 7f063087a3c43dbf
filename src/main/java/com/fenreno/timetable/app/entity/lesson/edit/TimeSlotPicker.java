/*
 * Builds a list dialog of start and end pairs from the sets of lesson start and end minutes. Each
 * start, taken in ascending order, pairs with the smallest end strictly above it. Picking a row
 * passes that pair to the listener. When no start has a later end, the dialog shows a message
 * instead of rows.
 */
package com.fenreno.timetable.app.entity.lesson.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;

import com.fenreno.timetable.R;
import com.fenreno.utilities.TimeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Offers the time slots that the lessons already use: each start time, earliest first, with the
 * first end time after it, such as "08:00 - 08:45". A start that no end follows is no slot.
 */
public class TimeSlotPicker {

    public interface TimeSlotListener {
        void onTimeSlotPicked(int startTime, Integer endTime);
    }

    /**
     * @param startTimes the start minutes of the lessons
     * @param endTimes   the end minutes of the lessons
     * @return the dialog, not shown yet
     */
    public static AlertDialog create(Context context, Set<Integer> startTimes, Set<Integer> endTimes, final TimeSlotListener listener) {
        final boolean is24Hour = DateFormat.is24HourFormat(context);
        // A sorted copy of the ends, so that higher can find the next end above a start.
        final TreeSet<Integer> ends = new TreeSet<>(endTimes);
        final List<Integer> slotStarts = new ArrayList<>();
        final List<Integer> slotEnds = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (Integer start : new TreeSet<>(startTimes)) {
            // Starts 480 and 535 with ends 525 and 580 give 480–525 and 535–580. A start of 600
            // finds no end above it and is dropped, and an end equal to a start is never its pair.
            final Integer end = ends.higher(start);
            if (end != null) {
                // The three lists grow together, so the row index which picks the same slot from
                // each of them.
                slotStarts.add(start);
                slotEnds.add(end);
                names.add(TimeFormat.format(start, is24Hour) + " - " + TimeFormat.format(end, is24Hour));
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.pick_time_slot);
        if (names.isEmpty()) {
            builder.setMessage(R.string.no_time_slots_message);
        } else {
            builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onTimeSlotPicked(slotStarts.get(which), slotEnds.get(which));
                }
            });
        }
        return builder.create();
    }
}
