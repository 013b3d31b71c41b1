/*
 * Stand-in for the phone's state that Robolectric's host does not give by default: a default network
 * with internet access (NetworkMonitor reads its capabilities) and a mounted shared storage
 * (Environment.isExternalStorageManager, read by PermissionHelper, needs one). For runs and tests.
 */
package stubs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities

object PhoneHost {
    /** The default network gains (or loses) internet access. */
    fun setOnline(context: Context, online: Boolean = true) {
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Shared storage is mounted, as on every phone. */
    fun mountStorage() {
        ShadowEnvironment.addExternalDir("storage/emulated/0")
    }
}
