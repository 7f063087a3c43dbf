/*
 * Lists the stored locations sorted by name and lets the user add, rename and delete them through
 * a dialog with a single text field. createNewEntity and editEntity first set activeLocation, to a
 * fresh Location or one loaded by id, and then open the same dialog. Its OK button writes the
 * trimmed text into that shared object, saves it through the wrapper DAO and calls refreshList.
 * When isSelectable() is true, tapping a row hands its id back to the calling activity and closes
 * it.
 */
package com.fenreno.timetable.app.entity.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenreno.database.greendao.Location;
import com.fenreno.database.greendao.LocationDao;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;

import java.util.List;

public class LocationListFragment extends BaseListFragment {

    public static final String KEY_LOCATION_ID = "location_id";

    /**
     * Wrapper DAO used for save and delete; its session exposes the greenDAO LocationDao used for
     * queries and loads.
     */
    private com.fenreno.database.dao.LocationDao locationDao;

    private Location activeLocation;

    @Override
    protected ListAdapter createListAdapter() {
        // The DAO is created here, so locationDao stays null until the list adapter has been
        // built; delete, edit and the save dialog all rely on it.
        locationDao = new com.fenreno.database.dao.LocationDao(getActivity());
        List<Location> locations = locationDao.getSession().getLocationDao().queryBuilder()
                .orderAsc(LocationDao.Properties.Name)
                .list();
        ArrayAdapter<Location> adapter = new ArrayAdapter<Location>(getActivity(),
                android.R.layout.simple_list_item_1, locations){
            // Item ids are the rows' database ids, not list positions.
            @Override
            public long getItemId(int position) {
                return getItem(position).getId();
            }
        };
        return adapter;
    }

    @Override
    protected void createNewEntity() {
        activeLocation = new Location();
        showEditTextDialog();
    }

    private void showEditTextDialog() {
        final EditText input = new EditText(getActivity());

        // A new Location has no name, so the field starts empty; an edited one is prefilled with
        // its current name.
        if (activeLocation != null && activeLocation.getName() != null) {
            input.setText(activeLocation.getName());
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_new_location_title)
                .setMessage(R.string.create_new_location_message)
                .setView(input)
                .setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        activeLocation.setName(input.getText().toString().trim());
                        // The same save call serves both the new object from createNewEntity and
                        // the one loaded in editEntity.
                        locationDao.save(activeLocation);
                        refreshList();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /// nothing
                    }
                }).show();
    }

    @Override
    protected void deleteEntity(long id) {
        locationDao.delete(id);
        refreshList();
    }

    @Override
    protected void editEntity(long id) {
        // Loaded through the greenDAO session so the dialog can show the stored name before it is
        // changed.
        activeLocation = locationDao.getSession().getLocationDao().load(id);
        showEditTextDialog();
    }


    @Override
    protected void onItemClicked(long id) {
        // When the list is not selectable, a click does nothing here.
        if (isSelectable()) {
            Intent returnIntent = new Intent();
            // The caller reads the chosen id under KEY_LOCATION_ID.
            returnIntent.putExtra(KEY_LOCATION_ID, id);
            getActivity().setResult(android.app.Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
