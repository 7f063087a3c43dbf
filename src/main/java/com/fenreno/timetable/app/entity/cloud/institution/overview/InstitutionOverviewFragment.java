/*
 * Shows an institution in three text views, with a text of place suggestions below them. The
 * institution arrives through a BehaviorSubject that the fragment follows only while resumed.
 * Place results are pushed in through showPlaceSuggestions or showNoPlaceFound. Both paths end in
 * refresh, which redraws everything from the stored fields.
 */
package com.fenreno.timetable.app.entity.cloud.institution.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreno.timetable.R;
import com.fenreno.timetable.app.base.fragments.BaseFragment;
import com.fenreno.timetable.misc.places.InstitutionData;

import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;

/**
 * The details page of an institution: its name, address and city, and what the place search
 * found for it.
 */
public class InstitutionOverviewFragment extends BaseFragment {

    /**
     * Must be set through setInstitutionSubject before the fragment resumes, because onResume
     * subscribes to it.
     */
    private BehaviorSubject<CloudInstitution> institutionSubject;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CloudInstitution institution;
    /**
     * The institution a place search ran for, and that search's results. It stays null until the
     * first result, and until then the suggestion text is left untouched.
     */
    private CloudInstitution searchedInstitution;
    private List<InstitutionData> places;

    public void setInstitutionSubject(BehaviorSubject<CloudInstitution> subject) {
        this.institutionSubject = subject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.institution_overview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A BehaviorSubject replays its latest institution on subscription, so returning to the
        // page redraws it at once.
        disposables.add(institutionSubject.subscribe(new Consumer<CloudInstitution>() {
            @Override
            public void accept(CloudInstitution institution) {
                InstitutionOverviewFragment.this.institution = institution;
                refresh();
            }
        }));
    }

    @Override
    public void onPause() {
        // clear, unlike dispose, leaves the container usable, so the next onResume can add a new
        // subscription.
        disposables.clear();
        super.onPause();
    }

    /**
     * Lists the places found for the institution, one per line.
     */
    public void showPlaceSuggestions(CloudInstitution institution, List<InstitutionData> places) {
        this.searchedInstitution = institution;
        this.places = places;
        refresh();
    }

    public void showNoPlaceFound(CloudInstitution institution) {
        showPlaceSuggestions(institution, Collections.<InstitutionData>emptyList());
    }

    /**
     * Shows the institution as it is now, e.g. after a place was taken into it.
     */
    public void refresh() {
        final View view = getView();
        // Results that arrive before the view exists or before the first institution are kept.
        // They appear on the next refresh, for example the one that follows the subscription in
        // onResume.
        if (view == null || institution == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.institution_name)).setText(institution.getName());
        ((TextView) view.findViewById(R.id.institution_address)).setText(institution.getAddress());
        ((TextView) view.findViewById(R.id.institution_city))
                .setText(institution.getCity() == null ? null : institution.getCity().getName());
        if (searchedInstitution != null) {
            final String name = searchedInstitution.getName();
            // The heading string takes the searched name as its format argument. Each place then
            // adds one line of the form "name, address".
            final StringBuilder text = new StringBuilder(getString(places.isEmpty()
                    ? R.string.institution_no_place_found : R.string.institution_places_found, name));
            for (InstitutionData place : places) {
                text.append('\n').append(place.getName()).append(", ").append(place.address);
            }
            ((TextView) view.findViewById(R.id.institution_places)).setText(text);
        }
    }
}
