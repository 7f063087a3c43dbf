/*
 * Shows the current user's profile and lets the user change its name, age group, status and
 * institution. onResume subscribes to the ProfileStore stream and redraws the views for each
 * emitted profile. onPause disposes that subscription and cancels the age dialog. Each edit dialog
 * writes the new value both to the base-class settings and to ProfileStore. Choosing an
 * institution either opens the existing one or starts the selection screen under request code 2,
 * and onActivityResult reads that choice back from SharedPreferences.
 */
package com.fenreno.timetable.user.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.entity.cloud.institution.InstitutionRepository;
import com.fenreno.timetable.app.entity.cloud.institution.overview.InstitutionActivity;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionActivity;
import com.fenreno.timetable.app.tool.InputDialogBuilder;
import com.fenreno.timetable.app.tool.MessageUtils;
import com.fenreno.timetable.misc.CountryIntents;
import com.fenreno.timetable.user.account.stundenplan.LogInActivity;

import de.fenreno.cloudapi.core.StatusEnum;
import de.fenreno.cloudapi.helper.CloudStateHelper;
import de.fenreno.cloudapi.helper.account.AccountHelper;
import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import logging.util.Logger;

/**
 * About the current user, displaying name & group.
 */

public class UserProfileFragment extends BaseFragment {

    /**
     * Filled by the view binding in onViewCreated, so these are null before that call.
     */
    @BindView(R.id.profile_name) TextView name;
    @BindView(R.id.profile_institution) TextView schoolText;
    @BindView(R.id.profile_age_group) TextView ageGroupText;
    @BindView(R.id.profile_email) TextView email;
    @BindView(R.id.profile_institution_label) TextView schoolLabel;
    @BindView(R.id.profile_status) TextView statusText;

    /**
     * Holds the subscriptions from both profile reads. They are all disposed in onPause().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Inject
    AccountHelper accountHelper;
    @Inject
    ProfileStore profileStore;
    @Inject
    InstitutionRepository institutionRepository;
    @Inject
    CloudStateHelper connectivity;
    @Inject
    SharedPreferences preferences;
    /**
     * Only the age dialog is kept here, so it is the only dialog that onPause() cancels.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, so they are already set when the base class's
        // onCreate runs.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.user_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist only from here on, so binding happens after inflation and before
        // onResume starts showing profiles.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // fetch user data
        profileStore.observeProfile(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfile>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        handleProfile(userProfile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The stream ends, and the screen keeps whatever
                        // it showed last.
                        Logger.error(e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("Completed");
                    }

                    private void handleProfile(UserProfile userProfile) {
                        Logger.debug("New profile: " + userProfile);
                        showProfile(userProfile);
                    }
                });
    }

    @Override
    public void onPause() {
        // Ends every profile subscription, including those started by selectSchool; the container
        // takes new ones on the next resume.
        disposables.clear();
        // Cancelling keeps the age dialog from outliving the pause. The field is reset so that a
        // later askAgeGroup starts fresh.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        super.onPause();
    }


    /**
     * Dialog to input the age group.
     */
    @OnClick(R.id.profile_age_group_layout)
    void askAgeGroup() {
        InputDialogBuilder ageDialogBuilder = new InputDialogBuilder(getActivity(),
                R.string.profile_school_starting_year_age_group,
                R.string.profile_school_starting_year_age_group_hint) {
            @Override
            public boolean onInput(String input) {
                // The input is trimmed and then parsed, e.g. " 2010 " becomes 2010. Text that is
                // not a whole number in int range, such as "20a" or "99999999999", is refused by
                // returning false, and nothing is stored.
                Integer age;
                try {
                    age = Integer.valueOf(input.trim());
                } catch (NumberFormatException e) {
                    return false;
                }
                Logger.debug("Age group is now " + age);
                // Stored in two places: the base-class settings and the profile store.
                getSettings().setAgeGroup(age);
                profileStore.setAgeGroup(age, true);
                return true;
            }
        };
        // The dialog offers a numeric keyboard.
        ageDialogBuilder.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefills the dialog with the value currently shown on screen.
        ageDialogBuilder.setText(ageGroupText.getText().toString());

        // Kept in the field so onPause() can cancel it.
        dialog = ageDialogBuilder.create();
        dialog.show();
    }

    @OnClick(R.id.profile_name_layout)
    void askName() {
        InputDialogBuilder nameDialog = new InputDialogBuilder(getActivity(), R.string.name_first, R.string.name_first) {
            @Override
            public boolean onInput(String input) {
                // Settings receive the text as typed, and the profile store receives a trimmed
                // copy: " Ana " is kept as " Ana " and as "Ana".
                getSettings().setName(input);
                profileStore.setName(input.trim(), true);
                return true;
            }
        };
        nameDialog.setText(name.getText().toString());
        nameDialog.create().show();
    }

    @OnClick(R.id.profile_status_layout)
    void askStatus() {
        AlertDialog.Builder statusDialog = new AlertDialog.Builder(getActivity());
        // Parallel to R.array.status_array: the item at index which maps to the code at the same
        // index. Both arrays must therefore have the same order and length. Each code must be the
        // exact name of a StatusEnum constant, or valueOf throws IllegalArgumentException.
        final String[] statusCodes = getResources().getStringArray(R.array.status_array_codes);
        statusDialog.setTitle(R.string.my_status)
                .setItems(R.array.status_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item

                        StatusEnum status = StatusEnum.valueOf(statusCodes[which]);
                        getSettings().setStatus(status);
                        profileStore.setStatus(status, true);
                    }
                });
        statusDialog.create().show();
    }

    /**
     * An existing institution opens its overview. Otherwise, an online and logged-in user gets the
     * selection screen, a logged-out user gets the sign-in prompt, and an offline user gets a
     * message. Only the current profile is read, on the main thread.
     */
    @OnClick(R.id.profile_institution_layout)
    void selectSchool() {
        // take(1) turns the long-lived profile stream into a single read, so one click leads to at
        // most one navigation. The subscription also goes into disposables and ends on pause.
        profileStore
                .observeProfile(false)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserProfile>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        handleProfile(userProfile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleProfile(UserProfile profile) {
                        if (profile.getInstitution() != null) {
                            Intent editIntent = new Intent(getActivity(), InstitutionActivity.class);
                            startActivity(editIntent);
                        } else if (connectivity.isOnline()) {
                            if (connectivity.isLoggedIn()) {
                                Intent selectIntent = new Intent(getActivity(), InstitutionSelectionActivity.class);
                                // Request code 2 is the value onActivityResult checks before it
                                // reads the chosen institution.
                                startActivityForResult(selectIntent, 2);
                            } else {
                                showSignInDialog();
                            }
                        } else {
                            MessageUtils.INSTANCE.showMessage(R.string.internet_connection_required, getActivity());
                        }
                    }

                });

    }


    private void showSignInDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setMessage(R.string.sign_in_message);
        alertBuilder.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog can outlive the fragment's attachment, and without an activity
                // openLogin could not build its Intent.
                if (getActivity() != null) {
                    openLogin();
                }
            }
        });

        // The cancel button does nothing beyond the default dismissal.
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBuilder.show();
    }

    private void openLogin() {
        Intent signInIntent = new Intent(getActivity(), LogInActivity.class);
        startActivity(signInIntent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("request: " + requestCode + ", result: " + resultCode);
        // The chosen institution is read from preferences, not from the result intent.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // May return null when nothing is stored. Only an institution that is found gets
            // written to the profile.
            final CloudInstitution institution = CountryIntents.fromPreferences(CloudInstitution.class, preferences);
            if (institution != null) {
                profileStore.setInstitution(institution, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showProfile(UserProfile profile) {
        // set textes
        name.setText(profile.getName());
        statusText.setText(profile.getStatusText(getContext()));
        // A missing value, or a year of 1900 or below, leaves the age text unchanged. For example,
        // 2005 is shown and 0 is not.
        if (profile.getAgeGroup() != null && profile.getAgeGroup() > 1900) {
            ageGroupText.setText(String.valueOf(profile.getAgeGroup()));
        }
        email.setText(profile.getEmail());
        // Without an institution, the label and hint depend on the status: STUDENT asks for a
        // university, and every other status asks for a school.
        if (profile.getInstitution() == null) {
            if (profile.getStatus() == StatusEnum.STUDENT) {
                schoolLabel.setText(R.string.my_university);
                schoolText.setHint(R.string.select_university);
            } else {
                schoolLabel.setText(R.string.my_school);
                schoolText.setHint(R.string.select_school);
            }
        } else {
            schoolText.setText(profile.getInstitution().getName());
        }
    }
}
