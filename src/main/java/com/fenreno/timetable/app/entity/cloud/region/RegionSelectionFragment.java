/*
 * Screen that lets the user pick a region of the country passed in the activity's intent, loaded
 * from the cloud repository. Views are bound in onCreateView, and each onResume then calls
 * fetchRegions. fetchRegions shows a sign-in card, a loading placeholder, the region list or a
 * problem card with retry, depending on login state and the request result. The
 * CompositeDisposable acts as shared state: while it holds the request's disposable, fetchRegions
 * does nothing more. A tapped region either opens its sub-regions in the same list or is returned
 * to the calling activity as the result and saved in the settings.
 */
package com.fenreno.timetable.app.entity.cloud.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.StundenplanApplication;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.app.components.epoxy.CloudProblemEpoxyModel;
import com.fenreno.timetable.app.components.epoxy.ModelListAdapter;
import com.fenreno.timetable.app.components.epoxy.SignInEpoxyModel;
import com.fenreno.timetable.app.entity.holiday.download.PlaceholderEpoxyModel;
import com.fenreno.timetable.app.core.error.ErrorUtils;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.helper.CloudRepository;
import de.fenreno.cloudapi.helper.account.NoCredentialsError;
import de.fenreno.cloudapi.model.Country;
import de.fenreno.cloudapi.model.Region;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import timber.log.Timber;

public class RegionSelectionFragment extends BaseFragment implements RegionSelectedListener {

    @Inject
    CloudRepository repository;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    private ModelListAdapter adapter;
    /**
     * Doubles as the request guard: non-empty means a fetch is running or has succeeded, and
     * onError empties it again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection fills repository, which fetchRegions uses on every resume.
        StundenplanApplication.getAppComponent().inject(this);

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(this, root);

        // The adapter must exist before onResume, because fetchRegions swaps its models.
        adapter = new ModelListAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, but the guard in fetchRegions lets only the first call, or a
        // call after a failure, start a request.
        fetchRegions();
    }

    @Override
    public void onDestroy() {
        // Disposing stops delivery of a pending result, so no callback updates the adapter after
        // the fragment is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    private void fetchRegions() {
        Timber.d("fetchRegions()");

        // a request is already running or has finished
        if (disposables.size() > 0) {
            return;
        }

        // The sign-in card is shown without a request, so the composite stays empty and the next
        // resume checks the login again.
        if (!repository.isLoggedIn()) {
            adapter.setModels(Collections.singletonList(SignInEpoxyModel.create(getActivity())));
            return;
        }

        // show loading
        PlaceholderEpoxyModel loadingModel = new PlaceholderEpoxyModel();
        adapter.setModels(Collections.singletonList(loadingModel));


        // Without a country in the intent extras there is nothing to query, so this fails at once.
        final Country country = CountryIntents.readFromBundle(Country.class, getActivity().getIntent().getExtras());
        if (country == null) {
            throw new NullPointerException("extras don't contain country");
        }
        Timber.i("fetchRegions(%s)", country.getId());


        // The mapping step turns the response into list models before the switch to the main
        // thread, where the adapter is updated.
        repository.getRegions(country.getId())
                .map(new Function<Response<List<Region>>, List<EpoxyModel<?>>>() {

                    @Override
                    public List<EpoxyModel<?>> apply(Response<List<Region>> response) {
                        List<EpoxyModel<?>> models = new ArrayList<>();

                        // Each region in the body becomes one model, in response order. An empty
                        // body gives an empty list that replaces the loading placeholder.
                        if (response.isSuccessful()) {
                            for (Region region : response.body()) {
                                models.add(new RegionEpoxyModel(region, RegionSelectionFragment.this));
                            }
                        } else {
                            // A 401 gives a single sign-in card. Any other code throws, and RxJava
                            // passes that to onError below as a problem card with retry.
                            switch (response.code()) {
                                case 401: // not authorized, have to login first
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
                        // Registering the disposable here is what makes the guard in fetchRegions
                        // see a running request.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<EpoxyModel<?>> epoxyModels) {
                        Timber.d("Successfully received %s regions", epoxyModels.size());
                        // After success the disposable stays in the composite, so later resumes
                        // keep this list and don't fetch again.
                        adapter.setModels(epoxyModels);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d(e);
                        EpoxyModelWithHolder<?> epoxyModel;
                        // A missing-credentials failure asks the user to sign in. Any other
                        // failure is logged as an error when ErrorUtils allows it, and then shown
                        // with a retry button.
                        if (e instanceof NoCredentialsError) {
                            epoxyModel = SignInEpoxyModel.create(getContext());
                        } else {
                            if (ErrorUtils.shouldReport(e)) {
                                Timber.e(new Error(String.format("Fetching regions failed: %s", e)));
                            }
                            epoxyModel = new CloudProblemEpoxyModel(e, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fetchRegions();
                                }
                            });
                        }
                        // show error
                        adapter.setModels(Collections.singletonList(epoxyModel));
                        // Emptying the composite lets the retry button's fetchRegions call get
                        // past the guard.
                        disposables.clear();
                    }
                });

    }

    @Override
    public void onRegionSelected(Region region) {

        // check for sub-regions
        if (region.getSubRegions() != null && region.getSubRegions().size() > 1) {
            showSubRegions(region);
        } else {
            final Intent data = new Intent();
            CountryIntents.writeToIntent(region, data);

            // The chosen region is written into the result intent for the caller, and the same
            // region is also stored in the settings.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();

            getSettings().setRegion(region);
        }
    }

    private void showSubRegions(Region region) {
        Timber.d("Region selected: %s", region.getName());

        // The sub-region rows are built with this fragment as listener, so tapping one runs
        // onRegionSelected again and can go down a further level.
        if (region.getSubRegions().size() > 1) {
            List<EpoxyModel<?>> subregionEpoxyModels = new ArrayList<>();
            for (Region r : region.getSubRegions()) {
                subregionEpoxyModels.add(new RegionEpoxyModel(r, this));
            }

            adapter.setModels(subregionEpoxyModels);
        } else if (region.getSubRegions().size() == 1) {
            onRegionSelected(region.getSubRegions().get(0));
        } else {
            onRegionSelected(region);
        }

    }
}
