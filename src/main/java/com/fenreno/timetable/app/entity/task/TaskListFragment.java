/*
 * Lists tasks filtered by argument flags and sorted by the inherited sortBy choice. It sends
 * create and edit to TaskEditActivity and handles delete, done-toggling and sorting directly.
 * createListAdapter builds the TaskManager and runs the query. The other handlers use that
 * manager, so they depend on createListAdapter having run first. The sort dialog, deletes and
 * every return from the edit screen call refreshList after their change.
 */
package com.fenreno.timetable.app.entity.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListAdapter;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.greendao.query.QueryBuilder;

import com.fenreno.database.greendao.Task;
import com.fenreno.database.greendao.TaskDao;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;
import com.fenreno.timetable.app.entity.EntitySortableEnum;

import java.util.ArrayList;

public class TaskListFragment extends BaseListFragment {

	private TaskManager taskManager;

	// keys for intents
	private static final int KEY_CREATE = 0;
	/**
	 * Request codes for startActivityForResult. onActivityResult does not tell them apart.
	 */
	private static final int KEY_EDIT = 1;
	/**
	 * This is a menu item id, not a request code, so sharing the value 1 with KEY_EDIT does not
	 * clash.
	 */
	private static final int MENU_SORT = 1;

	/**
	 * These argument keys are read as booleans in checkForExtrasAndGetList. A missing key counts
	 * as false.
	 */
	public static final String KEY_SHOW_IMPORTANT = "show_important_tasks";
	public static final String KEY_SHOW_ALL = "show_all_tasks";
	public static final String KEY_SHOW_CLOSED = "show_closed_tasks";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setTitle(getString(R.string.menu_tasks));
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ab_unselected_green));
		// Without this call, onCreateOptionsMenu would not be called and the sort entry would not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, MENU_SORT, Menu.NONE, R.string.sorting);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SORT) {
			openSortDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected ListAdapter createListAdapter() {
		taskManager = new TaskManager(getActivity());

		ArrayList<Task> tasks = checkForExtrasAndGetList();

		ListAdapter adapter = new TaskAdapter(getActivity(),
				R.layout.note_list_item_checked, tasks);

		return adapter;
	}

	private ArrayList<Task> checkForExtrasAndGetList() {
		boolean showImportant = false, showClosed = false, showAll = false;
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			showImportant = bundle.getBoolean(KEY_SHOW_IMPORTANT, false);
			showAll = bundle.getBoolean(KEY_SHOW_ALL, false);
			showClosed = bundle.getBoolean(KEY_SHOW_CLOSED, false);
		}
		QueryBuilder<Task> query = taskManager.getDao().queryBuilder();
		// Flags are checked in order: closed, then all, then important. Only the first flag set
		// applies. showClosed gives done tasks of any priority. showAll gives open tasks of any
		// priority. showImportant gives open tasks with priority 2 or more. With no flag, the list
		// shows open tasks above priority 0, so open priority-0 tasks appear only under showAll.
		if (showClosed) {
			query.where(TaskDao.Properties.Done.eq(true));
		} else if (showAll) {
			query.where(TaskDao.Properties.Done.eq(false));
		} else if (showImportant) {
			query.where(TaskDao.Properties.Priority.gt(1),
					TaskDao.Properties.Done.eq(false));
		} else {
			query.where(TaskDao.Properties.Priority.gt(0),
					TaskDao.Properties.Done.eq(false));
		}

		// A null sortBy falls back to due date. Any value other than DATE or NAME sorts by
		// priority, ascending, so low priority comes first.
		if (sortBy == null || sortBy == EntitySortableEnum.DATE) {
			query.orderAsc(TaskDao.Properties.DueDate);
		} else if (sortBy == EntitySortableEnum.NAME) {
			query.orderAsc(TaskDao.Properties.Name);
		} else {
			query.orderAsc(TaskDao.Properties.Priority);
		}

		// The query result is copied into an ArrayList because TaskAdapter takes that type.
		ArrayList<Task> tasks = new ArrayList<Task>(query.list());
		return tasks;
	}

	@Override
	protected void createNewEntity() {
		Intent i = new Intent(getActivity(), TaskEditActivity.class);
		startActivityForResult(i, KEY_CREATE);
	}

	@Override
	protected void deleteEntity(long id) {
		// The row is removed by key before the list is refreshed, so the refreshed query no longer
		// returns it.
		taskManager.delete(id);
		refreshList();
	}

	@Override
	protected void editEntity(long id) {
		Intent i = new Intent(getActivity(), TaskEditActivity.class);
		// The id is passed under the Id column's name. TaskEditActivity reads it back with getLong
		// under that same key.
		i.putExtra(TaskDao.Properties.Id.columnName, id);
		startActivityForResult(i, KEY_EDIT);
	}

	@Override
	protected void onItemClicked(long id) {
		Task t = taskManager.fetch(id);
		// Flips the stored done flag and writes the task back through insertOrReplace.
		t.setDone(!t.isDone());
		taskManager.save(t);
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode
	 * you started it with, the resultCode it returned, and any additional data
	 * from it. The resultCode will be RESULT_CANCELED if the activity explicitly
	 * returned that, didn't return any result, or crashed during its operation.
	 * 
	 * 
	 * You will receive this call immediately before onResume() when your
	 * activity is re-starting.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// TODO identification needs improvement
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for every result, cancelled ones included.
		refreshList();
	}

	/**
	 * dialog for sorting given list.
	 */
	public void openSortDialog() {

		final String[] items = { getString(R.string.sort_by_date),
				getString(R.string.sort_by_name),
				getString(R.string.sort_by_priority) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.sorting).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the items array: 0 is date, 1 is name, 2 is
						// priority. Any other value keeps the current sortBy but still refreshes.
						switch (which) {
						case 0:
							sortBy = EntitySortableEnum.DATE;
							break;
						case 1:
							sortBy = EntitySortableEnum.NAME;
							break;
						case 2:
							sortBy = EntitySortableEnum.PRIORITY;
							break;
						default:
							break;
						}
						refreshList();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
