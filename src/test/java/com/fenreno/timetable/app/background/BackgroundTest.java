/*
 * Robolectric tests of the background work. HomeActivity plans the widget, daily and weekly jobs;
 * the daily job starts the lesson job, which posts lesson notifications, mutes the ringer during a
 * lesson and plans its own next run. Jobs.setUp gives each test a fresh job manager and a clock
 * near noon, and Jobs.run starts planned jobs on the test thread. Lessons come from
 * Jobs.storeLesson, offset in minutes from now, and tearDown must pair with setUp to put the zone
 * and job settings back.
 */
package com.fenreno.timetable.app.background;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.Menu;

import com.evernote.android.job.JobRequest;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.timetable.R;
import com.fenreno.timetable.StartScreenActivity;
import com.fenreno.timetable.app.background.jobs.DailyBackgroundJob;
import com.fenreno.timetable.app.background.jobs.WeeklyBackgroundJob;
import com.fenreno.timetable.app.background.notification.LessonNotificator;
import com.fenreno.timetable.app.background.scheduler.BackgroundScheduler;
import com.fenreno.timetable.app.entity.timetable.TimetableActivity;
import com.fenreno.timetable.app.home2.HomeActivity;
import com.fenreno.timetable.app.settings.activities.SettingsActivityTimetable;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background jobs Home plans, and the lesson work: notifications and muting.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * These fields are built for each test instance, so they point at that test's application.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Before
    public void setUp() {
        // Must run before any activity starts, because Home plans its jobs with the job manager
        // made here.
        Jobs.setUp();
    }

    @After
    public void tearDown() {
        Jobs.tearDown();
    }

    @Test
    public void homePlansEachJobOnceAndTheDailyJobStartsTheLessonWork() {
        // Home plans the jobs each time it comes back
        Robolectric.buildActivity(HomeActivity.class).setup().pause().resume();
        // One request per tag even though Home resumed twice: planning again does not add a second
        // request.
        assertEquals(1, Jobs.planned(WidgetUpdater.TAG).size());
        assertTrue(Jobs.planned(WidgetUpdater.TAG).iterator().next().isPeriodic());
        assertEquals(1, Jobs.planned(DailyBackgroundJob.TAG).size());
        assertEquals(1, Jobs.planned(WeeklyBackgroundJob.TAG).size());

        // the weekly run keeps what is planned
        Jobs.run(WeeklyBackgroundJob.TAG);
        assertEquals(1, Jobs.planned(DailyBackgroundJob.TAG).size());
        assertEquals(1, Jobs.planned(WidgetUpdater.TAG).size());

        // the daily run starts the lesson work and a widget update, and is planned for tomorrow
        Jobs.run(DailyBackgroundJob.TAG);
        assertEquals(1, Jobs.planned(BackgroundScheduler.TAG).size());
        // Two widget requests now: the periodic one from Home and the one the daily run adds.
        assertEquals(2, Jobs.planned(WidgetUpdater.TAG).size());
        // Still one daily request, because its replan for tomorrow takes the place of the one that
        // ran.
        assertEquals(1, Jobs.planned(DailyBackgroundJob.TAG).size());
    }

    @Test
    public void lessonWorkNotifiesBeforeTheStartMutesInTheLessonAndPlansItsNextRuns() {
        // Granted access lets the lesson work change the ringer; normal mode is set so that muting
        // shows as a change.
        notifications.setNotificationPolicyAccessGranted(true);
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // ticked on the timetable settings, opened from the week view's menu
        final TimetableActivity week = Robolectric.buildActivity(TimetableActivity.class).setup().get();
        // Clicking the item with id Menu.FIRST records the intent that the next line uses to open
        // the timetable settings.
        shadowOf(week).clickMenuItem(Menu.FIRST);
        final SettingsActivityTimetable settings = Robolectric.buildActivity(SettingsActivityTimetable.class,
                shadowOf(week).getNextStartedActivity()).setup().get();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0))
                .findPreference(context.getString(R.string.preferences_key_notifications_lesson_start)).performClick();
        // Math starts 2 minutes from now and ends 47 minutes from now, inside the three-minute
        // lead time, so the first run notifies rather than mutes.
        final Lesson math = Jobs.storeLesson(context, "Math", 2, 47);

        BackgroundScheduler.schedule();
        // The planned request runs as Android would run it, and its work has ended before this
        // call returns.
        Jobs.run(BackgroundScheduler.TAG);

        // The lesson notification is looked up under id 1.
        final Notification notification = notifications.getNotification(1);
        assertEquals("Math", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.lesson_approaching), notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent inside the notification's PendingIntent shows where a tap leads.
        final Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartScreenActivity.class.getName(), tap.getComponent().getClassName());
        // The ringer stays normal because the lesson has not started yet.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // the lead time has begun, so the next run is at the start, within two minutes
        final JobRequest next = Jobs.planned(BackgroundScheduler.TAG).iterator().next();
        assertTrue(next.isExact());
        // The run is exact and at most 120000 ms ahead: the start is 2 minutes away, so the next
        // run falls at or before it.
        assertTrue(next.getStartMs() > 0 && next.getStartMs() <= 120_000);

        // at the start the lesson is muted, and the next run is before its end
        math.setStartMinute(math.getStartMinute() - 2);
        new LessonDao(context).save(math);
        Jobs.run(BackgroundScheduler.TAG);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        final long untilEnd = Jobs.planned(BackgroundScheduler.TAG).iterator().next().getStartMs();
        // With the end 47 minutes away, a window of 40 to 44 minutes places the next run before
        // the end, not at it.
        assertTrue(untilEnd > 40 * 60_000 && untilEnd <= 44 * 60_000);
    }

    @Test
    public void notificationsFollowThePreferencesAndLeadTimes() {
        // No preference is set yet; the lesson runs from 2 to 47 minutes after now.
        final Lesson lesson = Jobs.storeLesson(context, "Math", 2, 47);
        final LessonDao lessons = new LessonDao(context);

        // not enabled: nothing
        new LessonNotificator(context, preferences).scheduleNotifications();
        assertEquals(0, notifications.size());

        // enabled, but the lesson starts later than the lead time of three minutes
        preferences.edit().putBoolean(context.getString(R.string.preferences_key_notifications_lesson_start), true)
                .putBoolean(context.getString(R.string.preferences_key_notifications_lesson_ends), true).apply();
        // The start becomes now plus 10 minutes, beyond the three-minute lead time, so nothing is
        // posted.
        lesson.setStartMinute(lesson.getStartMinute() + 8);
        lessons.save(lesson);
        new LessonNotificator(context, preferences).scheduleNotifications();
        assertEquals(0, notifications.size());
        // a longer lead time set by the user takes it in
        preferences.edit().putString("ser_time_bevore_lesson_begin", "15").apply();
        new LessonNotificator(context, preferences).scheduleNotifications();
        assertEquals(1, notifications.size());

        // running since ten minutes, far from its end: the start notification goes
        lesson.setStartMinute(lesson.getStartMinute() - 20);
        lessons.save(lesson);
        new LessonNotificator(context, preferences).scheduleNotifications();
        assertEquals(0, notifications.size());

        // two minutes before its end
        lesson.setEndMinute(lesson.getStartMinute() + 12);
        lessons.save(lesson);
        new LessonNotificator(context, preferences).scheduleNotifications();
        assertEquals(context.getString(R.string.lesson_ending_soon),
                notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }
}
