/*
 * Describes the directory's endpoints for Retrofit, which ServiceProvider turns into calls
 * relative to the cloud's base address. The lists walk down from country to region, city and
 * institution, each step taking the id of the one above; the caller passes the authorization
 * header on every call.
 */
package de.fenreno.cloudapi.core.services

import de.fenreno.cloudapi.entities.JsonInstitution
import de.fenreno.cloudapi.model.City
import de.fenreno.cloudapi.model.CloudHoliday
import de.fenreno.cloudapi.model.CloudInstitution
import de.fenreno.cloudapi.model.Country
import de.fenreno.cloudapi.model.Region
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The school directory: countries, regions, cities, institutions and their holidays. Every call
 * needs the signed-in user's authorization, else it gets 401.
 */
interface DirectoryService {

    /**
     * Calls typed with Response emit even for an error status, so the caller must check the code;
     * the others fail with Retrofit's HttpException instead.
     */
    @GET("countries")
    fun getCountries(@Header("Authorization") authorization: String,
                     @Query("min_institutions") minInstitutions: Int): Single<Response<List<Country>>>

    @GET("countries/{id}/regions")
    fun getRegions(@Header("Authorization") authorization: String,
                   @Path("id") countryId: String): Single<Response<List<Region>>>

    @GET("regions/{id}/cities")
    fun getCities(@Header("Authorization") authorization: String,
                  @Path("id") regionId: String): Single<Response<List<City>>>

    @GET("cities/{id}/institutions")
    fun getInstitutions(@Header("Authorization") authorization: String,
                        @Path("id") cityId: String): Single<Response<List<CloudInstitution>>>

    @GET("institutions/{id}")
    fun getInstitution(@Header("Authorization") authorization: String,
                       @Path("id") institutionId: String): Observable<CloudInstitution>

    /** 201 with the institution, 400 for a missing name or an unknown region, 409 if it exists. */
    @POST("institutions")
    fun createInstitution(@Header("Authorization") authorization: String,
                          @Body institution: JsonInstitution): Single<JsonInstitution>

    @PUT("institutions/{id}")
    fun updateInstitution(@Header("Authorization") authorization: String,
                          @Path("id") institutionId: String,
                          @Body institution: CloudInstitution): Single<CloudInstitution>

    /** 201 with all holidays of the institution, 400 for a nameless holiday or wrong dates. */
    @POST("institutions/{id}/holidays")
    fun publishHoliday(@Header("Authorization") authorization: String,
                       @Path("id") institutionId: String,
                       @Body holiday: CloudHoliday): Single<Response<List<CloudHoliday>>>
}
