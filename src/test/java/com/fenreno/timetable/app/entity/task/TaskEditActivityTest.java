/*
 * A Robolectric test that goes from Home to the task list and on to the task editor, following
 * each started intent that the shadows capture. The editor's state is changed through its views
 * and dialogs, then the activity is recreated and taken through stop and restart. After that the
 * test reads the stored row back through the greenDAO TaskDao. The pauses after typing and the
 * looper idles must stay in place, because the presenter and the dialogs only see the input once
 * queued work has run.
 */
package com.fenreno.timetable.app.entity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.greendao.Subject;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.home2.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Adding a task from Home: refused without a title, stored with its input, which a rotation and
 * a visit to the camera app keep reaching the presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEditActivityTest {

    /**
     * Looks up one of the editor's text fields by its view id and casts it to EditText.
     */
    private static EditText field(TaskEditActivity editor, int id) {
        return (EditText) editor.findViewById(id);
    }

    @Test
    public void aTaskAddedFromHomeIsStoredWithItsInput() throws InterruptedException {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final Subject physics = new Subject();
        physics.setName("Physics");
        final long physicsId = new SubjectDao(home).save(physics);
        // Idling runs work Home has queued, so the saved subject can be found later in the
        // editor's subject dialog.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.layout_tasks).performClick();
        final TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tasks.findViewById(R.id.fab).performClick();
        final ActivityController<TaskEditActivity> controller = Robolectric.buildActivity(TaskEditActivity.class,
                shadowOf(tasks).getNextStartedActivity()).setup();

        // refused: the message shows and nothing is stored
        controller.get().onOptionsItemSelected(new RoboMenuItem(7));
        assertEquals(controller.get().getString(R.string.task_title_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());
        assertEquals(0, DatabaseInitializer.initialize(home).getTaskDao().count());

        field(controller.get(), R.id.title).setText("Lab report");
        field(controller.get(), R.id.description).setText("graphs");
        controller.get().findViewById(R.id.subject).performClick();
        // Item 0 is Physics, the only subject saved.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.due_date).performClick();
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 0 is January and the stored due date is
        // 2030-01-20.
        picker.updateDate(2030, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((SeekBar) controller.get().findViewById(R.id.priority)).setProgress(3);
        shadowOf(Looper.getMainLooper()).idle();
        // the text reaches the presenter after the typing pauses
        Thread.sleep(800);

        // The recreated activity shows the title, subject and priority again from the presenter,
        // which proves the input got through before the rotation.
        controller.recreate();
        assertEquals("Lab report", field(controller.get(), R.id.title).getText().toString());
        assertEquals("Physics", ((TextView) controller.get().findViewById(R.id.subject)).getText().toString());
        assertEquals(3, ((SeekBar) controller.get().findViewById(R.id.priority)).getProgress());

        // back from the camera app, typing still reaches the presenter
        controller.pause().stop().restart().resume();
        field(controller.get(), R.id.title).setText("Lab report, part 2");
        Thread.sleep(800);
        controller.get().onOptionsItemSelected(new RoboMenuItem(7));
        assertTrue(controller.get().isFinishing());

        // Exactly one row proves that the refused save stored nothing and that the later save did
        // not create a second task.
        final List<Task> stored = DatabaseInitializer.initialize(home).getTaskDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("Lab report, part 2", stored.get(0).getName());
        assertEquals("graphs", stored.get(0).getDescription());
        assertEquals((Long) physicsId, stored.get(0).getSubjectId());
        assertEquals(LocalDate.of(2030, 1, 20), stored.get(0).getDueDate());
        assertEquals(TaskPriority.HIGH, stored.get(0).getPriority());
        assertFalse(stored.get(0).isDone());
    }
}
