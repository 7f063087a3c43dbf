/*
 * Every directory call follows one pattern: getAuthorization yields the Bearer header value, and
 * flatMap hands it to the matching DirectoryService call. No request goes out until the caller
 * subscribes, and each subscription looks the account and header up again. When the account lookup
 * or token fetch fails, that error reaches the subscriber and no directory request is made.
 * Results come back as the service gives them, wrapped in Response where the caller needs the
 * status.
 */
package de.fenreno.cloudapi.helper

import de.fenreno.cloudapi.core.ServiceProvider
import de.fenreno.cloudapi.core.services.DirectoryService
import de.fenreno.cloudapi.entities.JsonInstitution
import de.fenreno.cloudapi.helper.account.AccountHelper
import de.fenreno.cloudapi.model.City
import de.fenreno.cloudapi.model.CloudHoliday
import de.fenreno.cloudapi.model.CloudInstitution
import de.fenreno.cloudapi.model.Country
import de.fenreno.cloudapi.model.Region
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import javax.inject.Inject

/**
 * The school directory of the cloud, read and written as the signed-in user. Without an account
 * the calls fail with NoCredentialsError.
 */
class CloudRepository @Inject constructor(private val accountHelper: AccountHelper) {

    /**
     * Built on first use and kept for the life of this repository, so injecting the repository
     * creates no service until a call is made.
     */
    private val service: DirectoryService by lazy { ServiceProvider.create(DirectoryService::class.java) }

    /**
     * Only checks that an account exists; a stored account whose password the cloud refuses still
     * counts as logged in.
     */
    fun isLoggedIn(): Boolean = accountHelper.isSignedIn()

    /**
     * The countries with at least the given number of institutions; 0 gives all.
     */
    fun fetchCountries(minInstitutions: Int): Single<Response<List<Country>>> =
            accountHelper.getAuthorization().flatMap { service.getCountries(it, minInstitutions) }

    fun getRegions(countryId: String): Single<Response<List<Region>>> =
            accountHelper.getAuthorization().flatMap { service.getRegions(it, countryId) }

    /**
     * The cities of a region, those of its sub-regions included.
     */
    fun getCities(regionId: String): Single<Response<List<City>>> =
            accountHelper.getAuthorization().flatMap { service.getCities(it, regionId) }

    fun getInstitutions(cityId: String): Single<Response<List<CloudInstitution>>> =
            accountHelper.getAuthorization().flatMap { service.getInstitutions(it, cityId) }

    /**
     * Emits the institution with its holidays.
     */
    fun getInstitution(institutionId: String): Observable<CloudInstitution> =
            accountHelper.getAuthorization().flatMapObservable { service.getInstitution(it, institutionId) }

    /**
     * Creates the institution in its city; the city is added when the cloud does not know it.
     */
    fun createInstitution(institution: JsonInstitution): Single<JsonInstitution> =
            accountHelper.getAuthorization().flatMap { service.createInstitution(it, institution) }

    /**
     * The path id is taken from the institution itself, so the target and the body always match.
     */
    fun update(institution: CloudInstitution): Single<CloudInstitution> =
            accountHelper.getAuthorization().flatMap { service.updateInstitution(it, institution.id, institution) }

    /**
     * Answers with all holidays of the institution, the published one included.
     */
    fun publishHoliday(holiday: CloudHoliday, institutionId: String): Single<Response<List<CloudHoliday>>> =
            accountHelper.getAuthorization().flatMap { service.publishHoliday(it, institutionId, holiday) }
}
