/*
 * Everything signed-in goes through getAuthorization. getAccount finds the single stored account,
 * and getToken returns its cached token or signs in with the stored password and caches the new
 * token. The result is then prefixed with Bearer. addAccount and signOut reset this state by
 * removing every account of the type. All work runs inside Rx sources, so AccountManager is not
 * touched until subscription, and failures reach the subscriber as errors.
 */
package de.fenreno.cloudapi.helper.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import com.fenreno.timetable.R
import de.fenreno.cloudapi.core.ServiceProvider
import de.fenreno.cloudapi.core.services.UserService
import de.fenreno.cloudapi.helper.CloudApiHelper
import de.fenreno.cloudapi.model.CloudUser
import de.fenreno.cloudapi.network.ConnectivityChecker
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException
import javax.inject.Inject
import javax.inject.Provider

/**
 * The signed-in user's account, kept in Android's AccountManager under the program's
 * authenticator: one account, its password, and the access token from the last sign-in.
 */
class AccountHelper @Inject constructor(private val context: Context) {

    private val accountManager: AccountManager
        get() = AccountManager.get(context)

    /**
     * Read from resources at each use; every lookup, add and removal in this class uses this type,
     * so accounts of other types are never seen here.
     */
    private val accountType: String
        get() = context.getString(R.string.account_type)

    fun isOnline(): Boolean = ConnectivityChecker.isOnline(context)

    fun isSignedIn(): Boolean = accountManager.getAccountsByType(accountType).isNotEmpty()

    /**
     * Fails with NoCredentialsError without an account, with MultipleAccountsException for more
     * than one.
     */
    fun getAccount(): Single<Account> = Single.fromCallable {
        val accounts = accountManager.getAccountsByType(accountType)
        when {
            accounts.isEmpty() -> throw NoCredentialsError(" no account")
            accounts.size > 1 -> throw MultipleAccountsException("${accounts.size} accounts")
            else -> accounts[0]
        }
    }

    /**
     * Makes this the only account, with automatic sync on. An earlier account and its access
     * token are removed.
     */
    fun addAccount(email: String, password: String): Single<Account> = Single.fromCallable {
        // Clearing first keeps the single-account rule that getAccount enforces; a second account
        // would make every later getAccount fail.
        removeAccounts()
        val account = Account(email, accountType)
        // Only the password is stored and no token is set, so getToken obtains one by signing in
        // when its peek finds none.
        accountManager.addAccountExplicitly(account, password, null)
        ContentResolver.setSyncAutomatically(account, context.getString(R.string.sync_authority), true)
        account
    }

    fun signOut(): Completable = Completable.fromAction { removeAccounts() }

    /**
     * Whether the account's automatic sync is on, read at each get().
     */
    fun getSyncPreference(): Provider<Boolean> = Provider {
        val accounts = accountManager.getAccountsByType(accountType)
        // Zero or several accounts report false, the same cases in which getAccount fails.
        accounts.size == 1 && ContentResolver.getSyncAutomatically(accounts[0], context.getString(R.string.sync_authority))
    }

    /**
     * The access token of the account, signing in with its password when there is none yet.
     * Fails with NoPasswordException for an account without a password, and with an
     * HttpException when the cloud refuses the sign-in.
     */
    fun getToken(): Single<String> = getAccount().flatMap { account ->
        val token = accountManager.peekAuthToken(account, TOKEN_TYPE)
        // A cached token is used as is, without asking the cloud; this class sets it only after a
        // successful sign-in below.
        if (token != null) {
            Single.just(token)
        } else {
            val password = accountManager.getPassword(account) ?: throw NoPasswordException()
            // signIn emits one response, which singleOrError turns into a Single; an empty stream
            // would fail with NoSuchElementException.
            CloudApiHelper.signIn(account.name, password).singleOrError().map { response ->
                val user = response.body()
                // A successful status without a token is treated like a refusal, so a null token
                // is never cached.
                if (!response.isSuccessful || user?.accessToken == null) {
                    throw HttpException(response)
                }
                // Caching under TOKEN_TYPE lets the next getToken return from the peek above
                // without a network call.
                accountManager.setAuthToken(account, TOKEN_TYPE, user.accessToken)
                user.accessToken
            }
        }
    }

    /**
     * Example: token abc becomes "Bearer abc", the value that getUser, updateUser and
     * CloudRepository pass as the Authorization header.
     */
    fun getAuthorization(): Single<String> = getToken().map { "Bearer $it" }

    fun getUser(): Single<CloudUser> =
            getAuthorization().flatMap { ServiceProvider.create(UserService::class.java).getUser(it) }

    /**
     * Stores the name, status and institution id of the given user in the cloud.
     */
    fun updateUser(user: CloudUser): Single<CloudUser> =
            getAuthorization().flatMap { ServiceProvider.create(UserService::class.java).updateUser(it, user) }

    @Suppress("DEPRECATION")
    private fun removeAccounts() {
        for (account in accountManager.getAccountsByType(accountType)) {
            // removeAccountExplicitly exists only from API level 22; older versions use the
            // deprecated removeAccount, hence the suppression on the function.
            if (Build.VERSION.SDK_INT >= 22) {
                accountManager.removeAccountExplicitly(account)
            } else {
                accountManager.removeAccount(account, null, null)
            }
        }
    }

    companion object {
        const val TOKEN_TYPE = "access"
    }
}
