/*
 * Shows every lesson type sorted by name in a plain list, lets the user create or rename one
 * through a dialog with a single text field, and deletes entries by id. When the list is in
 * selectable mode, a click hands the chosen id back to the calling activity as its result and
 * closes it. `activeLessonType` holds the entity the dialog is editing: `createNewEntity` and
 * `editEntity` set it before the dialog opens, and OK writes the text into it and saves it.
 * `lessonTypeDao` is only assigned in `createListAdapter`, so that has to run before the other
 * callbacks use it.
 */
package com.fenreno.timetable.app.entity.lessontype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenreno.database.greendao.LessonType;
import com.fenreno.database.greendao.LessonTypeDao;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;

import java.util.List;

public class LessonTypeListFragment extends BaseListFragment {

    /**
     * Extra key under which the chosen lesson type's database id is placed in the result intent.
     */
    public static final String KEY_LESSONTYPE_ID = "lesson_type_id";

    private com.fenreno.database.dao.LessonTypeDao lessonTypeDao;
    private LessonType activeLessonType;

    @Override
    protected ListAdapter createListAdapter() {
        // The DAO is replaced each time the adapter is built; delete, edit and the dialog's save
        // all use the instance set here.
        lessonTypeDao = new com.fenreno.database.dao.LessonTypeDao(getActivity());
        List<LessonType> lessonTypes = lessonTypeDao.getSession().getLessonTypeDao().queryBuilder().orderAsc(LessonTypeDao.Properties.Name).list();
        ArrayAdapter<LessonType> adapter = new ArrayAdapter<LessonType>(getActivity(),
                android.R.layout.simple_list_item_1, lessonTypes) {
            @Override
            public long getItemId(int position) {
                // Returns the database id instead of the list position, so the ids passed to the
                // edit, delete and click callbacks are entity ids.
                return getItem(position).getId();
            }
        };
        return adapter;
    }

    @Override
    protected void createNewEntity() {
        activeLessonType = new LessonType();
        showEditTextDialog();
    }

    private void showEditTextDialog() {
        final EditText input = new EditText(getActivity());

        // A new lesson type has no name, so the field starts empty; when editing, the current name
        // is filled in.
        if (activeLessonType.getName() != null) {
            input.setText(activeLessonType.getName());
        }

        new AlertDialog.Builder(getActivity()).setTitle(R.string.create_new_lesson_type_title)
                .setMessage(R.string.create_lessontype_message).setView(input)
                .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The trimmed text is stored, the entity is saved, and the list is
                        // reloaded so the new or renamed entry appears in name order.
                        activeLessonType.setName(input.getText().toString().trim());
                        lessonTypeDao.save(activeLessonType);
                        refreshList();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            // Cancel saves nothing, so the edited entity is left untouched in the database.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    @Override
    protected void deleteEntity(long id) {
        lessonTypeDao.delete(id);
        refreshList();
    }

    @Override
    protected void editEntity(long id) {
        activeLessonType = lessonTypeDao.getSession().getLessonTypeDao().load(id);
        showEditTextDialog();
    }

    @Override
    protected void onItemClicked(long id) {
        // Outside selectable mode a click does nothing here.
        if (isSelectable()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_LESSONTYPE_ID, id);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
