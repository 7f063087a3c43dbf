/*
 * Runs when muting should end and asks whether to lift it. Each onResume builds fresh
 * repositories, loads the current lessons and checks notification-policy access through
 * MutingManager. Without access it opens the system settings for that access, shows a hint and
 * closes. With access it asks about the first current lesson in a dialog. If no lesson is current,
 * it ends muting at once with no lesson and closes.
 */
package com.fenreno.timetable.app.background.muting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.widget.Toast;

import com.fenreno.database.dao.GradeDao;
import com.fenreno.database.dao.LessonDao;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.greendao.Lesson;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.BaseActivity;
import com.fenreno.timetable.app.entity.LessonRepository;

import java.util.List;

import timber.log.Timber;

public class MutingDialogActivity extends BaseActivity {

    /**
     * Created in onCreate and used by onResume and both dialog buttons, so it exists before any of
     * them runs.
     */
    private MutingManager mutingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mutingManager = new MutingManager(getApplicationContext());
    }

    @Override
    protected void onResume() {
        // The whole check sits in onResume, so it runs again each time the activity returns to the
        // front, with freshly loaded lessons.
        super.onResume();

        LessonDao lessonDao = new LessonDao(getApplicationContext());

        TimetableRepository timetableRepository = new TimetableRepository(getApplicationContext());
        Timetable timetable = timetableRepository.getOrCreateTimetable(R.string.timetable);
        GradeDao examDao = new GradeDao(getApplicationContext());

        LessonRepository lessonRepository = new LessonRepository(lessonDao, examDao, timetable, null, null);

        List<Lesson> currentLessons = lessonRepository.getLessons(0, 0);

        Timber.d("Preparing muting-cancel dialog ...");
        Timber.d("Initial ringer mode " + mutingManager.getRingerState().getMode());

        // request permission
        if (!mutingManager.isPolicyAccessGranted()) {
            // In this branch nothing is unmuted; the user is sent to grant access and the activity
            // closes right away.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
            Toast.makeText(MutingDialogActivity.this, R.string.silencing_permission_message, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Only the first entry is offered, even when the list holds several current lessons.
            if (currentLessons.size() > 0) {
                final Lesson lesson = currentLessons.get(0);
                // show dialog to disable silent mode
                Dialog questionDialog = buildDisableDialog(lesson);
                questionDialog.show();
            } else {
                // no dialog needed, just finish muting
                mutingManager.disableMuting(null);
                finish();
            }

        }
    }

    /**
     * The dialog is not cancelable, so back does not close it. Both buttons finish the activity:
     * Yes after ending muting for this lesson, No without calling the muting manager.
     */
    private Dialog buildDisableDialog(final Lesson lesson) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is the subject's name, so the lesson must have a subject attached.
        builder.setTitle(lesson.getSubject().getName());
        builder.setMessage(R.string.muting_disable_message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mutingManager.disableMuting(lesson);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setOwnerActivity(this);
        return alert;
    }

    @Override
    public FloatingActionButton getFab() {
        return null;
    }
}
