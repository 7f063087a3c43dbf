package deluxe.timetable.main.entity.subject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.fenreno.timetable.R;

import deluxe.timetable.database.Subject;
import deluxe.timetable.main.activities.BaseListActivityOLD;

import java.util.ArrayList;

/**
 * TODO: use SimpleCursorAdapter for a performance boost<br />
 * TODO: set a better strategy om manually calling onResume() to refresh
 * the view. 
 * @deprecated
 */
@Deprecated
public class SubjectListActivity extends BaseListActivityOLD {

	/**
	 * Holds the SubjectManager, which handles the queries for the subjects in the database.
	 */
	private SubjectManager subjectManager;

	/**
	 * Request code used when editing an existing Subject. The result is not
	 * evaluated, the list is refreshed on every result.
	 */
	public final static int REQUEST_SUBJECT_EDIT = 1;

	private final static int REQUEST_SUBJECT_CEATE = 2;

	private final static int M_ADD_SUBJECT = 1;

	private final static String TAG = "Subjectlist";

	/**
	 * Initialise the activity.<br />
	 * Create the subject manager and the view from R.layout.subjectlist and
	 * register the context menu for the ListView.
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// create the view
		setContentView(R.layout.subjectlist);
		setTitle(getString(R.string.manage_subjects));

		// create objects for the subject manager
		subjectManager = new SubjectManager(getApplicationContext());

		// add the context menu for the entries
		registerForContextMenu(getListView());
	}

	@Override
	public final void onResume() {
		super.onResume();
		// get all of the stored subjects
		setListAdapter();
		
		// The subtitle reads the count after setListAdapter() has run. With no subjects, the
		// placeholder adapter has no items, so the count shown is 0.
		getSupportActionBar().setSubtitle(getString(R.string.a_total_of_d_subjects_, getListAdapter().getCount()));
	}

	private void setListAdapter() {
		Log.d(TAG, "setting list adapter");
		final ArrayList<Subject> subjectList = new ArrayList<Subject>(subjectManager.fetchAll());
		if (subjectList.size() > 0) {
			// the list 'subjectList' must be final because it's used in the anon
			// classes
			Log.d(TAG, "creating Adapter for the subjects.");
			// getItemId is overridden to return the subject's database id instead of the position.
			// The context menu relies on this, because info.id is passed straight to fetch().
			ArrayAdapter<Subject> adapter = new ArrayAdapter<Subject>(this, R.layout.iosched_bezel_list_item, subjectList) {
				@Override
				public long getItemId(int position) {
					return subjectList.get(position).getId();
				};

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View row = convertView;
					// A recycled row is reused, and a new one is inflated only when none is given.
					if (row == null) {
						row = getLayoutInflater().inflate(R.layout.iosched_bezel_list_item, parent, false);
					}

					TextView tv = (TextView) row.findViewById(android.R.id.text1);
					tv.setText(subjectList.get(position).getName());

					ImageView iconView = (ImageView) row.findViewById(android.R.id.icon1);
					iconView.setImageDrawable(new ColorDrawable(subjectList.get(position).getColor()));

					return row;
				}
			};

			setListAdapter(adapter);
		} else {
			// empty list
			setListAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.list_content));

			Log.d(TAG, "no subjects - setting add button");
			// set the button for creating a new subject
			Button mBtnCreateNewSubject = (Button) findViewById(R.id.button_create_new_subject);

			mBtnCreateNewSubject.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent createSubject = new Intent(getApplicationContext(), SubjectEditActivity.class);
					// No result is requested here. onResume rebuilds the list when this activity
					// comes back to the front.
					startActivity(createSubject);
				};
			});
		}
		Log.d(TAG, "list adapter is set.");
	}

	@Override
	public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.context_change_subject);
		getMenuInflater().inflate(R.menu.contextmenu_edit_subject, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.id is a subject id, not a list position, because of the getItemId override above.
		final Subject subject = subjectManager.fetch(info.id);

		switch (item.getItemId()) {
		case R.id.subjectEdit:
			Intent editSubject = new Intent(this, SubjectEditActivity.class);
			editSubject.putExtra("subject_id", subject.getId());
			startActivityForResult(editSubject, REQUEST_SUBJECT_EDIT);
			break;
		case R.id.subjectDelete:
			Log.d(TAG, "onListItemClicked(): id: " + info.id);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(subject.getName()).setMessage(getString(R.string.alert_delete_message))
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The subject was loaded when the menu item was chosen, and its id is
							// used here once the user confirms.
							subjectManager.delete(subject.getId());
							// onResume() is called by hand to rebuild the adapter and the subtitle
							// right after the delete.
							onResume();
						}
					}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.subjectNew:
			Intent createSubject = new Intent(this, SubjectEditActivity.class);
			startActivity(createSubject);
			break;
		}

		// Every item counts as handled, including ids not matched above.
		return true;

	}

	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is rebuilt after every result, whatever the request or result code.
		onResume();
	}

	/**
	 * Creates the menu options and icons.<br />
	 * This menu includes a "Create New Subject" button.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// The M_ADD_SUBJECT id is the one matched in onOptionsItemSelected.
		menu.addSubMenu(Menu.NONE, M_ADD_SUBJECT, 0, getString(R.string.subjectliste_create_new_subject)).setIcon(android.R.drawable.ic_menu_add);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles events based on the selected menu item.<br />
	 * This class starts a new {@link SubjectEditActivity} with the request code
	 * REQUEST_SUBJECT_CEATE if the item "Create New Subject" was clicked.
	 */
	@Override
	public final boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {
		// action for creating a new subject:
		case M_ADD_SUBJECT:
			Log.d(TAG, "creating new subject");
			Intent createSubject = new Intent(this, SubjectEditActivity.class);
			startActivityForResult(createSubject, REQUEST_SUBJECT_CEATE);
			break;
			
		}
		// super is called even after the create item has been handled.
		return super.onOptionsItemSelected(item);

	}

}
