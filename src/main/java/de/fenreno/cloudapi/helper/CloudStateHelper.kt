/*
 * Both checks are answered fresh on each call from device state: connectivity through
 * ConnectivityChecker and sign-in through the presence of a stored account in AccountHelper.
 * Nothing is cached here.
 */
package de.fenreno.cloudapi.helper

import android.content.Context
import de.fenreno.cloudapi.helper.account.AccountHelper
import de.fenreno.cloudapi.network.ConnectivityChecker
import javax.inject.Inject

/**
 * Whether the cloud can be used now: online, and signed in.
 */
class CloudStateHelper @Inject constructor(private val context: Context,
                                           private val accountHelper: AccountHelper) {

    fun isOnline(): Boolean = ConnectivityChecker.isOnline(context)

    fun isLoggedIn(): Boolean = accountHelper.isSignedIn()
}
