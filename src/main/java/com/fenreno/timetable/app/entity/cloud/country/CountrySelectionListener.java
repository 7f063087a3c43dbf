/*
 * Callback interface whose single method receives the chosen Country.
 */
package com.fenreno.timetable.app.entity.cloud.country;

import de.fenreno.cloudapi.model.Country;

/**
 * Told which country the user chose.
 */
public interface CountrySelectionListener {

    void onCountrySelected(Country country);
}
