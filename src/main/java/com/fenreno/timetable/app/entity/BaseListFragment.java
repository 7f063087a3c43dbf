/*
 * Subclasses supply the adapter and the entity actions. This base sets the adapter once the
 * activity exists, registers the list for the context menu, and maps the FAB, taps and menu items
 * onto the abstract methods by item id. isSelectable reads the "selectable" argument for
 * subclasses.
 */
package com.fenreno.timetable.app.entity;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenreno.timetable.R;

/**
 * Base of the entity lists EntityListActivity shows. The subclass builds the list's adapter, whose
 * item ids are the entities' database ids. The FAB creates an entity, a tap goes to
 * {@link #onItemClicked(long)}, and a long press offers edit and delete.
 */
public abstract class BaseListFragment extends ListFragment implements FabClickHandler {

    /**
     * Item ids of the context menu, matched in onContextItemSelected.
     */
    private static final int MENU_EDIT = 1;
    private static final int MENU_DELETE = 2;

    /**
     * The order a sortable list is shown in; null until the user picks one.
     */
    protected EntitySortableEnum sortBy;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the list view exists by now; registering it for the context menu is
        // what makes a long press call onCreateContextMenu.
        refreshList();
        registerForContextMenu(getListView());
    }

    /**
     * @return the list's rows, with the entity ids as item ids
     */
    protected abstract ListAdapter createListAdapter();

    protected abstract void createNewEntity();

    protected abstract void deleteEntity(long id);

    protected abstract void editEntity(long id);

    protected abstract void onItemClicked(long id);

    /**
     * @return true when the list was opened to choose an entity for the caller
     */
    protected boolean isSelectable() {
        // False when the fragment has no arguments or no "selectable" flag.
        return getArguments() != null && getArguments().getBoolean("selectable", false);
    }

    /**
     * Builds the rows anew from the database.
     */
    protected void refreshList() {
        setListAdapter(createListAdapter());
    }

    @Override
    public void onFabClick() {
        createNewEntity();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter's item id, the entity's id, is passed on; the position is not used.
        onItemClicked(id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.edit);
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The id is the adapter's item id for the pressed row, which is why createListAdapter must
        // use entity ids.
        final long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
        switch (item.getItemId()) {
            case MENU_EDIT:
                editEntity(id);
                return true;
            case MENU_DELETE:
                deleteEntity(id);
                return true;
            default:
                // Items this menu did not add go to the default handling.
                return super.onContextItemSelected(item);
        }
    }
}
