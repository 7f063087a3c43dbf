/*
 * Feeds the tasks list widget. getDayTasks queries the task table directly, onDataSetChanged
 * stores that result, and the host then reads the count, rows and ids from it; onDestroy empties
 * the list. getDayTasks is static and needs only a context, so it also works outside a widget.
 */
package com.fenreno.timetable.app.widget.updater.common;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.database.setup.DatabaseInitializer;
import com.fenreno.timetable.R;
import com.fenreno.utilities.DateConverter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * The rows of the tasks widget: the day's tasks, those not done that are due today or overdue.
 */
public class TasksViewFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    /**
     * Empty until the first refresh, so the widget shows no rows before then.
     */
    private List<Task> tasks = new ArrayList<>();

    /**
     * @param intent the widget's intent to its service; every tasks widget shows the same tasks
     */
    public TasksViewFactory(Context context, Intent intent) {
        this.context = context;
    }

    /**
     * @return the tasks not done whose due date is today or past, the oldest first
     */
    public static List<Task> getDayTasks(Context context) {
        // Due dates are compared as epoch days. If today is day 19000, tasks due on 18999 or 19000
        // are kept and one due on 19001 is not. Done tasks are never returned.
        return DatabaseInitializer.initialize(context).getTaskDao().queryBuilder()
                .where(TaskDao.Properties.Done.eq(false), TaskDao.Properties.DueDate.le(LocalDate.now().toEpochDay()))
                .orderAsc(TaskDao.Properties.DueDate).list();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        tasks = getDayTasks(context);
    }

    @Override
    public void onDestroy() {
        tasks.clear();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final Task task = tasks.get(position);
        final RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        row.setTextViewText(R.id.widget_item_title, task.getName());
        // DateConverter.toDate turns the stored due date into the Date that DateFormat needs. The
        // medium style follows the device's default locale.
        row.setTextViewText(R.id.widget_item_details,
                DateFormat.getDateInstance(DateFormat.MEDIUM).format(DateConverter.toDate(task.getDueDate())));
        // An empty fill-in leaves the list's pending-intent template the same for every row.
        row.setOnClickFillInIntent(R.id.widget_item, new Intent());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The task's database id, which stays stable across refreshes as hasStableIds declares.
        return tasks.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
