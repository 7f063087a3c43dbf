/*
 * Lists the exam groups by name and lets the user add, rename and delete them through one text
 * dialog, or pick one when the screen is opened to choose. createListAdapter creates groupDao,
 * which every other method uses, so it has to run before them. createNewEntity and editEntity both
 * put a group into activeGroup and open the same dialog, whose OK button writes that group with
 * insertOrReplace. Each change is followed by refreshList.
 */
package com.fenreno.timetable.app.entity.generic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenreno.database.dao.ExamGroupDao;
import com.fenreno.database.greendao.ExamGroup;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;

import java.util.List;

/**
 * The exam groups (EntityListActivity type 8), sorted by name. Opened to choose, a tap returns the
 * group's id under {@link #KEY_EXAM_GROUP_ID}.
 */
public class EntityListFragment extends BaseListFragment {

    public static final String KEY_EXAM_GROUP_ID = "exam_group_id";

    private ExamGroupDao groupDao;
    /**
     * The group the dialog names: a new ExamGroup from createNewEntity or the stored one from
     * editEntity. The OK listener reads this field when it is pressed, not when the dialog opens.
     */
    private ExamGroup activeGroup;

    @Override
    protected ListAdapter createListAdapter() {
        groupDao = new ExamGroupDao(getActivity());
        final List<ExamGroup> groups = groupDao.getSession().getExamGroupDao().queryBuilder()
                .orderAsc(com.fenreno.database.greendao.ExamGroupDao.Properties.Name).list();
        return new ArrayAdapter<ExamGroup>(getActivity(), android.R.layout.simple_list_item_1, groups) {
            @Override
            public long getItemId(int position) {
                // Item ids are the groups' database keys, and these are the keys deleteEntity and
                // editEntity hand to deleteByKey and getById.
                return getItem(position).getId();
            }
        };
    }

    @Override
    protected void createNewEntity() {
        activeGroup = new ExamGroup();
        showEditTextDialog();
    }

    /**
     * Names a new group or renames the one being edited; OK saves it under its id.
     */
    private void showEditTextDialog() {
        final EditText input = new EditText(getActivity());
        if (activeGroup.getName() != null) {
            input.setText(activeGroup.getName());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_group)
                .setView(input)
                .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        activeGroup.setName(input.getText().toString().trim());
                        // A global id is fetched only once, so renaming keeps the group's existing
                        // one.
                        if (activeGroup.getGlobalId() == null) {
                            activeGroup.setGlobalId(groupDao.getCreateGlobalId());
                        }
                        // A new group, whose id is still null, is inserted, and an edited one
                        // replaces the row with its key.
                        groupDao.getSession().getExamGroupDao().insertOrReplace(activeGroup);
                        refreshList();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected void deleteEntity(long id) {
        groupDao.getSession().getExamGroupDao().deleteByKey(id);
        refreshList();
    }

    @Override
    protected void editEntity(long id) {
        activeGroup = groupDao.getById(id);
        showEditTextDialog();
    }

    @Override
    protected void onItemClicked(long id) {
        // When the list is not opened to choose, a tap does nothing here.
        if (isSelectable()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_EXAM_GROUP_ID, id);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
