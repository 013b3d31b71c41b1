/*
 * Reports whether the default network offers internet, either as a one-off check or as a flow fed
 * by ConnectivityManager callbacks. Every callback re-queries the current active network rather
 * than using the network it was handed. distinctUntilChanged drops repeated values.
 */
package com.restaurant.whatsappai.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Internet reachability of the default network. */
@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val connectivity: ConnectivityManager?
        get() = context.getSystemService(ConnectivityManager::class.java)

    fun isOnline(): Boolean {
        // A missing ConnectivityManager and no active network both read as offline.
        val cm = connectivity ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Emits the current state, then every change. */
    fun isOnlineFlow(): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(isOnline())
            }

            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                trySend(isOnline())
            }

            override fun onLost(network: Network) {
                trySend(isOnline())
            }
        }
        // The current state is sent before registering, so a collector gets a value even if no
        // callback ever fires.
        trySend(isOnline())
        val cm = connectivity
        cm?.registerDefaultNetworkCallback(callback)
        // awaitClose keeps the flow open until the collector cancels, then unregisters the
        // callback.
        awaitClose { cm?.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
