/*
 * Lists the stored subjects, each as a row with its name and a colour swatch, and carries out the
 * list actions of the base list fragment: creating, editing and deleting a subject and handling a
 * tap. Create and edit start SubjectEditActivity for a result. A tap either hands the subject id
 * back to the calling activity (in selection mode) or opens SubjectSummaryActivity. Every activity
 * result, whatever its request code, refreshes the list. The adapter works on a copy of the
 * subjects taken when it is built, so row positions map to that snapshot.
 */
package com.fenreno.timetable.app.entity.subject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenreno.database.dao.SubjectDao;
import com.fenreno.database.greendao.Subject;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.entity.BaseListFragment;

import java.util.ArrayList;

/**
 * TODO: use Property classes instead of object copies.
 */
public class SubjectListFragment extends BaseListFragment {
	private SubjectDao subjectManager;
	/**
	 * Integer division makes this request code 10 + 3 = 13; onActivityResult does not look at it.
	 */
	private int KEY_CERATE_SUBJECT = 1024 / 100 + 3;
	private static final int KEY_EDIT_SUBJECT = 0;
	/**
	 * Extra key under which the chosen subject's id is returned to the caller in selection mode.
	 */
	public static final String KEY_SUBJECT_ID = "key_subject_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.manage_subjects));
		// Must exist before createListAdapter runs, since that method loads the subjects through
		// it.
		subjectManager = new SubjectDao(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ListAdapter createListAdapter() {
		final ArrayList<Subject> subjectList = new ArrayList<Subject>(subjectManager.getSubjects());
		ArrayAdapter<Subject> adapter = new ArrayAdapter<Subject>(getActivity(), R.layout.iosched_bezel_list_item, subjectList) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// A recycled row is reused when the list offers one; inflation happens only when
				// convertView is null.
				if (convertView == null) {
					row = getActivity().getLayoutInflater().inflate(R.layout.iosched_bezel_list_item, parent, false);
				}
				TextView tv = (TextView) row.findViewById(android.R.id.text1);
				tv.setText(subjectList.get(position).getName());

				ImageView iconView = (ImageView) row.findViewById(android.R.id.icon1);
				iconView.setImageDrawable(new ColorDrawable(subjectList.get(position).getColor()));

				return row;
			}

			@Override
			public long getItemId(int position) {
				Log.d("Subject list", "getting item at position: " + position);
				// Returns the subject's database id rather than the position, so the item id this
				// adapter hands out identifies the subject itself.
				return subjectList.get(position).getId();
			};

		};
		return adapter;
	}

	@Override
	protected void createNewEntity() {
		Intent createSubject = new Intent(getActivity(), SubjectEditActivity.class);
		startActivityForResult(createSubject, KEY_CERATE_SUBJECT);
	}

	@Override
	protected void deleteEntity(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.delete).setMessage(getString(R.string.alert_delete_message))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Subject list", "user confirmed deletion of " + id);
						// Reached only through the positive button; refreshList follows the delete
						// so the shown rows reflect the removal.
						subjectManager.delete(id);
						refreshList();
					}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void editEntity(long id) {
		Intent editSubject = new Intent(getActivity(), SubjectEditActivity.class);
		// The id travels under the "subject_id" extra, which the create path leaves out.
		editSubject.putExtra("subject_id", id);
		startActivityForResult(editSubject, KEY_EDIT_SUBJECT);
	}

	@Override
	protected void onItemClicked(long id) {
		// In selection mode the tap ends this activity with RESULT_OK and the id, instead of
		// opening anything.
		if (isSelectable()) {
			Log.d("Subject List", "returning subject id " + id);
			Intent returnIntent = new Intent();
			returnIntent.putExtra(KEY_SUBJECT_ID, id);
			getActivity().setResult(Activity.RESULT_OK, returnIntent);
			getActivity().finish();
		} else {
			// Outside selection mode, a tap opens the subject's summary, from where it can be edited.
			Intent summary = new Intent(getActivity(), SubjectSummaryActivity.class);
			summary.putExtra("subject_id", id);
			startActivityForResult(summary, KEY_EDIT_SUBJECT);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes on every result, cancelled ones included, because neither the request code nor
		// the result code is checked.
		refreshList();
	}

	
}
