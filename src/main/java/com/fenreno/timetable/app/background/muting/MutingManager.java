/*
 * Mutes the phone's ringer while a lesson runs and gives it back when no lesson runs or the user
 * ends muting. updateMuting is the entry point, called with the current lesson or null; it stores
 * the ringer mode it replaced in the default preferences, and restoreRinger reads that stored mode
 * back. disableMuting also stores today's epoch day under the lesson's id, and updateMuting checks
 * that day before muting again. While the program has the ringer muted, an ongoing notification
 * stays up; it is posted and cancelled under one id.
 */
package com.fenreno.timetable.app.background.muting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.fenreno.database.greendao.Lesson;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.background.notification.NotificationBase;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

/**
 * Silences the ringer during a lesson and gives it back afterwards. It mutes only where the user
 * allows it (setting {@code auto_mute_enabled}), the program may change Do Not Disturb, the ringer
 * rings and muting was not ended for the lesson today; it gives back only what it muted.
 */
public class MutingManager {

    /**
     * Read with a default of true, so muting is on until the user turns it off; KEY_VIBRATE
     * defaults to false, which means silent rather than vibrate.
     */
    private static final String KEY_AUTO_MUTE = "auto_mute_enabled";
    private static final String KEY_VIBRATE = "enable_vibrate";
    /**
     * The ringer mode before the program muted, -1 while the program has not muted.
     */
    private static final String KEY_MUTED_BY_APP = "phone_muted_by_app";
    /**
     * Followed by the lesson id: the epoch day muting was ended for that lesson.
     */
    private static final String KEY_CANCELED = "lesson_id_mute_canceled_date ";
    /**
     * Used both to post and cancel the ongoing notification and as the request code of its
     * PendingIntent.
     */
    private static final int NOTIFICATION_ID = 2;

    private final Context context;
    private final AudioManager audioManager;
    private final NotificationManager notificationManager;
    private final SharedPreferences preferences;

    public MutingManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return whether the program may change the ringer's Do Not Disturb state
     */
    public boolean isPolicyAccessGranted() {
        // Before Android 6 there is no such access to grant, so the check passes there without
        // asking the NotificationManager.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || notificationManager.isNotificationPolicyAccessGranted();
    }

    public RingerState getRingerState() {
        return new RingerState(audioManager.getRingerMode());
    }

    /**
     * Mutes for the lesson running now, or gives the ringer back when none runs.
     *
     * @param lesson the lesson running now, or null
     */
    public void updateMuting(Lesson lesson) {
        // A null lesson means no lesson runs now, so whatever the program muted is given back.
        if (lesson == null) {
            restoreRinger();
            return;
        }
        // Each condition ends the call without touching the ringer. Because the ringer must be
        // NORMAL, a later call during a lesson that is already muted finds it vibrating or silent
        // and returns here. That keeps the stored mode from being overwritten with the muted mode.
        // The cancel check compares the stored epoch day with today's; the default of -1 never
        // matches a current date.
        if (!preferences.getBoolean(KEY_AUTO_MUTE, true) || !isPolicyAccessGranted()
                || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                || preferences.getLong(KEY_CANCELED + lesson.getId(), -1) == LocalDate.now().toEpochDay()) {
            return;
        }
        // The mode is saved before it is changed, so restoreRinger always has something to give
        // back; after the check above it is always RINGER_MODE_NORMAL.
        preferences.edit().putInt(KEY_MUTED_BY_APP, audioManager.getRingerMode()).apply();
        audioManager.setRingerMode(preferences.getBoolean(KEY_VIBRATE, false)
                ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
        Timber.d("Ringer muted for %s", lesson.getTitle());

        // The new-task flag is needed because the dialog activity is started from a notification,
        // outside any activity.
        final Intent dialog = new Intent(context, MutingDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationManager.notify(NOTIFICATION_ID, NotificationBase.newBuilder(context)
                .setContentTitle(context.getString(R.string.notification_sound_muted))
                .setContentText(context.getString(R.string.notification_sound_muted_message, lesson.getTitle()))
                .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, dialog, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build());
    }

    /**
     * Ends muting: the ringer is given back, and the lesson, if any, stays unmuted for today.
     *
     * @param lesson the lesson running now, or null
     */
    public void disableMuting(Lesson lesson) {
        if (lesson != null) {
            // Keyed by the lesson id. updateMuting skips this lesson until LocalDate.now() moves
            // on to the next day.
            preferences.edit().putLong(KEY_CANCELED + lesson.getId(), LocalDate.now().toEpochDay()).apply();
        }
        restoreRinger();
    }

    private void restoreRinger() {
        // A value below zero means the program has nothing muted, so there is nothing to give back
        // and no notification to cancel.
        final int mode = preferences.getInt(KEY_MUTED_BY_APP, -1);
        if (mode < 0) {
            return;
        }
        // a ringer the user has turned on again is left alone
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL && isPolicyAccessGranted()) {
            audioManager.setRingerMode(mode);
        }
        // The stored mode is cleared and the notification removed even when the ringer was left
        // alone, so the next lesson starts from a clean state.
        preferences.edit().putInt(KEY_MUTED_BY_APP, -1).apply();
        notificationManager.cancel(NOTIFICATION_ID);
        Timber.d("Ringer given back");
    }

    /**
     * The ringer's mode, as {@link AudioManager#getRingerMode()}.
     */
    public static class RingerState {

        /**
         * A raw AudioManager ringer mode constant.
         */
        private final int mode;

        RingerState(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }
}
