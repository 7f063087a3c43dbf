/*
 * Supplies CloudSelectionFragment with what it needs for cities: the request that loads them, and
 * how to read each city's id and name. The region comes from the hosting activity's intent extras,
 * where CountryIntents has stored it.
 */
package com.fenreno.timetable.app.entity.cloud.city;

import com.fenreno.timetable.app.entity.cloud.CloudSelectionFragment;
import com.fenreno.timetable.misc.CountryIntents;

import de.fenreno.cloudapi.model.City;
import de.fenreno.cloudapi.model.Region;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

/**
 * Lists the cities of the region passed in the hosting screen's intent; the chosen city is its
 * result.
 */
public class CitySelectionFragment extends CloudSelectionFragment<City> {

    @Override
    protected Single<Response<List<City>>> fetch() {
        // The region is read inside fetch, so every reload uses whatever the current intent
        // carries.
        final Region region = CountryIntents.readFromBundle(Region.class, getActivity().getIntent().getExtras());
        return repository.getCities(region.getId());
    }

    @Override
    protected String getId(City city) {
        return city.getId();
    }

    @Override
    protected String getName(City city) {
        return city.getName();
    }
}
