/*
 * Uses the deprecated activeNetworkInfo, which is null when there is no default network. Connected
 * means connections can be made now, not merely that a network is present.
 */
package de.fenreno.cloudapi.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network.
 */
object ConnectivityChecker {

    @Suppress("DEPRECATION")
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        return network != null && network.isConnected
    }
}
