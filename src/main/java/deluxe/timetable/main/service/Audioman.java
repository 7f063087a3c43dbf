package deluxe.timetable.main.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import com.fenreno.timetable.R;

import deluxe.core.dbmanager.HolidayManager;
import deluxe.timetable.database.Lesson;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.lesson.LessonManager;
import deluxe.timetable.main.tool.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Switches the ringer to the muted mode during lessons and restores the previous mode afterwards.
 * The previous mode is kept in TimetableConfiguration, where -1 means the app did not mute the
 * device.
 */
public class Audioman
{
    private static final String LOGTAG = "TT_Audioman";
    private Context mContext;
    private TimetableConfiguration mSettings;
    private AudioManager mAudiomanager;
    private NotificationManager mNotificationManager;

    /**
     * Creates a Audioman to mute device if enabled.
     * 
     * @param context
     *            the context
     */
    public Audioman(Context context)
    {
        mContext = context;
        mSettings = new TimetableConfiguration(mContext);
        mAudiomanager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Looks for the currently active lessons and set the state of sound
     * accordingly.
     */
    public final void setVolumeStatus()
    {

        LessonManager lManager = new LessonManager(mContext);

        ArrayList<Lesson> lessons = lManager.getCurrentLessons(mSettings.getActiveTimetableID());

        if (lessons.size() > 0)
        {
            Lesson curentLesson = lessons.get(0);
            setMutedIfLessonActive(curentLesson);

        }
        else
        {
            setNoLessonCurrentlyActive();
        }

    }

    /**
     * Mute the device if a lesson is currently active. Don't do anything
     * otherwise.
     * 
     * @param lesson
     *            the lesson to decide if there is a lesson active
     */
    public final void setMutedIfLessonActive(Lesson lesson)
    {
        if (isDeviceReadyToBeMuted(lesson))
        {
            if (isPhoneRingerModeNormal())
            {
                // Remember the mode in effect before muting. setNoLessonCurrentlyActive restores
                // it, and only does so while this value is not -1.
                mSettings.setMutedByApp(mAudiomanager.getRingerMode());
                // set the mode
                mAudiomanager.setRingerMode(mSettings.getMutedRingerMode());

                Log.i(LOGTAG, "Phone set to silent");

                // Posted only when the app itself changed the ringer mode.
                setMutedNotification(lesson);

            }
            else
            {
                Log.d(LOGTAG, "Phone is already silent");

            }
        }

    }

    /**
     * Get whether the device can be muted.
     * 
     * @param lesson
     *            the lesson to check against
     * @return the ready state
     */
    private boolean isDeviceReadyToBeMuted(Lesson lesson)
    {
        HolidayManager holidayManager = new HolidayManager(mContext);
        Calendar now = new GregorianCalendar();

        // isHolyday gives null on a day that is not a holiday.
        boolean noHolidays = holidayManager.isHolyday(now) == null;

        boolean mutingPossible = !isPhoneSilent() && mSettings.isAutoMuteEnabled()
                && !checkMutingDisabled(lesson);

        boolean mutingAllowed = (lesson.getTimetableId() == mSettings.getActiveTimetableID());
        // Same as mutingPossible && mutingAllowed && noHolidays. Mute only outside holidays, only
        // for a lesson of the active timetable, with auto-mute on, the ringer not already silent
        // or vibrating, and no cancellation for today.
        return !(!mutingPossible || !mutingAllowed || !noHolidays);
    }

    /**
     * Checks if the the muted is canceled by the user.
     * 
     * @param lesson
     *            the lesson to check
     * @return whether muted canceld
     */
    private boolean checkMutingDisabled(Lesson lesson)
    {

        SharedPreferences preferences = mContext.getSharedPreferences(
                ServiceConstants.PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);

        // Written by AudioDialog when the user cancels muting. Without an entry, the default 0
        // gives a date in 1970, which never matches today.
        long milis = preferences.getLong(ServiceConstants.LESSON_MUTE_CANCELED_DATE + lesson.getId(), 0);

        Calendar setMutedAt = Calendar.getInstance();
        setMutedAt.setTimeInMillis(milis);
        Calendar today = Calendar.getInstance();
        // check if the mute canceled day is today
        return setMutedAt.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && setMutedAt.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);

    }

    /**
     * Creates a notification, that the sound gets muted now.
     * 
     * @param lesson
     *            the lesson to show which lesson is active
     */
    private void setMutedNotification(Lesson lesson)
    {
        CharSequence tickerText = mContext.getString(R.string.notification_ticker_sound_muted);
        Notification notification = Tools.createAppNotification(tickerText);
        CharSequence contentTitle = mContext.getString(R.string.notification_title_the_sound_is_muted_now_);
        CharSequence contentText = mContext.getString(R.string.notification_mute_message_s, lesson
                .getSubject().getName());

        Intent notificationIntent = new Intent(mContext, AudioDialog.class);
        // Required when starting an activity from a context that is not an activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

        // Keeps the user from clearing the notification while the device is muted.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);

        // Id 1 is also passed to cancel in setNoLessonCurrentlyActive; both ids must stay equal.
        mNotificationManager.notify(1, notification);
    }

    /**
     * Unmute the device if it was muted by the app before.
     */
    public final void setNoLessonCurrentlyActive()
    {

        // Acts only while the ringer is silent or vibrating. If the user muted the device by hand,
        // the stored mode is -1 and the ringer is left alone.
        if (mSettings.isAutoMuteEnabled() && isPhoneSilent())
        {
            if (mSettings.wasMutedByApp() > -1)
            {
                mAudiomanager.setRingerMode(mSettings.wasMutedByApp());
                // Reset the marker so that a later call does not restore the mode again.
                mSettings.setMutedByApp(-1);

                Log.i(LOGTAG, "Phone ringer mode reseted");
                mNotificationManager.cancel(1);

            }
            else
            {
                Log.d(LOGTAG, "phone was not unmuted because user manually muted the phone.");
            }
        }

    }

    /**
     * Checks if the phone ringer mode is set to normal.
     * 
     * @return <code>true</code> if mode is normal
     */
    private boolean isPhoneRingerModeNormal()
    {
        return mAudiomanager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Checks if the phone sound is muted.
     * 
     * @return <code>true</code> if phone is muted
     */
    private boolean isPhoneSilent()
    {
        // Vibrate counts as silent here, so a device in vibrate mode is never muted by the app.
        return mAudiomanager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || mAudiomanager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

}
