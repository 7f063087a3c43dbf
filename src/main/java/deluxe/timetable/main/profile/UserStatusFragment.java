/*
 * Lets the user choose pupil, student, parent or teacher with radio buttons and saves each choice
 * to the profile as soon as it changes. The OK button is enabled once a status is preselected from
 * the profile or picked. A click opens MainpageActivity and finishes the host activity.
 * onCreateView must look up the button before preselecting, because preselection enables it.
 */
package deluxe.timetable.main.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.fenreno.timetable.R;

import deluxe.core.profile.Profile;
import deluxe.core.profile.ProfileManager;
import deluxe.core.profile.UserStatus;
import deluxe.timetable.main.MainpageActivity;

public class UserStatusFragment extends SherlockFragment {

	private Button confirm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ProfileManager pm = new ProfileManager(getSherlockActivity());
		Profile profile = pm.getProfile();

		View view = inflater.inflate(R.layout.user_status, container, false);

		// This must come before preSelectStatus, which calls setEnabled on confirm.
		confirm = (Button) view.findViewById(R.id.buttonOkay);

		preSelectStatus(profile.getStatus(), view);
		setUpConfirmButton(); // wire up the ok button
		setUpListener(view); // wire up radio buttons

		return view;
	}

	private void setUpConfirmButton() {
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent app = new Intent(getSherlockActivity(), MainpageActivity.class);
				startActivity(app);
				// Finishing the host activity drops it from the back stack, so Back from the main
				// page does not return to this screen.
				getSherlockActivity().finish();
			}
		});
	}

	/**
	 * Any status without a case, such as unknown, leaves every radio unchecked. In that case the
	 * button keeps whatever enabled state the layout gives it.
	 */
	private void preSelectStatus(UserStatus status, View view) {
		RadioButton radio = null;
		switch (status) {
		case pupil:
			radio = (RadioButton) view.findViewById(R.id.radioPupil);
			break;

		case student:
			radio = (RadioButton) view.findViewById(R.id.radioStudent);
			break;
		case parent:
			radio = (RadioButton) view.findViewById(R.id.radioParent);
			break;

		case teacher:
			radio = (RadioButton) view.findViewById(R.id.radioTeacher);
			break;

		default:
			break;
		}
		if (radio != null) {
			radio.setChecked(true);
			confirm.setEnabled(true);
		}
	}

	private void setUpListener(View view) {
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.radioGroupStatus);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The id is read back from the group, and each known id is mapped to its status.
				final int id = group.getCheckedRadioButtonId();
				UserStatus status;
				switch (id) {
				case R.id.radioPupil:
					status = UserStatus.pupil;
					break;
				case R.id.radioStudent:
					status = UserStatus.student;
					break;
				case R.id.radioParent:
					status = UserStatus.parent;
					break;
				case R.id.radioTeacher:
					status = UserStatus.teacher;
					break;

				// When no known button is checked, for example when the group reports -1 after
				// being cleared, the result is unknown and nothing is saved.
				default:
					status = UserStatus.unknown;
					break;
				}
				if (status != UserStatus.unknown) {
					// The profile is reloaded here instead of using the one from onCreateView. The
					// save therefore writes the latest stored values with only the status
					// replaced.
					final ProfileManager pm = new ProfileManager(getSherlockActivity());
					final Profile profile = pm.getProfile();
					profile.setStatus(status);
					pm.saveProfile(profile);

					// Picking any known status is enough to allow moving on.
					confirm.setEnabled(true);
				}
			}

		});
	}

}
