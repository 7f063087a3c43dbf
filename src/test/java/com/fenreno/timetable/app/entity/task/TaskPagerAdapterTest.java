package com.fenreno.timetable.app.entity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.fenreno.database.entity.TaskPriority;
import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

/**
 * The task screen's pages: open tasks by due date, done ones apart; checking a task off moves it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPagerAdapterTest {

    private Task task(String name, LocalDate due, boolean done) {
        final Task task = new Task();
        task.setName(name);
        task.setDescription("");
        task.setPriority(TaskPriority.NORMAL);
        task.setDueDate(due);
        task.setDone(done);
        DatabaseInitializer.initialize(RuntimeEnvironment.getApplication()).getTaskDao().insert(task);
        return task;
    }

    @Test
    public void checkingATaskOffMovesItToTheDoneOnes() {
        task("Essay", LocalDate.of(2025, 2, 3), false);
        task("Vocabulary", LocalDate.of(2025, 2, 1), false);
        task("Poster", LocalDate.of(2025, 1, 1), true);

        final TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.task_fragment_pager);
        assertEquals(activity.getString(R.string.tasks_open), pager.getAdapter().getPageTitle(0));
        final RecyclerView open = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view);
        final RecyclerView done = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recycler_view);
        assertEquals(2, open.getAdapter().getItemCount());
        assertEquals(1, done.getAdapter().getItemCount());
        // the first due comes first
        open.measure(0, 0);
        open.layout(0, 0, 1000, 1000);
        final CheckableTaskFastAdapterItem.ViewHolder first = (CheckableTaskFastAdapterItem.ViewHolder) open.findViewHolderForAdapterPosition(0);
        assertEquals("Vocabulary", first.title.getText().toString());

        first.checkbox.performClick();
        assertEquals(1, open.getAdapter().getItemCount());
        final Task stored = DatabaseInitializer.initialize(activity).getTaskDao().queryBuilder()
                .where(TaskDao.Properties.Name.eq("Vocabulary")).unique();
        assertTrue(stored.isDone());
        assertEquals(LocalDate.now(), stored.getCompletionDate());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, done.getAdapter().getItemCount());
    }
}
