/*
 * Shows tasks on two pages, open ones at position 0 and done ones at position 1, each a TaskPage
 * that loads its list from the task table. Ticking a task's check box writes its done state and
 * completion date, refreshes the widgets and removes the task from the current page. The other
 * page picks the task up when it reloads on resume or on becoming visible. A click opens the task
 * in TaskEditActivity by its id, and a long click deletes it after confirmation.
 */
package com.fenreno.timetable.app.entity.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.widget.updater.WidgetUpdater;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.threeten.bp.LocalDate;

/**
 * The pages of {@link TaskActivity}: the open tasks and the done ones.
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public TaskPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 gives the open page; getCount limits positions to 0 and 1.
        return TaskPage.newInstance(position == 1);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 1 ? R.string.tasks_done : R.string.tasks_open);
    }

    /**
     * @return the open tasks by due date, or the done ones, last done first
     */
    static List<Task> loadTasks(Context context, boolean done) {
        final QueryBuilder<Task> query = DatabaseInitializer.initialize(context).getTaskDao().queryBuilder()
                .where(TaskDao.Properties.Done.eq(done));
        // Open tasks come by due date, earliest first; done tasks by completion date, newest
        // first.
        return (done ? query.orderDesc(TaskDao.Properties.CompletionDate) : query.orderAsc(TaskDao.Properties.DueDate)).list();
    }

    /**
     * Checking a task off moves it to the done ones, completed today; unchecking opens it again.
     */
    static void setDone(Context context, Task task, boolean done) {
        task.setDone(done);
        // Unchecking clears the completion date, so a reopened task holds none until it is done
        // again.
        task.setCompletionDate(done ? LocalDate.now() : null);
        DatabaseInitializer.initialize(context).getTaskDao().update(task);
        // Widgets are refreshed after the update is written, so they see the new state.
        WidgetUpdater.update();
    }

    /**
     * A list of tasks, open or done. A click edits a task, a long click deletes it.
     */
    public static class TaskPage extends Fragment implements CheckableTaskFastAdapterItem.ItemCheckListener {

        private static final String KEY_DONE = "done";

        /**
         * Created in onCreateView; reload, onItemChecked and the visibility hint all work on it.
         */
        private FastItemAdapter<CheckableTaskFastAdapterItem> adapter;

        /**
         * The flag goes into the arguments, so a fragment the system recreates still knows which
         * list it shows.
         */
        static TaskPage newInstance(boolean done) {
            final TaskPage page = new TaskPage();
            final Bundle arguments = new Bundle();
            arguments.putBoolean(KEY_DONE, done);
            page.setArguments(arguments);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
            final RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new FastItemAdapter<>();
            adapter.withOnClickListener(new OnClickListener<CheckableTaskFastAdapterItem>() {
                @Override
                public boolean onClick(View v, IAdapter<CheckableTaskFastAdapterItem> a, CheckableTaskFastAdapterItem item, int position) {
                    final Intent intent = new Intent(getContext(), TaskEditActivity.class);
                    // The id goes under the key that TaskEditPresenter.readExtras reads.
                    intent.putExtra(TaskEditPresenter.KEY_TASK_ID, item.getTask().getId());
                    startActivity(intent);
                    return true;
                }
            });
            adapter.withOnLongClickListener(new OnLongClickListener<CheckableTaskFastAdapterItem>() {
                @Override
                public boolean onLongClick(View v, IAdapter<CheckableTaskFastAdapterItem> a, CheckableTaskFastAdapterItem item, int position) {
                    confirmDelete(item.getTask());
                    return true;
                }
            });
            list.setAdapter(adapter);
            // The first load runs only once the adapter is attached, since reload fills the
            // adapter.
            reload();
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            reload();
        }

        /**
         * The neighbouring page is already resumed, so it reloads when it comes into view.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // The hint can arrive before onCreateView, while adapter is still null, and reload is
            // skipped then.
            if (isVisibleToUser && adapter != null) {
                reload();
            }
        }

        private void reload() {
            final List<CheckableTaskFastAdapterItem> items = new ArrayList<>();
            for (Task task : loadTasks(getContext(), getArguments().getBoolean(KEY_DONE))) {
                items.add(new CheckableTaskFastAdapterItem(task, this));
            }
            // Replaces every item, so the page shows exactly what the query returned.
            adapter.set(items);
        }

        @Override
        public void onItemChecked(CheckableTaskFastAdapterItem item, boolean checked) {
            setDone(getContext(), item.getTask(), checked);
            // it now belongs to the other page
            adapter.remove(adapter.getAdapterPosition(item));
        }

        private void confirmDelete(final Task task) {
            new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.delete_x_question_title, task.getName()))
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The task is deleted and the widgets refreshed, then the list is
                            // reloaded from the database.
                            DatabaseInitializer.initialize(getContext()).getTaskDao().delete(task);
                            WidgetUpdater.update();
                            reload();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }
}
