/*
 * Shows a single lesson notification, either near the end of the lesson running now or shortly
 * before the next one starts. scheduleNotifications picks the case and sets the shared mode field
 * before each createBuilder call; getText passes the lesson to buildMessage, which reads mode.
 * Both cases reuse notificationId, so a new notification replaces the old one, and every path that
 * shows nothing cancels it. Lead times come from the default preferences in minutes and are turned
 * into seconds. The on/off switches come from the preferences passed in.
 */
package com.fenreno.timetable.app.background.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v7.preference.PreferenceManager;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.timetable.R;
import com.fenreno.timetable.StartScreenActivity;
import com.fenreno.timetable.app.entity.LessonRepository;
import com.fenreno.utilities.TimeUtils;

import java.util.Calendar;
import java.util.List;

import org.threeten.bp.LocalDateTime;

import timber.log.Timber;

public class LessonNotificator extends NotificationBase {

    /**
     * An empty pattern, handed to setVibrate for the start notification.
     */
    private static final long[] noVibratePattern = new long[]{};
    private final SharedPreferences preferences;
    private final LessonRepository lessonRepository;
    /**
     * Null until scheduleNotifications first picks a case; it holds the case of the last
     * notification built.
     */
    private LessonNotificationMode mode;


    @Override
    String getTitle(Object subject) {
        return lessonTitle((Lesson) subject);
    }

    @Override
    String getText(Object subject) {
        return buildMessage((Lesson) subject);
    }

    /**
     * Builds its own lesson repository for the timetable named by R.string.timetable, creating
     * that timetable if it does not exist.
     */
    public LessonNotificator(Context context, SharedPreferences preferences) {
        super(context);
        this.preferences = preferences;
        LessonDao lessonDao = new LessonDao(context);
        TimetableRepository timetableRepository = new TimetableRepository(context);
        GradeDao examDao = new GradeDao(context);
        Timetable timetable = timetableRepository.getOrCreateTimetable(R.string.timetable);
        lessonRepository = new LessonRepository(lessonDao, examDao, timetable, null, null);
    }

    String lessonTitle(final Lesson lesson) {
        return lesson.getTitle();
    }

    /**
     * Picks the text by mode, so the message follows whichever branch of scheduleNotifications ran
     * last.
     */
    String buildMessage(final Lesson lesson) {
        String msg = null;
        switch (mode) {
            case STARTING:
                msg = getString(R.string.lesson_approaching);
                break;
            case ENDING:
                msg = getString(R.string.lesson_ending_soon);
                break;
        }
        return msg;
    }

    @Override
    PendingIntent buildContentIntent() {
        final Intent i = new Intent(getContext(), StartScreenActivity.class);
        return PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public void scheduleNotifications() {
        // A non-empty list means a lesson is running now; only its first entry is used.
        List<Lesson> lessons = lessonRepository.getLessons(0, 0);
        if (lessons.size() > 0) {
            Lesson activeLesson = lessons.get(0);

            Timber.d("There is a lessons currently active: %s", activeLesson.getTitle());

            // end notification, seconds until the lesson ends
            long secondsUntilEnd = (TimeUtils.toCalendar(activeLesson.getDate(), activeLesson.getEndMinute()).getTimeInMillis()
                    - Calendar.getInstance().getTimeInMillis()) / 1000L;
            // Example: a lesson ending at 10:45 checked at 10:43:00 gives 120 seconds, within the
            // default lead time of 180, so the ending notification is shown. If the switch is off
            // or the end is further away, any earlier notification is cancelled.
            if (isEndNotificationEnabled() && secondsUntilEnd <= getEndLeadTime(getContext())) {
                mode = LessonNotificationMode.ENDING;
                NotificationCompat.Builder builder = createBuilder(activeLesson);
                showNotification(notificationId, builder);
            } else {
                getNotificationManager().cancel(notificationId);
            }
        } else { // no active lesson
            Timber.d("There is no lesson currently active. Checking for next lesson.");
            // request next upcoming
            LocalDateTime localDateTime = LocalDateTime.now();
            // Null when there is no next lesson, and the check below then cancels the
            // notification.
            Lesson nextLesson = lessonRepository.getNextLesson(localDateTime);
            if (isStartNotificationEnabled() && nextLesson != null) {

                mode = LessonNotificationMode.STARTING;

                // seconds until lesson start
                long secondsUntilBegin = (TimeUtils.toCalendar(nextLesson.getDate(), nextLesson.getStartMinute()).getTimeInMillis()
                        - Calendar.getInstance().getTimeInMillis()) / 1000L;

                // only notify within the lead time before the start, up to 15 seconds after it
                if (secondsUntilBegin > -15L && secondsUntilBegin <= getStartLeadTime(getContext())) {

                    // The window runs from the lead time before the start to 15 seconds after it.
                    // With the preference "5" the lead is 300 seconds, so a lesson starting in 200
                    // seconds is announced and one starting in 400 cancels instead.
                    NotificationCompat.Builder builder = createBuilder(nextLesson);
                    builder.setVibrate(noVibratePattern);
                    // Alert-once keeps repeated runs that update the same notification from
                    // alerting again. Auto-cancel removes it when tapped.
                    builder.setOnlyAlertOnce(true);
                    builder.setAutoCancel(true);
                    showNotification(notificationId, builder);
                } else {
                    getNotificationManager().cancel(notificationId);
                }
            } else {
                getNotificationManager().cancel(notificationId);
            }
        }
    }


    /**
     * Off unless the key has been set; it reads the preferences given to the constructor, not the
     * default ones.
     */
    public boolean isEndNotificationEnabled() {
        final String key = getContext().getString(R.string.preferences_key_notifications_lesson_ends);
        final boolean isEndNotificationEnabled = preferences.getBoolean(key, false);
        Timber.d("End notification is enables? %s", isEndNotificationEnabled);
        return isEndNotificationEnabled;
    }

    /**
     * Reads the minutes as a string, defaulting to "3", and returns seconds. For example, "5"
     * gives 300, while a value that does not parse keeps 180.
     */
    public static int getEndLeadTime(final Context context) {
        final String key = "ser_time_bevore_lesson_end";
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "3");
        int endOffset = 180;
        try {
            endOffset = Integer.parseInt(string) * 60;
        } catch (NumberFormatException e) {
            // keep the default of three minutes
        }
        return endOffset;
    }

    /**
     * Off unless the key has been set; it reads the same constructor preferences as the end
     * switch.
     */
    public boolean isStartNotificationEnabled() {
        final String key = getContext().getString(R.string.preferences_key_notifications_lesson_start);
        final boolean isStartNotificationEnabled = preferences.getBoolean(key, false);
        Timber.d("Begin notification is enables? %s", isStartNotificationEnabled);
        return isStartNotificationEnabled;
    }


    /**
     * Same conversion as getEndLeadTime, but under the key for the lead before a lesson begins.
     */
    public static int getStartLeadTime(final Context context) {
        final String key = "ser_time_bevore_lesson_begin";
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "3");
        int startOffset = 180;
        try {
            startOffset = Integer.parseInt(string) * 60;
        } catch (NumberFormatException e) {
            // keep the default of three minutes
        }
        return startOffset;
    }


    private enum LessonNotificationMode {
        STARTING, ENDING;
    }

}
