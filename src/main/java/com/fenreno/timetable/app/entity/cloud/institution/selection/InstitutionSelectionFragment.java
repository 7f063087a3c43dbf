/*
 * Supplies CloudSelectionFragment with the request for a city's institutions and with how to read
 * each one's id and name. The city is taken from the hosting activity's intent extras each time it
 * is needed. The floating button passes that city on to InstitutionCreationActivity.
 */
package com.fenreno.timetable.app.entity.cloud.institution.selection;

import android.content.Intent;

import com.fenreno.timetable.app.entity.FabClickHandler;
import com.fenreno.timetable.app.entity.cloud.CloudSelectionFragment;
import com.fenreno.timetable.app.entity.cloud.institution.creation.InstitutionCreationActivity;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.entities.JsonCity;
import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.CloudInstitution;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

/**
 * Lists the institutions of the city passed in the hosting screen's intent; the chosen one is its
 * result. The screen's button adds an institution to the city, which the list shows on return.
 */
public class InstitutionSelectionFragment extends CloudSelectionFragment<CloudInstitution> implements FabClickHandler {

    /**
     * Read anew from the activity's intent on every call instead of being cached.
     */
    private City getCity() {
        return CountryIntents.readFromBundle(City.class, getActivity().getIntent().getExtras());
    }

    @Override
    protected Single<Response<List<CloudInstitution>>> fetch() {
        return repository.getInstitutions(getCity().getId());
    }

    @Override
    protected String getId(CloudInstitution institution) {
        return institution.getId();
    }

    @Override
    protected String getName(CloudInstitution institution) {
        return institution.getName();
    }

    @Override
    public void onFabClick() {
        final City city = getCity();
        final Intent intent = new Intent(getActivity(), InstitutionCreationActivity.class);
        // The creation screen gets a JsonCity built from the city's country, region and name, but
        // not its id. CountryIntents writes it into the intent.
        CountryIntents.writeToIntent(new JsonCity(city.getCountry(), city.getRegion(), city.getName()), intent);
        startActivity(intent);
    }
}
