/*
 * Runs against RestaurantApp as it starts up, with StandIns hosts started once for the class and
 * closed after it. The test checks the periodic heartbeat work scheduled at start-up, then forces
 * a verify, runs LicenseHeartbeatWorker through WorkManager and records a usage. Finally it checks
 * that the app is still unlicensed and that none of these steps reached the licence host.
 */
package com.restaurant.whatsappai.license

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.service.LicenseHeartbeatWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PhoneHost
import stubs.StandIns

/** The app's own licence upkeep (start-up verify, heartbeat worker, usage) leaves an unlicensed app unlicensed. */
@RunWith(RobolectricTestRunner::class)
class LicenseUpkeepTest {
    private val app = ApplicationProvider.getApplicationContext<RestaurantApp>()

    @Test
    fun startUpVerifyHeartbeatWorkerAndUsageKeepTheAppUnlicensed() = runBlocking {
        PhoneHost.setOnline(app, true)
        val work = WorkManager.getInstance(app)
        // single fails unless exactly one unique work named license_heartbeat exists. That work
        // must wait for a connected network and repeat every 6 hours (21,600,000 ms).
        val heartbeat = work.getWorkInfosForUniqueWork("license_heartbeat").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, heartbeat.state)
        assertEquals(NetworkType.CONNECTED, heartbeat.constraints.requiredNetworkType)
        assertEquals(TimeUnit.HOURS.toMillis(6), heartbeat.periodicityInfo?.repeatIntervalMillis)

        val manager = app.licenseManager
        // A maxAgeMs of 0 treats any earlier verify as stale, so the sync is always attempted.
        assertFalse(manager.syncIfStale(maxAgeMs = 0L).isActive)
        // The worker as WorkManager builds it through the app's worker factory.
        val beat = OneTimeWorkRequestBuilder<LicenseHeartbeatWorker>().build()
        work.enqueue(beat)
        // Polls for up to 10 s. Each pass idles the main looper so work posted to it can run, then
        // sleeps 50 ms.
        val end = System.currentTimeMillis() + 10_000
        while (!work.getWorkInfoById(beat.id).get()!!.state.isFinished && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The worker finishes as SUCCEEDED even though the app holds no licence.
        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(beat.id).get()!!.state)
        assertFalse(manager.recordUsage().isActive)

        assertFalse(manager.isLicensed())
        assertFalse(manager.isMediaAllowed("voice"))
        // Without a licence token there is nothing to verify, beat or count: the server is never asked.
        val upkeep = listOf("/api/license/verify", "/api/entitlement/verify", "/api/license/heartbeat", "/api/usage/increment")
        assertEquals(0, upkeep.sumOf { hosts.licence.requestsTo(it) })
    }

    companion object {
        private lateinit var hosts: StandIns
        @BeforeClass @JvmStatic fun startHosts() { hosts = StandIns() }
        @AfterClass @JvmStatic fun stopHosts() = hosts.close()
    }
}
