/*
 * Lists the stored teachers sorted by name and lets the user add, rename or delete them, using one
 * text-input dialog for both adding and renaming. The teacher being added or edited is kept in
 * activeTeacher, which createNewEntity or editEntity set and the dialog's OK handler then names
 * and saves. When the list is in selection mode, tapping a teacher returns its id to the calling
 * activity and closes it.
 */
package com.fenreno.timetable.app.entity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenreno.database.greendao.Teacher;
import com.fenreno.database.greendao.TeacherDao;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;

import java.util.List;

/**
 * Fragment to display list of teachers.
 */
public class TeacherListFragment extends BaseListFragment {

	/**
	 * Intent extra key under which the chosen teacher's id is returned as a long.
	 */
	public static final String KEY_TEACHER_ID = "teacher_id";
	/**
	 * Target of the open dialog; each createNewEntity or editEntity call replaces it before the
	 * dialog reads it.
	 */
	private Teacher activeTeacher;
	private com.fenreno.database.dao.TeacherDao teacherDao;

	/**
	 * Creates teacherDao as well as the adapter, so the save, delete and edit handlers below depend on
	 * this having run. Teachers are listed in ascending name order.
	 */
	protected ListAdapter createListAdapter() {
		teacherDao = new com.fenreno.database.dao.TeacherDao(getActivity());
		List<Teacher> teachers = teacherDao.getSession().getTeacherDao().queryBuilder()
				.orderAsc(TeacherDao.Properties.Name).list();
		ArrayAdapter<Teacher> adapter = new ArrayAdapter<Teacher>(
				getActivity(), android.R.layout.simple_list_item_1, teachers) {
			@Override
			public long getItemId(int position) {
				// Uses the teacher's database id as the item id, so adapter ids are primary keys
				// rather than list positions.
				return this.getItem(position).getId();
			}
		};
		return adapter;
	}

	@Override
	protected void createNewEntity() {
		activeTeacher = new Teacher();
		showEditTextDialog();
	}

	private void showEditTextDialog() {
		final EditText input = new EditText(getActivity());
		// Pre-fills the field only for a teacher that already has a name; a new Teacher starts
		// empty.
		if (activeTeacher.getName() != null)
			input.setText(activeTeacher.getName());

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.create_new_teacher_title)
				.setMessage(R.string.create_new_teacher_message).setView(input)
				.setPositiveButton(getString(R.string.okay),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Surrounding whitespace is trimmed, so an input of only spaces is
								// stored as an empty name.
								activeTeacher.setName(input.getText().toString()
										.trim());
								teacherDao.save(activeTeacher);
								refreshList();
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing here ;)

							}
						});
		alert.show();
	}

	@Override
	protected void deleteEntity(long id) {
		teacherDao.delete(id);
		refreshList();
	}

	@Override
	protected void editEntity(long id) {
		// Loads the stored teacher by id so the same dialog acts as a rename form, pre-filled with
		// the current name.
		activeTeacher = teacherDao.getSession().getTeacherDao().load(id);
		showEditTextDialog();
	}

	@Override
	protected void onItemClicked(long id) {
		// Outside selection mode a click does nothing here.
		if (isSelectable()) {
			// Prepare data intent
			Intent returnIntent = new Intent();
			returnIntent.putExtra(KEY_TEACHER_ID, id);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		}
	}

}
