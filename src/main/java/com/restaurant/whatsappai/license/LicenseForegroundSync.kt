/*
 * Treats the app as foreground while its started-activity count is above zero, and runs the
 * heartbeat coroutine in the injected scope only then. start registers the callbacks once; later
 * calls return early. The counter and job are changed only from the lifecycle callbacks.
 */
package com.restaurant.whatsappai.license

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sends a licence heartbeat every [LicenseManager.FOREGROUND_HEARTBEAT_MS] while the app is in the
 * foreground (one of its activities started); the loop stops when the last one stops.
 */
@Singleton
class LicenseForegroundSync @Inject constructor(
    @ApplicationContext private val context: Context,
    private val scope: CoroutineScope,
    private val licenseManager: LicenseManager,
) {
    private var registered = false
    /**
     * Moving between activities starts the new one before stopping the old, so the count stays
     * above zero and the loop keeps running.
     */
    private var startedActivities = 0
    private var job: Job? = null

    @Synchronized
    fun start() {
        if (registered) return
        registered = true
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(activity: Activity) {
                    // Post-increment: only the 0 to 1 step launches the loop.
                    if (startedActivities++ == 0) job = scope.launch { beatWhileForeground() }
                }

                override fun onActivityStopped(activity: Activity) {
                    // Pre-decrement: only the 1 to 0 step cancels the loop.
                    if (--startedActivities == 0) job?.cancel()
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
                override fun onActivityResumed(activity: Activity) = Unit
                override fun onActivityPaused(activity: Activity) = Unit
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
                override fun onActivityDestroyed(activity: Activity) = Unit
            },
        )
    }

    /** Ends only by cancellation (in delay) when the app leaves the foreground. */
    private suspend fun beatWhileForeground(): Nothing {
        while (true) {
            // The heartbeat goes out before the first delay, so each return to the foreground
            // beats at once.
            licenseManager.sendHeartbeat()
            delay(LicenseManager.FOREGROUND_HEARTBEAT_MS)
        }
    }
}
