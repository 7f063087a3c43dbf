/*
 * Fills the database with lessons and tasks, then asks the widget list services for their
 * RemoteViewsFactory and reads back the rows the home screen would get. Jobs.setUp and
 * Jobs.tearDown wrap every test. Each factory is given onDataSetChanged before it is asked for
 * getCount or getViewAt.
 */
package com.fenreno.timetable.app.widget;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.background.Jobs;
import com.fenreno.timetable.app.widget.updater.common.WidgetLessonsService;
import com.fenreno.timetable.app.widget.updater.common.WidgetTasksService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

import static org.junit.Assert.assertEquals;

/**
 * The rows of the list widgets, as their services hand them to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetListsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jobs.setUp();
    }

    @After
    public void tearDown() {
        Jobs.tearDown();
    }

    private String title(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // The RemoteViews are applied into a throwaway FrameLayout parent to get real views, and
        // the row's widget_item_title text is read from them.
        return ((TextView) factory.getViewAt(position).apply(context, new FrameLayout(context))
                .findViewById(R.id.widget_item_title)).getText().toString();
    }

    private static Task task(String name, LocalDate due, boolean done) {
        final Task task = new Task();
        task.setName(name);
        task.setDueDate(due);
        task.setDone(done);
        return task;
    }

    @Test
    public void listsShowTheRestOfTodaysLessonsAndTheTasksDue() {
        // The offsets are counted from now. Gone ends before now, Math spans now, and English
        // starts later.
        Jobs.storeLesson(context, "Gone", -60, -15);
        Jobs.storeLesson(context, "Math", -5, 40);
        Jobs.storeLesson(context, "English", 60, 105);
        final TaskDao tasks = DatabaseInitializer.initialize(context).getTaskDao();
        // Four tasks cover the cases: due today, overdue, done, and due tomorrow.
        tasks.insert(task("Read the book", LocalDate.now(), false));
        tasks.insert(task("Overdue", LocalDate.now().minusDays(2), false));
        tasks.insert(task("Done already", LocalDate.now(), true));
        tasks.insert(task("Tomorrow", LocalDate.now().plusDays(1), false));

        // the lessons widget names its timetable in the data of its service's intent
        final Timetable timetable = new TimetableRepository(context).getOrCreateTimetable(R.string.timetable);
        // The data URI has the form timetable:<id>, naming the timetable whose lessons the factory
        // lists.
        final RemoteViewsService.RemoteViewsFactory lessons = Robolectric.setupService(WidgetLessonsService.class)
                .onGetViewFactory(new Intent().setData(Uri.fromParts("timetable", String.valueOf(timetable.getId()), null)));
        lessons.onDataSetChanged();
        // Gone has already ended and is dropped, leaving Math and then English in start order.
        assertEquals(2, lessons.getCount());
        assertEquals("Math", title(lessons, 0));
        assertEquals("English", title(lessons, 1));

        final RemoteViewsService.RemoteViewsFactory dayTasks = Robolectric.setupService(WidgetTasksService.class)
                .onGetViewFactory(new Intent());
        dayTasks.onDataSetChanged();
        // Only tasks that are not done and are due today or earlier remain. Done already and
        // Tomorrow are left out, and Overdue comes first because it is due earlier.
        assertEquals(2, dayTasks.getCount());
        assertEquals("Overdue", title(dayTasks, 0));
        assertEquals("Read the book", title(dayTasks, 1));
    }
}
