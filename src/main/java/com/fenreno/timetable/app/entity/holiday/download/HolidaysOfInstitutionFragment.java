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

import com.airbnb.epoxy.d_2;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.threeten.bp.LocalDate;

/**
 * Lists an institution's holidays from a subject and imports the ones the user ticks.
 */
public class HolidaysOfInstitutionFragment extends BaseFragment implements HolidayDownloadEpoxyModel.SelectionListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private io.reactivex.subjects.a_2<CloudInstitution> institutionSubject;
    private ModelListAdapter adapter;
    /**
     * A set, so ticking the same holiday twice keeps one entry. It is cleared on every new
     * institution emission.
     */
    private final Set<CloudHoliday> selectedHolidays = new HashSet<>();
    private HolidayDao holidayDao;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        holidayDao = new HolidayDao(k());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, view);

        adapter = new ModelListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(j()));

        return view;
    }


    @Override
    public void v() {
        super.v();
        // The placeholder stays until the subject emits a list for this visit.
        adapter.setModels(Collections.<d_2<?>>singletonList(new PlaceholderEpoxyModel()));
        if (disposables.b() == 0) {
            if (institutionSubject != null) {
                subscribeToInstitution(institutionSubject);
            } else {
                // A missing subject is passed to d.a.a_2.c as an exception object and is not
                // thrown, so the placeholder remains.
                d.a.a_2.c(new NullPointerException("Subject is null"));
            }
        }
    }

    @Override
    public void w() {
        disposables.a();
        super.w();
    }

    @Override
    public void g(boolean visible) {
        super.g(visible);
        updateFab(visible);
    }

    private void updateFab(boolean visible) {
        FloatingActionButton fab1 = getFab();
        // Only a non-empty selection on a visible page gets the import handler. Otherwise the
        // handler is removed and a tap does nothing. fab1 may be null.
        if (!selectedHolidays.isEmpty() && visible) {
            setFabShown(false);
            if (fab1 != null) {
                fab1.setImageDrawable(ContextCompat.getDrawable(j(), R.drawable.ic_cloud_download_white_24dp));
                fab1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        importSelectedHolidays();
                    }
                });
            }
        } else {
            setFabShown(true);
            if (fab1 != null) {
                fab1.setOnClickListener(null);
            }
        }
    }

    private void importSelectedHolidays() {
        // Holidays go both to the repository and to holidayDao. Only inserts returning a positive
        // value produce the log line.
        getHolidayRepository().importHolidays(selectedHolidays);
        for (CloudHoliday holiday : selectedHolidays) {
            if (holidayDao.insert(holiday) > 0) {
                d.a.a_2.b("%s was successfully imported", holiday.getName());
            }
        }

        // Runs after the loop even if no insert succeeded.
        k().finish();
    }

    public void setInstitutionSubject(io.reactivex.subjects.a_2<CloudInstitution> subject) {
        // One subject per fragment; attaching a second throws RuntimeException.
        if (this.institutionSubject != null) {
            throw new RuntimeException("this fragment already has a subject attached");
        }

        this.institutionSubject = subject;
        // When r() is false, v() subscribes later from the stored subject.
        if (r()) {
            subscribeToInstitution(institutionSubject);
        }
    }

    private void subscribeToInstitution(io.reactivex.subjects.a_2<CloudInstitution> subject) {
        d.a.a_2.b("Setting up subscription for institution subject");
        subject.map(new Function<CloudInstitution, List<d_2<?>>>() {
            @Override
            public List<d_2<?>> apply(CloudInstitution institution) {
                d.a.a_2.b("institutionSubject onNext %s", institution);
                // Selections refer to the previous institution's rows, so each emission drops
                // them.
                selectedHolidays.clear();

                final List<CloudHoliday> allHolidays = institution.getHolidays();
                final ArrayList<CloudHoliday> holidaysNotExpired = new ArrayList<>();

                // Holidays failing the check against their end date are left out of the list and
                // only reported.
                for (CloudHoliday holiday : allHolidays) {
                    if (LocalDate.a().d(holiday.getEnd())) {
                        holidaysNotExpired.add(holiday);
                    } else {
                        d.a.a_2.c("Removed outdated holiday %s", holiday);
                    }
                }

                List<d_2<?>> models = new ArrayList<>();

                // No remaining holidays yields exactly one empty-state model naming the
                // institution.
                if (holidaysNotExpired.isEmpty()) {
                    final String institutionName = institution.getName();
                    final String title = getString(R.string.sorry_there_are_no_holidays_for_s_yet_, institutionName);
                    final String message = getString(R.string.holiday_online_empty_message, institutionName);
                    models.add(new HolidayEmptyEpoxyModel(title, message));
                } else {
                    for (CloudHoliday holiday : holidaysNotExpired) {
                        // One database lookup per holiday, run on whatever thread the subject
                        // emits on.
                        final boolean alreadyImported = holidayDao.exists(holiday);
                        models.add(new HolidayDownloadEpoxyModel(holiday, HolidaysOfInstitutionFragment.this, alreadyImported));
                    }
                }
                return models;
            }
        }).subscribe(new Observer<Object>() {

            public void showModels(List<d_2<?>> models) {
                d.a.a_2.b("Subscription onNext(models)");
                if (models.size() > 1) {
                    showMessage(getString(R.string.message_received_holidays, models.size()));
                }

                adapter.setModels(models);
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposables.a(d);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object models) {
                showModels((List<d_2<?>>) models);
            }

            @Override
            public void onError(Throwable e) {
                // Errors go only to Crashlytics; the adapter keeps whatever models it had.
                Crashlytics.logException(e);
            }

            @Override
            public void onComplete() {
                d.a.a_2.b("Subscription completed");
            }
        });
    }

    @Override
    public void onSelectionChanged(CloudHoliday holiday, boolean selected) {
        if (selected) {
            selectedHolidays.add(holiday);
        } else {
            selectedHolidays.remove(holiday);
        }
        // Passes visible as true on every selection change.
        updateFab(true);
    }
}
