/*
 * login signs in first and stores the account only after a successful response, so refused
 * credentials never replace the existing account. The response body, token included, is not kept,
 * so the first getToken afterwards signs in again.
 */
package de.fenreno.cloudapi.helper.account

import android.accounts.Account
import de.fenreno.cloudapi.helper.CloudApiHelper
import io.reactivex.Single
import retrofit2.HttpException
import javax.inject.Inject

/**
 * Signs in and keeps the credentials as the account.
 */
class AccountService @Inject constructor(private val accountHelper: AccountHelper) {

    /**
     * Fails with an HttpException when the cloud refuses the credentials.
     */
    fun login(email: String, password: String): Single<Account> =
            CloudApiHelper.signIn(email, password).singleOrError().flatMap { response ->
                if (response.isSuccessful) {
                    accountHelper.addAccount(email, password)
                } else {
                    Single.error(HttpException(response))
                }
            }
}
