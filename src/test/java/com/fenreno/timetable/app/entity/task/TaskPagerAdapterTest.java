/*
 * Drives the task screens under Robolectric against the database that DatabaseInitializer sets up
 * for the test application. Each test inserts tasks through the DAO field before it builds an
 * activity, because the lists are filled from storage when the activity is set up. The test then
 * acts on a row and checks both the list and the stored task, running the main looper wherever a
 * list updates afterwards. Counts assume each test starts with no tasks.
 */
package com.fenreno.timetable.app.entity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.activities.EntityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

/**
 * The task screen's pages: open tasks by due date, done ones apart; checking a task off moves it,
 * a tap edits it, a long press deletes it. The list screen's task list sorts the open ones.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPagerAdapterTest {

    /**
     * Every insert, load, count and query in the tests goes through this DAO.
     */
    private final TaskDao tasks = DatabaseInitializer.initialize(RuntimeEnvironment.getApplication()).getTaskDao();

    /**
     * Stores the task and returns it; after the insert it carries its generated id, so a test can
     * load the same row again.
     */
    private Task task(String name, LocalDate due, boolean done, TaskPriority priority) {
        final Task task = new Task();
        task.setName(name);
        task.setDescription("");
        task.setPriority(priority);
        task.setDueDate(due);
        task.setDone(done);
        tasks.insert(task);
        return task;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView binds no view holders before measure and layout, so without the 1000 by 1000
     * layout the lookup would give null. The list is laid out again on every call so its rows
     * match the current adapter.
     */
    private static CheckableTaskFastAdapterItem.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return (CheckableTaskFastAdapterItem.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void checkingATaskOffMovesItToTheDoneOnes() {
        // Vocabulary is due two days before Essay, so it heads the open page though it is stored
        // second. Poster is already done and is the only row of the second page.
        task("Essay", LocalDate.of(2025, 2, 3), false, TaskPriority.NORMAL);
        task("Vocabulary", LocalDate.of(2025, 2, 1), false, TaskPriority.HIGHEST);
        task("Poster", LocalDate.of(2025, 1, 1), true, TaskPriority.NORMAL);

        final TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.task_fragment_pager);
        assertEquals(activity.getString(R.string.tasks_open), pager.getAdapter().getPageTitle(0));
        final RecyclerView open = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view);
        final RecyclerView done = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recycler_view);
        assertEquals(2, open.getAdapter().getItemCount());
        assertEquals(1, done.getAdapter().getItemCount());
        // the first due comes first, with its due date and its priority's colour
        final CheckableTaskFastAdapterItem.ViewHolder first = row(open, 0);
        assertEquals("Vocabulary", first.title.getText().toString());
        assertEquals(LocalDate.of(2025, 2, 1).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)), first.date.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.priority4), ((ColorDrawable) first.priority.getBackground()).getColor());

        // Ticking the box drops the row from the open list at once and stores the task as done,
        // with today as its completion date.
        first.checkbox.performClick();
        assertEquals(1, open.getAdapter().getItemCount());
        final Task stored = tasks.queryBuilder().where(TaskDao.Properties.Name.eq("Vocabulary")).unique();
        assertTrue(stored.isDone());
        assertEquals(LocalDate.now(), stored.getCompletionDate());

        // The done page is counted only after the pager has moved to it and the looper has run.
        pager.setCurrentItem(1);
        idle();
        assertEquals(2, done.getAdapter().getItemCount());
    }

    @Test
    public void aTaskIsEditedFromItsRowAndDeleted() throws InterruptedException {
        final Task essay = task("Essay", LocalDate.of(2025, 2, 3), false, TaskPriority.NORMAL);
        final TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final RecyclerView open = (RecyclerView) ((ViewPager) activity.findViewById(R.id.task_fragment_pager))
                .getChildAt(0).findViewById(R.id.recycler_view);

        // The tap starts the editor; its intent is handed to a new editor activity, as Android
        // would do.
        row(open, 0).itemView.performClick();
        final TaskEditActivity editor = Robolectric.buildActivity(TaskEditActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final EditText title = (EditText) editor.findViewById(R.id.title);
        assertEquals("Essay", title.getText().toString());
        title.setText("Essay on rivers");
        Thread.sleep(800);
        // The selected options item stores the edit in place: the count stays 1, and the same id
        // now has the new name.
        editor.onOptionsItemSelected(new RoboMenuItem(7));
        assertEquals(1, tasks.count());
        assertEquals("Essay on rivers", tasks.load(essay.getId()).getName());

        // The looper runs and the list is laid out again before the long press. The positive
        // button of the dialog then deletes the task from the table and from the list.
        idle();
        row(open, 0).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, tasks.count());
        assertEquals(0, open.getAdapter().getItemCount());
    }

    @Test
    public void theTaskListOfTheListScreenSortsTheOpenOnes() {
        // Doodle has the lowest priority and Poster is done, so every sorting shows only Essay and
        // Vocabulary.
        task("Vocabulary", LocalDate.of(2025, 3, 1), false, TaskPriority.LOW);
        task("Essay", LocalDate.of(2025, 1, 1), false, TaskPriority.HIGH);
        task("Poster", LocalDate.of(2025, 1, 2), true, TaskPriority.HIGH);
        task("Doodle", LocalDate.of(2025, 1, 3), false, TaskPriority.LOWEST);

        final EntityListActivity screen = Robolectric.buildActivity(EntityListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EntityListActivity.class).putExtra("list_type", 9)).setup().get();
        final TaskListFragment fragment = (TaskListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // open tasks above the lowest priority, by due date, then by name or priority
        final String[][] orders = {{"Essay", "Vocabulary"}, {"Essay", "Vocabulary"}, {"Vocabulary", "Essay"}};
        // Sorting 0 is how the list opens. Sortings 1 and 2 are picked by position from the dialog
        // that the first options item opens. By priority, the LOW Vocabulary comes before the HIGH
        // Essay.
        for (int sort = 0; sort < orders.length; sort++) {
            if (sort > 0) {
                final MenuItem sorting = shadowOf(screen).getOptionsMenu().getItem(0);
                assertEquals(screen.getString(R.string.sorting), sorting.getTitle());
                shadowOf(screen).clickMenuItem(sorting.getItemId());
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(sort);
                idle();
            }
            final ListAdapter rows = fragment.getListAdapter();
            assertEquals(2, rows.getCount());
            for (int position = 0; position < 2; position++) {
                assertEquals(orders[sort][position], ((Task) rows.getItem(position)).getName());
            }
        }

        // a long press deletes the task of its row
        final ListView list = fragment.getListView();
        // The last sorting left Vocabulary in the top row, so a long press on it and the second
        // dialog entry delete Vocabulary and leave one row.
        list.getChildAt(0).performLongClick();
        shadowOf(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView()).performItemClick(1);
        idle();
        assertEquals(0, tasks.queryBuilder().where(TaskDao.Properties.Name.eq("Vocabulary")).count());
        assertEquals(1, fragment.getListAdapter().getCount());
    }
}
