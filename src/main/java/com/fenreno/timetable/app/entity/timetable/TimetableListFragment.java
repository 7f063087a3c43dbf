/*
 * Lists all timetables, draws the active one in green, and lets the user add, rename and delete
 * them. createListAdapter reloads the timetables and the action bar texts each time it runs.
 * createNewEntity and editEntity put the timetable to work on into activeSchedule before the name
 * dialog opens, and the dialog's OK button saves it and refreshes. A click either hands the id
 * back to the calling screen in selectable mode or makes that timetable the active one.
 */
package com.fenreno.timetable.app.entity.timetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenreno.database.greendao.Timetable;
import com.fenreno.database.repository.TimetableRepository;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;

import deluxe.timetable.main.tool.Tools;

import java.util.List;

public class TimetableListFragment extends BaseListFragment {

    /**
     * Extra under which a selected timetable's id goes back to the caller.
     */
    public static final String KEY_SCHEDULE_ID = "schedule_id";


    /**
     * Rebuilt on each createListAdapter call, then used for saving, deleting, loading and
     * activating timetables.
     */
    private TimetableRepository timetableManager;

    /**
     * Shared between the entity callbacks and the dialog's OK handler, which writes the name into
     * it and saves it.
     */
    private Timetable activeSchedule;

    @Override
    protected ListAdapter createListAdapter() {
        // Read once when the adapter is built, so the green highlight follows the active id as it
        // was at that moment.
        final TimetableRepository activeTimetable = new TimetableRepository(getActivity());
        timetableManager = new TimetableRepository(getActivity());


        // The adapter below keeps this list for getItemId, so ids match the rows until the next
        // rebuild.
        final List<Timetable> schedules = timetableManager.getAllTimetables();

        Log.d("Schedule Manager", schedules.size() + " timetables loaded");


        // The title and subtitle are set here, so they are updated on every refresh, with the
        // subtitle showing the current timetable count.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.all_your_schedules);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(getString(R.string.currently__timetables, schedules.size()));

        // simple_list_item_1 shows each Timetable through its toString.
        ArrayAdapter<Timetable> adapter = new ArrayAdapter<Timetable>(getActivity(),
                android.R.layout.simple_list_item_1, schedules){


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view =  super.getView(position,convertView,parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                // The row whose database id equals the active timetable id is drawn in green, a
                // recycled row of another one in the text colour again.
                if(getItemId(position)==activeTimetable.getCurrentTimetableId(R.string.timetable)){
                    tv.setTextColor(Color.GREEN);
                } else {
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                }
                return view;
            }

            @Override
            public long getItemId(int position) {
                // Returns the database id, so click, edit and delete callbacks receive timetable
                // ids.
                return schedules.get(position).getId();
            }
        };
        return adapter;
    }

    @Override
    protected void createNewEntity() {
        // A new Timetable has no id, so saving it inserts a row.
        activeSchedule = new Timetable();
        showEditTextDialog();
    }

    private void showEditTextDialog() {
        final EditText input = new EditText(getActivity());
        // activeSchedule is not null-checked here; createNewEntity or editEntity must set it
        // before this is called.
        if (activeSchedule.getName() != null) {
            // When renaming, the current name is filled in; a new timetable starts with an empty
            // field.
            input.setText(activeSchedule.getName());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("Create a new Schedule")
                .setMessage("")
                .setView(input)
                .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The input is trimmed, and a blank entry is saved as an empty name.
                        activeSchedule.setName(input.getText().toString().trim());
                        timetableManager.save(activeSchedule);
                        refreshList();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    @Override
    protected void deleteEntity(long id) {
        // Deletes by id, then refreshes so the row and the count in the subtitle change.
        timetableManager.delete(id);
        refreshList();
    }

    @Override
    protected void editEntity(long id) {
        // Loads the stored timetable with its id, so the dialog renames that row.
        activeSchedule = timetableManager.getSession().getTimetableDao().load(id);
        showEditTextDialog();
    }


    @Override
    protected void onItemClicked(long id) {
        // In selectable mode a click returns the id to the caller and closes the screen. Otherwise
        // it makes the timetable active and refreshes the list so the green highlight moves to it.
        if (isSelectable()) {
            Intent returnIntent = new Intent();
            // The id goes back under KEY_SCHEDULE_ID with RESULT_OK, and finishing the activity
            // returns it to the caller.
            returnIntent.putExtra(KEY_SCHEDULE_ID, id);
            getActivity().setResult(android.app.Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
        /// set as active schedule
        else {
            // Written to preferences first, then reloaded only to show its name in the toast.
            timetableManager.setActiveId(id);
            Timetable selected = timetableManager.getById(id);
            // The toast combines the timetable's name with the is_active text.
            Tools.longToast(selected.getName() + " " + getString(R.string.is_active), getActivity());
            refreshList();
        }
    }

}
