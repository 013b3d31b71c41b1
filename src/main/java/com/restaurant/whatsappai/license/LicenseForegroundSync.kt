package com.restaurant.whatsappai.license

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Sends a licence heartbeat every [LicenseManager.FOREGROUND_HEARTBEAT_MS] while the app is in the
 * foreground (process lifecycle at least STARTED); the loop stops when the app goes to the background.
 */
@Singleton
class LicenseForegroundSync @Inject constructor(
    @ApplicationContext context: Context,
    private val scope: CoroutineScope,
    private val licenseManager: LicenseManager,
) {
    private var job: Job? = null

    @Synchronized
    fun start() {
        if (job != null) return
        job = scope.launch {
            ProcessLifecycleOwner.get().lifecycle.currentStateFlow
                .map { it.isAtLeast(Lifecycle.State.STARTED) }
                .distinctUntilChanged()
                .collectLatest { foreground ->
                    while (foreground) {
                        licenseManager.sendHeartbeat()
                        delay(LicenseManager.FOREGROUND_HEARTBEAT_MS)
                    }
                }
        }
    }
}
