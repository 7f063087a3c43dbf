/*
 * Shows the username and password from the stored profile in the two edit fields of the
 * profile_credentials layout. The profile is loaded again through ProfileManager each time the
 * view is created. It also keeps the status text and recover button from the layout. setStatus
 * only works after onCreateView has assigned those views.
 */
package deluxe.timetable.main.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenreno.timetable.R;

import deluxe.core.profile.Profile;
import deluxe.core.profile.ProfileManager;

public class UserCredentialsFragment extends SherlockFragment {

	private Profile profile;
	private TextView mEmailEdit;
	private TextView mPasswordEdit;
	private TextView mTextViewStatus;
	private Button recoverButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ProfileManager pm = new ProfileManager(getSherlockActivity());
		// A fresh ProfileManager is built from the host activity on every view creation, so the
		// fields show the values stored at that moment.
		profile = pm.getProfile();

		View view = inflater.inflate(R.layout.profile_credentials, container, false);

		mEmailEdit = (EditText) view.findViewById(R.id.email_edit);
		mEmailEdit.setText(profile.getUsername());

		mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
		mPasswordEdit.setText(profile.getPassword());

		mTextViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
		recoverButton = (Button) view.findViewById(R.id.button_recover);

		return view;
	}

	/**
	 * Makes the status text visible before setting it. It depends on onCreateView having already
	 * run; before that mTextViewStatus is null.
	 */
	private void setStatus(String status) {
		mTextViewStatus.setVisibility(View.VISIBLE);
		mTextViewStatus.setText(status);
	}
}
