/*
 * Thin entry points to UserService for calls made before an account exists: a connectivity check,
 * the password-reset request and sign-in. Sign-in sits in the companion object with @JvmStatic, so
 * AccountHelper and AccountService call it without an injected instance, before any account is
 * stored.
 */
package de.fenreno.cloudapi.helper

import android.content.Context
import de.fenreno.cloudapi.core.ServiceProvider
import de.fenreno.cloudapi.core.services.UserService
import de.fenreno.cloudapi.model.CloudUser
import de.fenreno.cloudapi.network.ConnectivityChecker
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import javax.inject.Inject

/**
 * The cloud calls that need no signed-in user.
 */
class CloudApiHelper @Inject constructor(private val context: Context) {

    fun isOnline(): Boolean = ConnectivityChecker.isOnline(context)

    /**
     * The address goes in as a one-entry map whose key becomes the body field.
     */
    fun resetPassword(email: String): Single<Response<Void>> =
            ServiceProvider.create(UserService::class.java).resetPassword(mapOf("email" to email))

    companion object {

        /**
         * Emits one response: 200 with the user and an access token, or 401.
         */
        @JvmStatic
        fun signIn(email: String, password: String): Observable<Response<CloudUser>> =
                ServiceProvider.create(UserService::class.java)
                        .signIn(mapOf("email" to email, "password" to password))
    }
}
