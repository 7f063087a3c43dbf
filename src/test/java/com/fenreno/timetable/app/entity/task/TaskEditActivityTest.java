package com.fenreno.timetable.app.entity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenreno.database.greendao.Task;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a task from the task screen: refused without a title, stored with one, the input kept
 * when the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskEditActivityTest {

    @Test
    public void aTaskIsStoredOnceItHasATitle() throws InterruptedException {
        final TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        tasks.findViewById(R.id.fab).performClick();
        final Intent add = shadowOf(tasks).getNextStartedActivity();

        final ActivityController<TaskEditActivity> controller = Robolectric.buildActivity(TaskEditActivity.class, add).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(7));
        assertEquals(controller.get().getString(R.string.task_title_missing), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());

        ((EditText) controller.get().findViewById(R.id.title)).setText("Read chapter 3");
        // the title reaches the presenter after the typing pauses
        Thread.sleep(800);
        controller.recreate();
        assertEquals("Read chapter 3", ((EditText) controller.get().findViewById(R.id.title)).getText().toString());

        controller.get().onOptionsItemSelected(new RoboMenuItem(7));
        assertTrue(controller.get().isFinishing());
        final List<Task> stored = DatabaseInitializer.initialize(tasks).getTaskDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("Read chapter 3", stored.get(0).getName());
        assertFalse(stored.get(0).isDone());
    }
}
