/*
 * Retrofit declaration of the signup call: email and password travel in the request body, and
 * because the body type is Void, only the response status tells the caller the outcome.
 */
package de.fenreno.cloudapi.core.services

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Creates an account: 201 when created, 400 when the input is refused, 409 when the email is
 * taken.
 */
interface SignupService {

    @POST("signup")
    fun signup(@Body request: SignupRequest): Single<Response<Void>>

    data class SignupRequest(val email: String, val password: String)
}
