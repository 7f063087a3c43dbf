/*
 * Splits minutes since midnight into hour and minute and prints them in 24-hour or 12-hour form.
 */
package com.fenreno.utilities;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Formats a time of day given in minutes since midnight.
 */
public class TimeFormat {

    /**
     * @param minuteOfDay minutes since midnight, 0 to 1439
     * @param is24Hour    true for "13:05", false for "1:05 PM" (the default locale's AM/PM text)
     */
    public static String format(int minuteOfDay, boolean is24Hour) {
        // E.g. 785 gives hour 13 and minute 5: "13:05", or "1:05 PM".
        final int hour = minuteOfDay / 60;
        final int minute = minuteOfDay % 60;
        if (is24Hour) {
            // Locale.US keeps the digits ASCII whatever the default locale.
            return String.format(Locale.US, "%02d:%02d", hour, minute);
        }
        // 0:30 is 12:30 AM and 12:30 is 12:30 PM.
        final int hour12 = hour % 12 == 0 ? 12 : hour % 12;
        final String amPm = DateFormatSymbols.getInstance().getAmPmStrings()[hour < 12 ? 0 : 1];
        return String.format(Locale.US, "%d:%02d %s", hour12, minute, amPm);
    }
}
