/*
 * Shows one institution that is stored in the settings. Each time the activity resumes, it reloads
 * that institution from the cloud repository and pushes the result into a BehaviorSubject that the
 * pager adapter receives, so its pages get the latest value. If the fresh institution has no place
 * id and no earlier verification is recorded in prefs, it searches the places API by the
 * institution's name and shows the suggestions on the overview page. It then asks about the
 * candidates one at a time, and a yes applies the candidate and writes the institution back to the
 * repository. With no stored institution, or from the menu, the selection activity is started, and
 * cancelling it finishes this activity.
 */
package com.fenreno.timetable.app.entity.cloud.institution.overview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.activities.BaseActivityWithViewPager;
import com.fenreno.timetable.app.entity.cloud.institution.creation.InstitutionUpdater;
import com.fenreno.timetable.app.entity.cloud.institution.selection_steps.InstitutionSelectionActivity;
import com.fenreno.timetable.misc.CountryIntents;
import com.fenreno.timetable.misc.places.InstitutionData;
import com.fenreno.timetable.misc.places.PlaceResponse;
import com.fenreno.timetable.misc.places.PlacesApi;

import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class InstitutionActivity extends BaseActivityWithViewPager {

    @Inject
    CloudRepository repository;

    @Inject
    SharedPreferences prefs;

    /**
     * Candidates from the last place search. showUpdateDialog removes them from the front, so the
     * list shrinks as the user rejects candidates.
     */
    private List<InstitutionData> institutionData;
    /**
     * A BehaviorSubject hands its latest institution to every new subscriber, so pages created
     * after a load finished still receive it.
     */
    private final BehaviorSubject<CloudInstitution> institutionSubject = BehaviorSubject.create();
    /**
     * Holds the repository subscriptions. clear(), not dispose(), is used on pause so that the
     * next onResume can add new ones.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate, so repository and prefs are already set
        // during the base class's creation work.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, rather than in onCreate, means that returning from the selection
        // activity reads the newly stored institution.
        loadInstitution();
    }

    @Override
    protected void onPause()
    {
        // Drops any pending load or update, so their callbacks no longer run while the activity is
        // paused.
        disposables.clear();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Completing the subject tells subscribers that no further institutions will come.
        institutionSubject.onComplete();
        super.onDestroy();
    }

    /**
     * The title is set through updateTitle in loadInstitution, which runs from onResume.
     */
    @Override
    protected void setupActionBar(ActionBar actionBar) {
        // empty because onResume()
    }

    /**
     * The flag is kept per institution id. It is set when the user confirms a candidate, when the
     * search finds nothing, or when the candidates run out.
     */
    private boolean isCityVerificationRequested(CloudInstitution institution) {
        return prefs.getBoolean("requested_city_verification_of_" + institution.getId(), false);
    }

    /**
     * The subtitle prefers the address, then the city name, and is otherwise cleared. For example,
     * with no address and a city, the subtitle is the city name. A null institution gets the
     * generic title and no subtitle.
     */
    protected void updateTitle(ActionBar actionBar, CloudInstitution cloudInstitution) {
        if (cloudInstitution != null) {
            actionBar.setTitle(cloudInstitution.getName());
            if (cloudInstitution.getAddress() != null) {
                actionBar.setSubtitle(cloudInstitution.getAddress());
            } else if (cloudInstitution.getCity() != null) {
                actionBar.setSubtitle(cloudInstitution.getCity().getName());
            } else {
                actionBar.setSubtitle((CharSequence) null);
            }
        } else {
            actionBar.setTitle(R.string.institution);
            actionBar.setSubtitle(null);
        }
    }

    private void markCityVerificationRequested(CloudInstitution institution) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("requested_city_verification_of_" + institution.getId(), true);
        editor.apply();
    }

    @Override
    protected void fabAction() {
        // unused
    }

    @Override
    protected PagerAdapter createPagerAdapter()
    {
        return new InstitutionPagerAdapter( this , getSupportFragmentManager(), institutionSubject );
    }

    /**
     * @return the page showing the institution's details
     */
    private InstitutionOverviewFragment getOverview() {
        // Reaches the adapter through the pager view and casts it to the type returned by
        // createPagerAdapter.
        return ((InstitutionPagerAdapter) ((ViewPager) findViewById(R.id.task_fragment_pager)).getAdapter()).getOverview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult");
        // A cancelled selection finishes this activity because no institution is left to show.
        // RESULT_OK does nothing here, since onResume reloads the stored choice.
        if (REQUEST_CHOOSE_INSTITUTION == requestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        } else {
            // Other request codes are only logged as errors.
            Timber.e(new IllegalStateException(String.format("Unhandled request code %s", requestCode)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ID_CHANGE_SCHOOL, 0, R.string.change_school);
        return super.onCreateOptionsMenu(menu);
    }

    private void fetchInstitutionDetails(final CloudInstitution institution) {
        Timber.d("Institution details loaded for: %s", institution.getName());
        // The search runs only for an institution without a place id whose verification flag is
        // not yet set, so it stops once the flag is written.
        if (institution.getPlaceId() == null && !isCityVerificationRequested(institution)){
            Timber.d(" - going to fetch details from google");

            // Retrofit runs the search asynchronously, and on Android it delivers the callbacks on
            // the main thread.
            PlacesApi.getInstance().searchPlace(institution.getName()).enqueue(new Callback<PlaceResponse>() {
                @Override
                public void onResponse(Call<PlaceResponse> call, Response<PlaceResponse> response) {
                    Timber.d("Place response got");
                    PlaceResponse placeResponse = response.body();
                    if (placeResponse != null && placeResponse.hasResults()) {
                        // Replaces any earlier candidates; showUpdateDialog consumes this list.
                        institutionData = placeResponse.results;
                        getOverview().showPlaceSuggestions(institution, institutionData);
                        if (institution.getPlaceId() == null)
                            showUpdateDialog(institution);
                    } else {
                        // No results sets the flag, so this institution is not searched again.
                        getOverview().showNoPlaceFound(institution);
                        markCityVerificationRequested(institution);
                    }
                }

                @Override
                public void onFailure(Call<PlaceResponse> call, Throwable t) {
                    // A failure is only logged and sets no flag, so the search is tried again on
                    // the next resume.
                    Timber.d("Failure got");
                    Crashlytics.logException(t);
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ID_CHANGE_SCHOOL:
                startInstitutionSelection();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Reports every item as handled, including ones that match no case.
        return true;
    }

    private void startInstitutionSelection() {
        Intent intent = new Intent(getApplicationContext(), InstitutionSelectionActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_INSTITUTION);
    }

    private static final int REQUEST_CHOOSE_INSTITUTION = 2;

    private static final int MENU_ID_CHANGE_SCHOOL = 17;

    private void loadInstitution() {
        // The stored copy may be stale, so it is only used for the title and as a fallback until
        // the reload answers.
        final CloudInstitution requestedInstitution = CountryIntents.fromPreferences(CloudInstitution.class, getSettings());
        updateTitle(getSupportActionBar(), requestedInstitution);
        if (requestedInstitution != null) {
            // we need to (re-)load the institution to have the most recent data
            repository
                    .getInstitution(requestedInstitution.getId())
                    .firstOrError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver< CloudInstitution >() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Adding the subscription lets onPause cancel the reload.
                            disposables.add( disposable );
                        }
                        @Override
                        public void onSuccess( CloudInstitution freshInstitution) {
                            Timber.d("Institution received: %s", freshInstitution);
                            // store fresh data
                            CountryIntents.save(freshInstitution, InstitutionActivity.this.getSettings());
                            // props to listener
                            institutionSubject.onNext(freshInstitution);
                            // fresh data update?
                            InstitutionActivity.this.fetchInstitutionDetails(freshInstitution);
                        }
                        @Override
                        public void onError(Throwable e) {
                            // On error the stored copy is emitted so the pages still have data. No
                            // place search runs in this case.
                            Timber.e(String.format("Reloading institution failed (not critical): %s", e));
                            // fall back to the known data
                            institutionSubject.onNext( requestedInstitution );
                        }
                    });
        } else {
            startInstitutionSelection();
        }
    }

    private void updateInstitution(final CloudInstitution cloudInstitution, InstitutionData data) {
        Timber.d("Going to update institution with %s", data);
        // InstitutionUpdater.apply gets the institution and the chosen candidate, and that same
        // institution object is then sent to the repository.
        InstitutionUpdater.apply(cloudInstitution, data);
        repository
                .update(cloudInstitution)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver< CloudInstitution >(){
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add( disposable );
                    }

                    @Override
                    public void onSuccess( CloudInstitution updatedCloudInstitution) {
                        // The server's returned version replaces the stored one, and the overview
                        // page and title are refreshed from it.
                        getOverview().refresh();
                        CountryIntents.save(updatedCloudInstitution, InstitutionActivity.this.getSettings());
                        if (getSupportActionBar() != null)
                            InstitutionActivity.this.updateTitle(getSupportActionBar(), updatedCloudInstitution);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Timber.v(throwable);
                        // The error is only logged. The verification flag was already set by the
                        // yes button, so no new search follows.
                        Timber.e(new Error(String.format("Institution update failed  with %s", throwable)));
                    }
                });
    }

    /**
     * Shows one dialog per candidate and takes each candidate from the front of the list. With
     * three results, the first dialog shows result 0 and leaves two, and each no shows the next
     * one. After the third no, the list is empty and the call only sets the flag. Dismissing a
     * dialog without pressing a button sets nothing.
     */
    private void showUpdateDialog(final CloudInstitution cloudInstitution) {
        if (institutionData != null && !institutionData.isEmpty()) {

            // The local variable shadows the field and is captured by the yes handler.
            final InstitutionData institutionData = this.institutionData.remove(0);

            StringBuilder msg = new StringBuilder();
            msg.append(institutionData.getName()).append("\n");
            msg.append(institutionData.address).append("\n\n");
            msg.append(getString(R.string.question_is_this_data_correct_));

            // Checked both before building the dialog and again before showing it, because showing
            // a dialog for a finishing activity can throw.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.update_for_institution_found, cloudInstitution.getName()));
                builder.setMessage(msg.toString());

                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        markCityVerificationRequested(cloudInstitution);
                        updateInstitution(cloudInstitution, institutionData);
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showUpdateDialog(cloudInstitution);
                    }
                });
                // Don't know is treated the same as no and moves on to the next candidate.
                builder.setNeutralButton(R.string.dont_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showUpdateDialog(cloudInstitution);
                    }
                });
                if (!isFinishing()) {
                    builder.show();
                }
            }
        } else {
            // No candidates are left, so the flag is set and no further search runs for this
            // institution.
            markCityVerificationRequested(cloudInstitution);
        }
    }


}
