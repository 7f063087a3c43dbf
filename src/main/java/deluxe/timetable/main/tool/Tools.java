/*
 * Stateless static helpers: toasts, title-casing, a centered placeholder TextView, A/B week
 * calculation from the calendar week, date string parsing, an installed-package scan, weekday
 * names and a basic notification. getWeekToLoad builds on getWeekOfYear, and toastActiveWeek turns
 * its 0/1/2 code into a letter through longToast; the other methods stand alone and take a Context
 * where they need resources or system services.
 */
package deluxe.timetable.main.tool;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenreno.timetable.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Toolbox.
 */
public abstract class Tools {

    /**
     * Posting a notification under an id already in use replaces the earlier one, so each kind
     * gets its own id.
     */
    public static final int NOTIFICATION_SOUND_MUTED_ID = 1;
    public static final int NOTIFICATION_EXAM_APPROACHING_ID = 2;
    public static final int NOTIFICATION_Task_APPROACHING_ID = 3;

    /**
     * Shows a long {@link Toast} and logs the text.
     *
     * @param string
     * @param context
     */
    public static void longToast(final String string, final Context context) {
        Toast.makeText(context, string, Toast.LENGTH_LONG).show();
        Log.i("Toast:", string);
    }

    public static void shortToast(final String string, final Context context) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats an string, so every word begins with a capitel letter
     *
     * @param string
     * @return formatted string
     */
    public static String toTitleCase(final CharSequence string) {
        // Single pass that copies every character and title-cases only the first non-space
        // character at the start or after a space, so "hello  wORLD" becomes "Hello  WORLD".
        final StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);

            // isSpaceChar matches Unicode space separators but not tabs or newlines, so a word
            // after a tab is not capitalized.
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;  //the next character is the beginning of the next word.
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            titleCase.append(c);
        }

        return titleCase.toString();
    }

    public static TextView getTextView(final String text, final Context c) {
        final TextView emptyView = new TextView(c);
        emptyView.setText(text);
        emptyView.setTextSize(20);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    public static int getWeekOfYear() {
        final Calendar cal = Calendar.getInstance();
        // WEEK_OF_YEAR follows the default locale's first day of week and minimal days, so the
        // number, and with it the A/B parity, can differ between locales.
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    public static int getWeekToLoad(final boolean abActive, final boolean a_is_even) {
        if (abActive) {
            //Berechnungen:
            int today = getWeekOfYear();
            //Gerade Woche ergibt B (2), ungerade A (1); a_is_even verschiebt um eine Woche
            if (a_is_even) today++;
            // Week 15 gives A (1), or B (2) once a_is_even shifts it to 16; with abActive false
            // the result is 0.
            if (today % 2 == 0) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    public static void toastActiveWeek(final Context applicationContext, final int activeweek) {
        // Any code other than 1 or 2, including the 0 that getWeekToLoad returns when A/B weeks
        // are off, shows as '?'.
        char w = '?';
        if (activeweek == 1) {
            w = 'A';
        } else if (activeweek == 2) {
            w = 'B';
        }

        final String week = applicationContext.getString(R.string.week) + " " + w;
        longToast(week, applicationContext);
    }

    public static final Date convertDatestringToDate(final String datestring) {
        Log.d("convertDatestringToDate", "convertDatestringToDate");
        // Expects year-month-day followed by a 24-hour time, read in the default time zone; the
        // format is lenient, so out-of-range fields roll over instead of failing.
        final SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date dateObj;
        try {
            // Null and unparseable input both fall back to the current time, so the result is
            // never null but a failure cannot be told apart from now.
            if (datestring != null)
                dateObj = curFormater.parse(datestring);
            else
                dateObj = new Date();
        } catch (final ParseException e) {
            Log.w("convertDatestringToDate", "invalid datestring");
            return new Date();
        }
        return dateObj;
    }

    public static boolean isBadAppinstalled(final Context context) {
        // Flag 0 requests basic info only; the loop compares every package name with two names,
        // ignoring case, and keeps going after a match, so the result is true if either is
        // present.
        final List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(0);
        boolean badapp = false;
        for (int n = 0; n < applications.size(); n++) {
            //Blackmarket
            if (applications.get(n).packageName.equalsIgnoreCase("org.blackmart.market")) {
                badapp = true;
                Log.w("check", "success");
            }
            //Snappzmarket
            if (applications.get(n).packageName.equalsIgnoreCase("com.snappz.market")) {
                badapp = true;
                Log.w("check", "success");
            }
        }
        return badapp;
    }

    public static String getWeekdayName(final Context context, final int wochentag) {
        final String nowwd;
        // Expects Calendar day constants, 1 for Sunday through 7 for Saturday, as given by
        // Calendar.DAY_OF_WEEK.
        switch (wochentag) {
            case Calendar.SUNDAY:
                nowwd = context.getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                nowwd = context.getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                nowwd = context.getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                nowwd = context.getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                nowwd = context.getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                nowwd = context.getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                nowwd = context.getString(R.string.saturday);
                break;

            // Values outside 1 to 7 get a fixed English text rather than a string resource.
            default:
                nowwd = "unkown day";
        }
        return nowwd;
    }

    public static Notification createAppNotification(final CharSequence tickerText) {
        final int icon = R.drawable.ic_menu_schedule_deluxe;
        final long when = System.currentTimeMillis();

        // Uses the app's schedule icon, the given ticker text and the current time as the
        // timestamp.
        final Notification notification = new Notification(icon, tickerText, when);

        return notification;
    }

}
