/*
 * Robolectric tests of MutingManager and MutingDialogActivity against the shadow audio and
 * notification managers. updateMuting gets the running lesson, or null when none runs. It silences
 * the ringer only when notification policy access is granted, and it posts a notification whose
 * tap opens the dialog. The dialog ends muting for the current lesson or, without access, opens
 * the access settings. Jobs.setUp and tearDown keep the clock near noon so that the stored lessons
 * run now.
 */
package com.fenreno.timetable.app.background.muting;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.fenreno.database.greendao.Lesson;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.background.Jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Muting during lessons: only with the policy access, only what the program muted is given back,
 * and the user can end it for a lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class MutingTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        Jobs.setUp();
        // Each test starts from the normal ringer, so a silent or vibrate mode can only come from
        // the code under test or from the test itself.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    @After
    public void tearDown() {
        Jobs.tearDown();
    }

    @Test
    public void mutesDuringALessonUntilTheUserEndsItForTheLesson() {
        notifications.setNotificationPolicyAccessGranted(true);
        // Started 5 minutes ago and ends in 40 minutes, so it is running now.
        final Lesson math = Jobs.storeLesson(context, "Math", -5, 40);
        final MutingManager muting = new MutingManager(context);

        muting.updateMuting(math);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The muting notification is posted under id 2.
        final Notification muted = notifications.getNotification(2);
        final Intent tap = shadowOf(muted.contentIntent).getSavedIntent();
        assertEquals(MutingDialogActivity.class.getName(), tap.getComponent().getClassName());

        // the tap asks whether to end muting for the lesson running now; yes ends it for today
        final MutingDialogActivity activity = Robolectric.buildActivity(MutingDialogActivity.class, tap).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button click posted, before the ringer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertNull(notifications.getNotification(2));
        assertTrue(activity.isFinishing());
        // The same lesson again keeps the ringer normal, because ending muting holds for that
        // lesson.
        muting.updateMuting(math);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // another lesson is muted; with no lesson the ringer comes back, but only once
        muting.updateMuting(Jobs.storeLesson(context, "English", -5, 40));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Null means no lesson runs, which gives back the ringer mode the program silenced.
        muting.updateMuting(null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // A mode the user picks after that is not overwritten by a further null call, since
        // nothing is muted by the program any more.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        muting.updateMuting(null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void withoutPolicyAccessNothingIsMutedAndTheDialogAsksForIt() {
        // Without access, the manager must leave the ringer alone.
        notifications.setNotificationPolicyAccessGranted(false);
        final Lesson math = Jobs.storeLesson(context, "Math", -5, 40);

        new MutingManager(context).updateMuting(math);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Started without an intent, the dialog finds no access, opens the access settings, shows
        // a toast and closes itself.
        final MutingDialogActivity activity = Robolectric.buildActivity(MutingDialogActivity.class).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(context.getString(R.string.silencing_permission_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
