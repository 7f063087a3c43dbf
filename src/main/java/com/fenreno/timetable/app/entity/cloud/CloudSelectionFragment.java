/*
 * Subclasses give the request and how to read an entry's id and name. This base runs the request
 * on each resume and fills a ModelListAdapter with the matching rows. It finishes the host with
 * the chosen entry. Pausing drops the running request, so a late answer never updates a paused
 * screen.
 */
package com.fenreno.timetable.app.entity.cloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyModel;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.components.epoxy.CloudProblemEpoxyModel;
import com.fenreno.timetable.app.components.epoxy.ModelListAdapter;
import com.fenreno.timetable.app.components.epoxy.SignInEpoxyModel;
import com.fenreno.timetable.app.entity.holiday.download.PlaceholderEpoxyModel;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.CloudServerError;
import de.fenreno.cloudapi.helper.CloudRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * A list of the cloud's directory (the cities of a region, the institutions of a city) from which
 * the user picks one entry, handed back as the hosting screen's result. While loading it shows a
 * placeholder row; without an account a sign-in row; on a failure (offline, for example) the
 * problem with a retry button. It loads anew on each resume.
 */
public abstract class CloudSelectionFragment<T> extends BaseFragment {

    /**
     * Protected so a subclass's fetch can use it; set in onCreate, before any load.
     */
    protected CloudRepository repository;
    /**
     * Made anew with each view; load runs from onResume, after onCreateView has set it.
     */
    private ModelListAdapter adapter;
    /**
     * clear disposes the running requests but keeps the container usable for the next resume.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * @return the entries to choose from, asked for with what the hosting screen was given
     */
    protected abstract Single<Response<List<T>>> fetch();

    protected abstract String getId(T entry);

    protected abstract String getName(T entry);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = StundenplanApplication.getAppComponent().cloudRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        adapter = new ModelListAdapter();
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onPause() {
        disposables.clear();
        super.onPause();
    }

    private void load() {
        // Without sign-in no request is sent at all.
        if (!repository.isLoggedIn()) {
            adapter.setModels(Collections.singletonList(SignInEpoxyModel.create(getActivity())));
            return;
        }
        adapter.setModels(Collections.singletonList(new PlaceholderEpoxyModel()));
        // The answer is handled on the main thread because it changes the adapter.
        disposables.add(fetch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<T>>>() {
                    @Override
                    public void accept(Response<List<T>> response) {
                        if (response.isSuccessful()) {
                            showEntries(response.body());
                        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            adapter.setModels(Collections.singletonList(SignInEpoxyModel.create(getActivity())));
                        } else {
                            // Any other failing code, 500 for example, becomes a CloudServerError
                            // with that code.
                            showProblem(new CloudServerError(response.code()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // Errors without a response, such as no network, also show the problem
                        // row.
                        showProblem(error);
                    }
                }));
    }

    private void showEntries(List<T> entries) {
        // An empty list leaves the adapter with no rows.
        final List<EpoxyModel<?>> models = new ArrayList<>();
        for (final T entry : entries) {
            models.add(new CloudEntryEpoxyModel(getId(entry), getName(entry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent result = new Intent();
                    // The entry goes into the result intent, and the host finishes with RESULT_OK
                    // so its caller receives it.
                    CountryIntents.writeToIntent(entry, result);
                    getActivity().setResult(Activity.RESULT_OK, result);
                    getActivity().finish();
                }
            }));
        }
        adapter.setModels(models);
    }

    private void showProblem(Throwable error) {
        adapter.setModels(Collections.singletonList(new CloudProblemEpoxyModel(error, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs the whole load again: the sign-in check, the placeholder and a new
                // request.
                load();
            }
        })));
    }
}
