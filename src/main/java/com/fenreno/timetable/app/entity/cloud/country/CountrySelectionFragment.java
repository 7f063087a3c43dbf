/*
 * Shows a list of countries from CloudRepository and returns the one the user taps to the hosting
 * activity. Each resume calls loadCountries. When logged out it shows a sign-in row; otherwise it
 * shows a placeholder, maps the HTTP response to row models and sets them on the adapter on the
 * main thread. The CompositeDisposable doubles as a running flag: it holds an entry only while a
 * request is pending and is cleared on success, error and destroy. A tap ends in
 * onCountrySelected, which puts the country into the activity result and the default preferences
 * and finishes the activity.
 */
package com.fenreno.timetable.app.entity.cloud.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.core.error.ErrorUtils;
import com.fenreno.timetable.app.components.epoxy.CloudProblemEpoxyModel;
import com.fenreno.timetable.app.components.epoxy.ModelListAdapter;
import com.fenreno.timetable.app.components.epoxy.SignInEpoxyModel;
import com.fenreno.timetable.app.entity.holiday.download.PlaceholderEpoxyModel;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.model.Country;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Lets the user choose between a list of countries offered by the cloud api.
 */
public class CountrySelectionFragment extends BaseFragment implements CountrySelectionListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @Inject
    CloudRepository repository;
    private ModelListAdapter adapter;
    private CompositeDisposable disposables = new CompositeDisposable();
    private boolean extendedRange = false;

    public CountrySelectionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so repository is set before anything can reach
        // loadCountries.
        StundenplanApplication.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Loading on every resume refreshes the list after returning from the sign-in screen. The
        // guard in loadCountries stops a second request while one is pending.
        loadCountries();

    }

    @Override
    public void onDestroy() {
        // Disposing the pending request keeps its callbacks from touching the adapter after the
        // fragment is gone.
        disposables.clear();
        super.onDestroy();
    }

    private void loadCountries() {
        // onSubscribe adds the request's Disposable, so size stays 1 from subscription until
        // onSuccess or onError clears it.
        if (disposables.size() > 0) {
            // a request is still running
        } else if (!repository.isLoggedIn()) {
            // The sign-in item replaces the list, so a later resume does not add another one.
            adapter.setModels(Collections.singletonList(SignInEpoxyModel.create(getActivity())));
        } else {
            // The placeholder row stays visible until the request succeeds or fails.
            adapter.setModels(Collections.singletonList(new PlaceholderEpoxyModel()));

            (extendedRange ? repository.fetchCountries(12) : repository.fetchCountries(0))
                    .map(new Function<Response<List<Country>>, List<EpoxyModel<?>>>() {
                        @Override
                        public List<EpoxyModel<?>> apply(Response<List<Country>> response) {
                            List<EpoxyModel<?>> models = new ArrayList<>();

                            // On success the body holds the country list; for a failed response
                            // only the status code is checked.
                            if (response.isSuccessful()) {
                                for (Country country : response.body()) {
                                    models.add(new CountryEpoxyModel(country, CountrySelectionFragment.this));
                                }
                            } else {
                                // A 401 becomes a sign-in row so the user can log in and come
                                // back. Any other code throws, which fails the Single and ends in
                                // onError with a retry row.
                                switch (response.code()) {
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                        models.add(SignInEpoxyModel.create(getContext()));
                                        break;
                                    default:
                                        throw new Error(String.format("Unknown response %s", response.code()));
                                }
                            }
                            return models;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<EpoxyModel<?>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering the Disposable here lets the running check in
                            // loadCountries see this request.
                            disposables.add(d);
                        }

                        @Override
                        public void onSuccess(List<EpoxyModel<?>> models) {
                            adapter.setModels(models);
                            // Clearing after showing the models leaves disposables empty again, so
                            // the next resume loads anew.
                            disposables.clear();
                        }


                        @Override
                        public void onError(Throwable e) {
                            // Every failure is logged at debug level; only failures that
                            // ErrorUtils picks are also logged as errors.
                            Timber.d(e);

                            if (ErrorUtils.shouldReport(e)) {
                                Timber.e(new Error(String.format("Fetching countries failed: %s", e)));
                            }
                            // The retry listener calls loadCountries again. By the time it is
                            // clicked, disposables has been cleared below, so the guard lets the
                            // call through.
                            CloudProblemEpoxyModel error = new CloudProblemEpoxyModel(e, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadCountries();
                                }
                            });
                            adapter.setModels(Collections.singletonList(error));
                            disposables.clear();
                        }
                    });
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        Intent result = new Intent();
        CountryIntents.writeToIntent(country, result);
        // RESULT_OK, with the country written into the intent, tells the calling activity which
        // country was chosen.
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
        // finish only schedules closing, so getActivity still returns the activity for the
        // preference write that follows.
        getSelectionHandler().onCountrySelected(country);
    }

    /**
     * @return the handler that keeps the chosen country where the school selection reads it
     */
    private CountrySelectionListener getSelectionHandler() {
        return new CountrySelectionListener() {
            @Override
            public void onCountrySelected(Country country) {
                CountryIntents.save(country, PreferenceManager.getDefaultSharedPreferences(getActivity()));
            }
        };
    }

}
