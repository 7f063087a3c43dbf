/*
 * Retrofit declarations of the user endpoints, each returning an RxJava source that sends nothing
 * until it is subscribed. Sign-in and reset take their fields as a map body, so the caller's map
 * keys become the body fields. The profile calls take the whole Authorization header value, which
 * AccountHelper builds as Bearer plus the token.
 */
package de.fenreno.cloudapi.core.services

import de.fenreno.cloudapi.model.CloudUser
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Sign-in, password reset and the signed-in user's profile.
 */
interface UserService {

    /** 200 with the user and an access token, 401 for wrong credentials. */
    @POST("signin")
    fun signIn(@Body credentials: Map<String, String>): Observable<Response<CloudUser>>

    /** 204 when the reset was started, 400 for an unknown address. */
    @POST("password/reset")
    fun resetPassword(@Body email: Map<String, String>): Single<Response<Void>>

    @GET("users/me")
    fun getUser(@Header("Authorization") authorization: String): Single<CloudUser>

    /** Takes the name, status and institution id of the given user. */
    @PUT("users/me")
    fun updateUser(@Header("Authorization") authorization: String, @Body user: CloudUser): Single<CloudUser>
}
