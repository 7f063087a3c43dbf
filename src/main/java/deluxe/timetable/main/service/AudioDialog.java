/*
 * Asks the user whether to cancel automatic muting for the lesson running now; Audioman's mute
 * notification opens it. onCreate builds an Audioman, and each onResume reads the current lessons
 * of the active timetable, then shows a Yes/No dialog for the first one or unmutes and closes. Yes
 * stores the current time under a per-lesson preference key, which Audioman.checkMutingDisabled
 * reads to skip muting that lesson for the rest of the day, then restores the ringer mode. No
 * closes without changing anything, and onPause dismisses the dialog.
 */
package deluxe.timetable.main.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.fenreno.timetable.R;

import deluxe.timetable.database.Lesson;
import deluxe.timetable.main.TimetableConfiguration;
import deluxe.timetable.main.entity.lesson.LessonManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AudioDialog extends Activity
{
    private static final String LOGTAG = "AUDIO_DIALOG";
    /**
     * Built once in onCreate and used both on resume without a lesson and in the Yes handler to
     * undo the app's muting.
     */
    private Audioman audio;
    /**
     * Stays null when no lesson was found, so onPause has nothing to dismiss.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        audio = new Audioman(getApplicationContext());
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Lessons are looked up again on every resume, so the dialog names whatever lesson is
        // running at that moment.
        LessonManager lessonManager = new LessonManager(getApplicationContext());
        TimetableConfiguration mSettings = new TimetableConfiguration(getApplicationContext());
        ArrayList<Lesson> currLessons = lessonManager
                .getCurrentLessons(mSettings.getActiveTimetableID());

        Log.d(LOGTAG, "Start muting dialog...");
        Lesson currentLesson = null;
        // Only the first current lesson is offered. With no current lesson, the device is unmuted
        // if the app muted it, no dialog is shown and the activity closes.
        if (currLessons.size() > 0)
        {
            currentLesson = currLessons.get(0);
            Log.d(LOGTAG, "Lesson " + currentLesson.getSubject().getName() + " found");

        }
        else
        {
            audio.setNoLessonCurrentlyActive();
            finish();
        }

        // Checked separately because finish() in the else branch does not return from onResume.
        if (currentLesson != null)
        {
            dialog = createCancelMutedDialog(currentLesson);
            dialog.show();
        }

    }

    /**
     * The dialog is closed here; onResume shows it again.
     */
    @Override
    protected void onPause()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Creates a alert dialog, that asks if the mute state should be canceled.
     * 
     * @param lesson
     *            Lesson for that the mute state should be canceled.
     * @return the dialog
     */
    private Dialog createCancelMutedDialog(final Lesson lesson)
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the back key cannot close the dialog; it ends only through Yes, No or
        // onPause.
        builder.setMessage(getString(R.string.disable_muted, lesson.getSubject().getName()))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // This uses the same file name and mode that Audioman.checkMutingDisabled
                        // reads.
                        SharedPreferences preferences = getSharedPreferences(
                                ServiceConstants.PREFERENCES_NAME, MODE_MULTI_PROCESS);
                        SharedPreferences.Editor editor = preferences.edit();

                        Calendar date = new GregorianCalendar();

                        // The key is the prefix plus the lesson id, so lesson 12 gives
                        // "lesson_id_mute_canceled_date 12". Audioman compares only the year and
                        // day of year of this time with today, so the cancel lasts until midnight.
                        editor.putLong(ServiceConstants.LESSON_MUTE_CANCELED_DATE + lesson.getId(),
                                date.getTimeInMillis());

                        // commit writes synchronously, so the stored date is in place before the
                        // unmute and finish.
                        editor.commit();

                        Log.d(LOGTAG, ServiceConstants.LESSON_MUTE_CANCELED_DATE + lesson.getId() + " at "
                                + date.getTimeInMillis());
                        audio.setNoLessonCurrentlyActive();
                        finish();

                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // No leaves the device muted and stores no date, so later checks keep
                        // muting this lesson.
                        dialog.cancel();
                        finish();

                    }
                });
        final AlertDialog alert = builder.create();
        alert.setOwnerActivity(this);
        return alert;
    }

}
