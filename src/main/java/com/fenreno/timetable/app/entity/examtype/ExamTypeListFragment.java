/*
 * Lists the stored exam types in name order in a plain one-line list and lets the user create,
 * rename, delete or pick one. Creating and editing share one text-input dialog, which works on the
 * exam type held in activeExamType: createNewEntity fills that field with a blank entity and
 * editEntity fills it with a loaded one. Every path uses the DAO that createListAdapter assigns,
 * so it depends on that method having run first.
 */
package com.fenreno.timetable.app.entity.examtype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenreno.database.greendao.ExamType;
import com.fenreno.database.greendao.ExamTypeDao;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;

import java.util.List;

public class ExamTypeListFragment extends BaseListFragment {

	/**
	 * Assigned only in createListAdapter; deleteEntity, editEntity and the dialog's save all read
	 * it.
	 */
	private com.fenreno.database.dao.ExamTypeDao examTypeDao;
    /**
     * The entity the open dialog will save, either a fresh one with no name or one loaded by id.
     */
    private ExamType activeExamType;
    public final static String KEY_ExamType_ID = "exam_type_id";
    
    @Override
    protected ListAdapter createListAdapter() {
	examTypeDao = new com.fenreno.database.dao.ExamTypeDao(getActivity());

	// The greenDAO query sorts by the Name property, ascending, so the list is alphabetical.
	List<ExamType> examTypes = examTypeDao.getSession().getExamTypeDao().queryBuilder().orderAsc(ExamTypeDao.Properties.Name).list();

	ArrayAdapter<ExamType> adapter = new ArrayAdapter<ExamType>(getActivity(),
		android.R.layout.simple_list_item_1, examTypes) {
	    @Override
	    public long getItemId(final int position) {
		// Reports each row's id as the exam type's database id instead of its position.
		return getItem(position).getId();
	    }
	    
	};
	return adapter;
    }

	@Override
	protected void createNewEntity() {
		activeExamType = new ExamType();
		showEditTextDialog();

	}

    private void showEditTextDialog() {
	final EditText input = new EditText(getActivity());
	// A new entity has no name yet, so the field starts empty; an edited one shows its current
	// name.
	if (activeExamType.getName() != null) {
	    input.setText(activeExamType.getName());
	}
	
	new AlertDialog.Builder(getActivity()).setTitle(R.string.create_new_exam_type_title)
		.setView(input)
		.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
		    public void onClick(final DialogInterface dialog, final int whichButton) {
			// The name is trimmed before saving, and the same save call stores both new and loaded
			// entities.
			activeExamType.setName(input.getText().toString().trim());
			examTypeDao.save(activeExamType);
			refreshList();
		    }
		})
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		    public void onClick(final DialogInterface dialog, final int whichButton) {
		    }
		})
		.show();
    }

	@Override
	protected void deleteEntity(final long id) {
		examTypeDao.delete(id);
		refreshList();
	}

	@Override
	protected void editEntity(final long id) {
		activeExamType = examTypeDao.getSession().getExamTypeDao().load(id);
		showEditTextDialog();
	}

    @Override
    protected void onItemClicked(final long id) {

	if (isSelectable()) {
	    final Intent returnIntent = new Intent();
	    // The chosen id travels back to the calling activity under KEY_ExamType_ID.
	    returnIntent.putExtra(KEY_ExamType_ID, id);
	    getActivity().setResult(Activity.RESULT_OK, returnIntent);
	    getActivity().finish();
	}
    }

}
