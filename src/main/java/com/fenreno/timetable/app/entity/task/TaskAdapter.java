/*
 * Shows tasks as checkable list rows, and a tap on a row flips that task's done state in the
 * database. The adapter keeps the list the fragment passes in and reads it by position in
 * getItemId and getView. getView reuses rows through a ViewHolder stored in the view's tag, fills
 * in the texts and the priority colour, and sets the row's view id to the task id. The click
 * listener later reads that id back to load and update the same task.
 */
package com.fenreno.timetable.app.entity.task;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenreno.database.greendao.Task;
import com.fenreno.timetable.R;

import java.util.ArrayList;

public class TaskAdapter extends ArrayAdapter<Task> {

	private Context context;

	/**
	 * The same list is handed to the superclass, and getItemId and getView index into it directly.
	 */
	private ArrayList<Task> items;

	private static final String TAG = null;

	public TaskAdapter(Context context, int textViewResourceId,
			ArrayList<Task> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public final int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * The task's database id, which the list's edit and delete take.
	 */
	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A row's first use inflates the layout and stores the widget lookups in a holder. Reused
		// rows take the holder back from the tag set below, so findViewById runs once per row
		// view.
		if (convertView == null) {
			// new view needs to be inflated
			Log.d(TAG, "convertView was NULL, inflating new one");
			LayoutInflater vi = LayoutInflater.from(context);
			convertView = vi.inflate(R.layout.note_list_item_checked, parent,
					false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.note_title);
			holder.description = (TextView) convertView
					.findViewById(R.id.note_details);
			holder.priority = (TextView) convertView
					.findViewById(R.id.note_color);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkBoxDone);
			holder.dueToDate = (TextView) convertView
					.findViewById(R.id.note_until);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Task task = items.get(position);
		// For a non-null task, the row's view id becomes the task id cast to int. The click
		// listener relies on this to find the task again through v.getId().
		if (task != null) {
			// set view id to entity id
			convertView.setId(task.getId().intValue());

			// fill view with data
			if (holder.title != null) {
				holder.title.setText(task.getName());
			}
			if (holder.description != null) {
				holder.description.setText(task.getDescription());
			}
			if (holder.dueToDate != null) {
				holder.dueToDate.setText(context.getString(R.string.due_to)
						+ ": " + task.getDueDate());
			}
			// Priority 0, 1 and 2 show green, yellow and red, which matches the 0..2 range of the
			// edit screen's seek bar. Any other value shows its priority's colour.
			if (holder.priority != null)
				switch (task.getPriority().getValue()) {
				case 0:
					holder.priority.setBackgroundColor(Color.GREEN);
					break;
				case 1:
					holder.priority.setBackgroundColor(Color.YELLOW);
					break;
				case 2:
					holder.priority.setBackgroundColor(Color.RED);
					break;
				default:
					holder.priority.setBackgroundColor(ContextCompat.getColor(context, task.getPriority().getColorRes()));
					break;
				}

			holder.checkbox.setChecked(task.isDone());
			// The box is not clickable, so taps fall through to the row's listener. That listener
			// changes both the box and the stored task together.
			holder.checkbox.setClickable(false);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggle the checkbox when clicked.
				CheckBox checkbox = (CheckBox) v
						.findViewById(R.id.checkBoxDone);
				// The new state is the inverse of what the box shows, not of the stored value. The
				// database row follows the box.
				boolean newState = (checkbox.isChecked()) ? false : true;

				// Set database and views
				TaskManager tm = new TaskManager(context);
				Task task = tm.fetch(v.getId());
				// When fetch finds no row, only the checkbox changes.
				if (task != null) {
					task.setDone(newState);
					tm.getSession().update(task);
				}
				checkbox.setChecked(newState);
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		return convertView;

	}

	static class ViewHolder {
		TextView title;
		TextView description;
		CheckBox checkbox;
		TextView dueToDate;
		TextView priority;
	}

}
