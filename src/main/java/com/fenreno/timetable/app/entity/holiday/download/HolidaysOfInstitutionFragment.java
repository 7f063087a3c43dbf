/*
 * Lists the holidays of one cloud institution and lets the user import a selection.
 * setInstitutionSubject attaches a BehaviorSubject once. While the fragment is resumed, each
 * emitted institution is turned into row models: holidays that have not yet ended, or a single
 * empty-state row. These are shown in the adapter. The subscription is disposed in onPause and
 * made again in onResume. Rows report checkbox changes through onSelectionChanged into
 * selectedHolidays. That set drives the floating button, which imports the selection and finishes
 * the activity.
 */
package com.fenreno.timetable.app.entity.holiday.download;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyModel;
import com.crashlytics.android.Crashlytics;
import com.fenreno.database.dao.HolidayDao;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.components.epoxy.ModelListAdapter;
import com.fenreno.timetable.app.entity.holiday.HolidayEmptyEpoxyModel;

import de.fenreno.cloudapi.model.CloudHoliday;
import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDate;

import timber.log.Timber;

public class HolidaysOfInstitutionFragment extends BaseFragment implements HolidayDownloadEpoxyModel.SelectionListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * A BehaviorSubject replays its latest institution to each new subscriber, so subscribing
     * again in onResume rebuilds the list without a new emission.
     */
    private BehaviorSubject<CloudInstitution> institutionSubject;
    private ModelListAdapter adapter;
    /**
     * Emptied on every institution emission and filled by row callbacks; this is the set the
     * button imports.
     */
    private final Set<CloudHoliday> selectedHolidays = new HashSet<>();
    private HolidayDao holidayDao;
    /**
     * Cleared in onPause, so a size of 0 tells onResume that no subscription is active.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holidayDao = new HolidayDao(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflater does not apply the root's layout params against the
        // container.
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);

        adapter = new ModelListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume first shows a placeholder row, which the subscription replaces once models
        // arrive.
        adapter.setModels(Collections.<EpoxyModel<?>>singletonList(new PlaceholderEpoxyModel()));
        if (disposables.size() == 0) {
            if (institutionSubject != null) {
                subscribeToInstitution(institutionSubject);
            } else {
                // A missing subject is logged as an exception object and is not thrown, so the
                // placeholder remains.
                Timber.e(new NullPointerException("Subject is null"));
            }
        }
    }

    @Override
    public void onPause() {
        // clear disposes the subscription, so no list updates arrive while paused.
        disposables.clear();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each visibility change re-evaluates whether the button is shown for this page.
        updateFab(visible);
    }

    private void updateFab(boolean visible) {
        FloatingActionButton fab = getFab();
        // Only a non-empty selection on a visible page shows the button with the import handler.
        // Otherwise the button is hidden and the handler removed. fab may be null.
        if (!selectedHolidays.isEmpty() && visible) {
            setFabShown(true);
            if (fab != null) {
                fab.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_cloud_download_white_24dp));
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        importSelectedHolidays();
                    }
                });
            }
        } else {
            setFabShown(false);
            if (fab != null) {
                fab.setOnClickListener(null);
            }
        }
    }

    private void importSelectedHolidays() {
        // The selection is handed to the holiday repository, and each holiday is also inserted
        // through the DAO; only a positive insert result is logged as success.
        getHolidayRepository().importHolidays(selectedHolidays);
        for (CloudHoliday holiday : selectedHolidays) {
            if (holidayDao.insert(holiday) > 0) {
                Timber.d("%s was successfully imported", holiday.getName());
            }
        }

        // Finishing the activity closes the screen after the import.
        getActivity().finish();
    }

    public void setInstitutionSubject(BehaviorSubject<CloudInstitution> subject) {
        if (this.institutionSubject != null) {
            // A second attach throws, so each fragment instance takes its subject only once.
            throw new RuntimeException("this fragment already has a subject attached");
        }

        this.institutionSubject = subject;
        // When not resumed, onResume subscribes later from the stored subject.
        if (isResumed()) {
            subscribeToInstitution(institutionSubject);
        }
    }

    private void subscribeToInstitution(BehaviorSubject<CloudInstitution> subject) {
        Timber.d("Setting up subscription for institution subject");
        subject.map(new Function<CloudInstitution, List<EpoxyModel<?>>>() {
            @Override
            public List<EpoxyModel<?>> apply(CloudInstitution institution) {
                Timber.d("institutionSubject onNext %s", institution);
                // A new institution rebuilds all rows as unchecked models, so the old selection is
                // dropped.
                selectedHolidays.clear();

                final List<CloudHoliday> allHolidays = institution.getHolidays();
                final ArrayList<CloudHoliday> holidaysNotExpired = new ArrayList<>();

                for (CloudHoliday holiday : allHolidays) {
                    // A holiday is kept only while today is strictly before its end date: with end
                    // day D it is listed on D-1 and dropped on D.
                    if (LocalDate.now().isBefore(holiday.getEnd())) {
                        holidaysNotExpired.add(holiday);
                    } else {
                        Timber.i("Removed outdated holiday %s", holiday);
                    }
                }

                List<EpoxyModel<?>> models = new ArrayList<>();

                // With nothing left, the list becomes a single empty-state row naming the
                // institution.
                if (holidaysNotExpired.isEmpty()) {
                    final String institutionName = institution.getName();
                    final String title = getString(R.string.sorry_there_are_no_holidays_for_s_yet_, institutionName);
                    final String message = getString(R.string.holiday_online_empty_message, institutionName);
                    models.add(new HolidayEmptyEpoxyModel(title, message));
                } else {
                    for (CloudHoliday holiday : holidaysNotExpired) {
                        // Holidays the DAO already holds are passed as selected, which shows them
                        // with a check mark and no checkbox.
                        final boolean alreadyImported = holidayDao.exists(holiday);
                        models.add(new HolidayDownloadEpoxyModel(holiday, HolidaysOfInstitutionFragment.this, alreadyImported));
                    }
                }
                return models;
            }
        }).subscribe(new Observer<List<EpoxyModel<?>>>() {

            public void showModels(List<EpoxyModel<?>> models) {
                Timber.d("Subscription onNext(models)");
                // The count is the number of rows, so 3 holidays give "3"; one holiday or the
                // empty-state row gives a single model and no message.
                if (models.size() > 1) {
                    showMessage(getString(R.string.message_received_holidays, models.size()));
                }

                adapter.setModels(models);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<EpoxyModel<?>> models) {
                showModels(models);
            }

            @Override
            public void onError(Throwable e) {
                // Errors only go to crash reporting, and the list keeps whatever models it last
                // showed, possibly the placeholder.
                Crashlytics.logException(e);
            }

            @Override
            public void onComplete() {
                Timber.d("Subscription completed");
            }
        });
    }

    @Override
    public void onSelectionChanged(CloudHoliday holiday, boolean selected) {
        // Visibility is passed as true, so after this change the button shows exactly when the set
        // is non-empty.
        if (selected) {
            selectedHolidays.add(holiday);
        } else {
            selectedHolidays.remove(holiday);
        }
        updateFab(true);
    }
}
