/*
 * A Retrofit interface for the place search. getInstance builds a new Retrofit client on every
 * call, pointed at the cloud's base address, with Gson parsing the response body into
 * PlaceResponse.
 */
package com.fenreno.timetable.misc.places;

import android.os.Handler;
import android.os.Looper;

import de.fenreno.cloudapi.core.ServiceProvider;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Place search: finds places whose name holds every word of the query. It is asked at the cloud's
 * base address, with callbacks on the main thread, so it goes without the cloud's offline check:
 * an offline search fails through onFailure.
 */
public interface PlacesApi {

    @GET("place/search")
    Call<PlaceResponse> searchPlace(@Query("query") String name);

    static PlacesApi getInstance() {
        return new Retrofit.Builder()
                .baseUrl(ServiceProvider.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(PlacesApi.class);
    }
}
