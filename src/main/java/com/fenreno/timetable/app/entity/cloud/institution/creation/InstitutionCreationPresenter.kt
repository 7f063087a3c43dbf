/*
 * Keeps a draft institution for one city in a BehaviorSubject and replaces it with an edited copy
 * on each change, so observers always get the latest draft. updatePlace parses nothing until the
 * returned Completable is subscribed, and its mismatch errors arrive through that Completable.
 * create reads the draft at the moment it is called.
 */
package com.fenreno.timetable.app.entity.cloud.institution.creation

import com.fenreno.timetable.app.base.StundenplanApplication
import com.google.android.gms.location.places.Place
import de.fenreno.cloudapi.entities.JsonCity
import de.fenreno.cloudapi.entities.JsonInstitution
import de.fenreno.cloudapi.entities.Url
import de.fenreno.cloudapi.helper.CloudRepository
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

/**
 * The institution being created in a city. The screen's edits and a chosen place change it, and
 * create sends it to the cloud.
 */
class InstitutionCreationPresenter(
        private val city: JsonCity,
        private val repository: CloudRepository = StundenplanApplication.getAppComponent().cloudRepository()) {

    /**
     * Seeded with a draft for the city and never completed, so current() always finds a value.
     */
    private val institution = BehaviorSubject.createDefault(JsonInstitution(city))

    /**
     * Emits the institution now and after each change.
     */
    fun observeInstitution(): Observable<JsonInstitution> = institution

    fun updateName(name: String) = update(current().copy(name = name))

    fun updatePostalCode(postalCode: String) = update(current().copy(postalCode = postalCode))

    fun updateUrl(url: Url) = update(current().copy(urls = listOf(url)))

    /**
     * Takes name and postal code from the place. Its address reads "street, postal code city,
     * country" (the country may be missing): a place in another country or city fails with
     * CountryMismatchError or CityMismatchError and changes nothing.
     */
    fun updatePlace(place: Place): Completable = Completable.fromAction {
        // For "Street 1, 12345 Town, Land" the parts are "Street 1", "12345 Town" and "Land". With
        // two parts or fewer, no country is checked and the last part is taken as the city part.
        val parts = place.address.split(",").map { it.trim() }
        if (parts.size > 2) {
            val country = parts.last()
            // The stored country is used as a region code. The address may name it by that code,
            // by its English name or by its name in the default locale.
            val countryCode = Locale("", city.country)
            val names = listOf(city.country, countryCode.getDisplayCountry(Locale.ENGLISH), countryCode.displayCountry)
            if (names.none { it.equals(country, ignoreCase = true) }) {
                throw CountryMismatchError(countryCode.displayCountry, country)
            }
        }
        val cityPart = parts[if (parts.size > 2) parts.size - 2 else parts.size - 1]
        val postalCode = cityPart.substringBefore(" ")
        // For "12345 Town" this gives postal code "12345" and city "Town". "New Town" has no digit
        // before its first space, so it is taken whole as the city.
        val cityName = if (postalCode.any { it.isDigit() }) cityPart.substringAfter(" ") else cityPart
        if (!cityName.equals(city.name, ignoreCase = true)) {
            throw CityMismatchError(city.name, cityName)
        }
        update(current().copy(name = place.name.toString(), postalCode = if (cityName == cityPart) "" else postalCode))
    }

    /**
     * Sends the institution to the cloud and emits it as stored there. Without a name or a postal
     * code nothing is sent and it completes empty.
     */
    fun create(): Maybe<JsonInstitution> {
        val institution = current()
        return if (institution.name.isBlank() || institution.postalCode.isBlank()) {
            Maybe.empty()
        } else {
            repository.createInstitution(institution).toMaybe()
        }
    }

    private fun current(): JsonInstitution = institution.value!!

    private fun update(changed: JsonInstitution) = institution.onNext(changed)
}
