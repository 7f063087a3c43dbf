/*
 * Drives the lesson-based background work as a self-rescheduling alarm. Each receipt lazily builds
 * the shared static helpers, reloads the refresh interval, shows exam and task notifications, then
 * calls setNextAlarm. setNextAlarm refreshes widgets and asks processService for a delay. During a
 * lesson, processLesson mutes and aims at the lesson end; without one, processNoLesson unmutes and
 * may mute or vibrate shortly before the next lesson. Every delay is capped by
 * usualRefreshTime_mls, and the static helpers must be initialised by init before any process
 * method runs.
 */
package deluxe.timetable.main.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.service.notification.ExamNotificator;
import deluxe.timetable.main.service.notification.TaskNotificator;
import deluxe.timetable.main.widget.AppwidgetUpdater;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handles the background operation on lesson base, setting the phone to muted
 * and changing the notification icon and sound.
 * 
 */
public class MainReceiver extends BroadcastReceiver
{

    private static final String LOGTAG = "MainReceiver";

    /**
     * These statics live as long as the process and are filled lazily by init; the process methods
     * use them without null checks.
     */
    private static Audioman mAudioman = null;
    private static ExamNotificator eNotificator = null;
    private static TaskNotificator tNotificator = null;
    /**
     * Upper bound for every alarm delay in milliseconds, and the delay used when processService
     * fails. It is one minute until setRefreshTime runs; for example, 5 minutes gives 300000.
     */
    private static int usualRefreshTime_mls = 60000;

    private static TimetableConfiguration mSettings;

    private static SharedPreferences mGlobalPreferences;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(LOGTAG, "starts execution");
        init(context);

        // A fresh configuration is read here, so a changed refresh time takes effect on the next
        // alarm.
        TimetableConfiguration settings = new TimetableConfiguration(context);

        // false skips the widget refresh here because setNextAlarm refreshes the widgets anyway.
        setRefreshTime(context, settings.getRefreshTime(), false);

        eNotificator.displayNotification();

        tNotificator.displayNotification();

        // Re-arms the alarm; without it the chain stops until Watchdog or the boot receiver sets
        // it again.
        setNextAlarm(context);

    }

    public static void setRefreshTime(Context context, int time_in_minutes,
            boolean directWidgetRefresh)
    {
        usualRefreshTime_mls = time_in_minutes * 60000;
        if (directWidgetRefresh)
        {
            refreshWidget(context);
        }

    }

    public static int getRefreshTimeInMinutes()
    {
        // Integer division, so 90000 ms reports as 1 minute.
        return usualRefreshTime_mls / 60000;
    }

    private static void refreshWidget(Context context)
    {
        // update widget, if there is one
        AppwidgetUpdater widgetReciver = new AppwidgetUpdater();
        widgetReciver.updateWidgets(context);
    }

    public static void setNextAlarm(Context context)
    {
        refreshWidget(context);

        init(context);

        // setup the receiver again
        Intent myIntent = new Intent(context, MainReceiver.class);
        // Same intent and request code 0 on every call, so setting the alarm replaces the pending
        // one instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long triggerTime;

        // set normal refresh time
        triggerTime = processService(context);

        Calendar cal = Calendar.getInstance();
        // processService returns milliseconds, so a 4-minute delay fires 240000 ms from now.
        long triggerAtTime = cal.getTimeInMillis() + triggerTime;

        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);

    }

    /**
     * Checks the lesson states and causes all that to happen, which depend on
     * that states.
     * 
     * @param context
     *            the context
     * @return refresh time in milliseconds
     */
    private static long processService(Context context)
    {
        // refreshTime is in minutes until the conversion below; it starts at 1 as the default
        // processLesson keeps inside the pre-end notification window.
        long refreshTime = 0;
        try
        {

            LessonManager lessonManeger = new LessonManager(context);

            Calendar currTime = Calendar.getInstance();

            

            int day = currTime.get(Calendar.DAY_OF_WEEK);

            // Minutes since midnight, so 14:35 gives 875.
            int time = currTime.get(Calendar.HOUR_OF_DAY) * 60 + currTime.get(Calendar.MINUTE);

           
            
            
            refreshTime = 1;

            ArrayList<Lesson> currLessons = lessonManeger.getCurrentLessons(mSettings
                    .getActiveTimetableID());

            if (currLessons.size() > 0)
            {
                refreshTime = processLesson(context, lessonManeger, refreshTime, currLessons);

            }
            else
            {
                refreshTime = processNoLesson(context, lessonManeger, day, time);
                
          
            }

            Log.d(LOGTAG, "next alarm in " + refreshTime + " Minutes");
            // Converts minutes to milliseconds; the catch path below already holds milliseconds
            // and is not converted.
            refreshTime *= 60000;

        }
        catch (Exception e)
        {
            Log.d(LOGTAG, "exception occures");
            // Any failure in the lesson lookup falls back to the plain refresh interval.
            refreshTime = usualRefreshTime_mls;
        }

        return refreshTime;

    }

    private static long processNoLesson(Context context, LessonManager lessonManeger,
            int day, int time)
    {
        long refreshTime;
        Log.d(LOGTAG, "day " +day+" time "+time);
        
        Lesson nextLesson = lessonManeger.getNextLesson(mSettings.getActiveTimetableID(), day, time);

        // Unmutes whenever no lesson is running; Audioman only restores a mode it set itself.
        mAudioman.setNoLessonCurrentlyActive();

        if (nextLesson == null)
        {
            refreshTime = getRefreshTimeInMinutes();

            Log.d(LOGTAG, "There is NO lessons now");
        }
        else
        {
            int timeleft = nextLesson.startsIn();

            Log.d(LOGTAG, "Lesson " + nextLesson.getSubject().getName() + " is coming, timeleft "
                    + timeleft);

            // A next lesson more than a day away is treated as 20 minutes away. With the default
            // lead of 3 minutes, that gives a wait of 17 minutes before the cap.
            if (timeleft > 24 * 60)
            {
                Log.d(LOGTAG, "Lesson is not today");
                timeleft = 20;
            }

            // Exact match only: computeAlarmNoLesson schedules the wake for this minute. For
            // example, 10 minutes left with a lead of 3 waits 7 minutes, and the next run then
            // sees 3.
            if (timeleft == (getRefreshTimeBevoreLessonBegins()))
            {
                Log.d(LOGTAG, "Close to lesson's begin");
                if (mGlobalPreferences.getBoolean("ser_set_muted_bevore", false))
                {

                    mAudioman.setMutedIfLessonActive(nextLesson);
                }
                if (mGlobalPreferences.getBoolean("ser_notify_bevore_lesson_begin", false)
                        && mSettings.isPlusVersion())
                {

                    vibrateNotification(context);
                }
            }

            refreshTime = computeAlarmNoLesson(timeleft);

        }
        return refreshTime;
    }

    private static long processLesson(Context context, LessonManager lessonManeger, long refreshTime,
            ArrayList<Lesson> currLessons)
    {
        Log.d(LOGTAG, "There is a lesson now");

        Lesson lesson = currLessons.get(0);

        if (mGlobalPreferences.getBoolean("ser_notify_bevore_lesson_end", false)
                && mSettings.isPlusVersion())
        {

            // compute actual refresh time

            // not inside the notification period before the lesson ends
            if (lesson.timeleft() - getRefreshTimeBevoreLessonEnds() > 0)
            {
                // Waits until the notification point, so 25 minutes left with a lead of 3 gives
                // 22.
                refreshTime = lesson.timeleft() - getRefreshTimeBevoreLessonEnds();
            }

            // Vibrates only on the exact minute; with less time left than the lead, refreshTime
            // stays 1.
            if (lesson.timeleft() == getRefreshTimeBevoreLessonEnds())
            {

                vibrateNotification(context);
            }

        }
        else
        {                                    
            // Wakes one minute after the lesson ends and never in less than 1 minute; 25 minutes
            // left gives 26.
            refreshTime = Math.max(lesson.timeleft()+1,1);
        }

        refreshTime = Math.min(refreshTime,getRefreshTimeInMinutes());

        if (mSettings.isAutoMuteEnabled())
        {
            mAudioman.setMutedIfLessonActive(lesson);
        }
        return refreshTime;
    }

    private static long computeAlarmNoLesson(int timeleft)
    {
        long refreshTime; // calculates the time to next alarm and applys some
        // boundaries
        if (timeleft - getRefreshTimeBevoreLessonBegins() > 0)
        {
            // Aims at the minute when timeleft equals the lead, where processNoLesson mutes or
            // vibrates.
            refreshTime = Math.max(timeleft - getRefreshTimeBevoreLessonBegins(), 1);

            Log.d(LOGTAG, "Refresch time1 " + refreshTime);
        }
        else
        {

            // At or inside the lead, it wakes just after the lesson starts, at most 15 minutes
            // out; 3 minutes left gives 4.
            refreshTime = Math.min(timeleft + 1, ServiceConstants.REFRESH_MIN_BETWEEN_LESSONS);
            Log.d(LOGTAG, "Refresch time2 " + refreshTime);
        }

        return Math.min(refreshTime,getRefreshTimeInMinutes());
    }

    /**
     * @return minutes befor a lesson starts the app vibrates
     */
    private static int getRefreshTimeBevoreLessonBegins()
    {
        // Read on every call; a non-numeric value keeps the default of 3.
        String time = mGlobalPreferences.getString("ser_time_bevore_lesson_begin", "3");

        int minutes = 3;
        try
        {
            minutes = Integer.parseInt(time);
        }
        catch (NumberFormatException e)
        {

        }

        return minutes;
    }

    /**
     * @return minutes befor a lesson ends the app vibrates
     */
    private static int getRefreshTimeBevoreLessonEnds()
    {
        String time = mGlobalPreferences.getString("ser_time_bevore_lesson_end", "3");

        int minutes = 3;
        try
        {
            minutes = Integer.parseInt(time);
        }
        catch (NumberFormatException e)
        {

        }

        return minutes;
    }

    private static void vibrateNotification(Context context)
    {

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        int dot = 200; // Length of a Morse Code "dot" in milliseconds
        int short_gap = 200; // Length of Gap Between dots/dashes
        long[] pattern =
        { 0, dot, short_gap, dot, short_gap };
        // The pattern waits 0 ms, vibrates 200 ms, pauses, vibrates 200 ms and pauses; -1 plays it
        // once.
        vibrator.vibrate(pattern, -1);

    }

    /**
     * Initialise the member variables, if not done yet.
     * 
     * @param context
     *            the context
     */
    private static void init(Context context)
    {
        // Each helper is created once per process and reused by later receipts and setNextAlarm
        // calls.
        if (mSettings == null)
        {
            mSettings = new TimetableConfiguration(context);
        }
        if (mAudioman == null)
        {
            mAudioman = new Audioman(context);
        }
        if (mGlobalPreferences == null)
        {
            mGlobalPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (eNotificator == null)
        {
            eNotificator = new ExamNotificator(context);
        }
        if (tNotificator == null)
        {
            tNotificator = new TaskNotificator(context);
        }

    }

}
