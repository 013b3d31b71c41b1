/*
 * Exercises LicenseManager against LicenseServerStandIn, which offers one plan, "voice", with a
 * five-message limit and voice allowed. Every manager is built by managerAt the way AppModule
 * builds it, with the base URL passed through a system property. All managers share one
 * SecurePrefsManager, so a fresh manager sees whatever an earlier one persisted. The buy helper
 * drives billing through to a paid licence. Tests then move stored timestamps, network state or
 * the server itself to check when the licence holds or lapses. tearDown closes the server and
 * clears the URL property so no later test inherits them.
 */
package com.restaurant.whatsappai.license

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.di.AppModule
import com.restaurant.whatsappai.security.RuntimeIntegrityGuard
import com.restaurant.whatsappai.security.SecurePrefsManager
import com.restaurant.whatsappai.util.NetworkMonitor
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.LicenseServerStandIn

/** LicenseManager's rules against the licence stand-in; a licence is only ever bought through billing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LicenseManagerRulesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val prefs = SecurePrefsManager(context)
    private val server = LicenseServerStandIn(
        PlansResponse(plans = listOf(PlanInfo("voice", "Voice", 1500, msgLimit = 5, allowVoice = true))),
    )
    /**
     * A var because the heartbeat test swaps in a manager on a second server; tearDown still
     * closes only server.
     */
    private var manager = managerAt(server.baseUrl)

    @After
    fun tearDown() {
        server.close()
        System.clearProperty("whatsappai.licenseBaseUrl")
    }

    /** Joined as the app's graph joins it: AppModule's licence API on the whatsappai.licenseBaseUrl setting. */
    private fun managerAt(baseUrl: String): LicenseManager {
        // Set before the AppModule chain below is built, since that chain takes the licence base
        // URL from this property; tearDown clears it again.
        System.setProperty("whatsappai.licenseBaseUrl", baseUrl)
        val gson = AppModule.provideGson()
        val api = AppModule.provideLicenseApi(AppModule.provideLicenseRetrofit(AppModule.provideLicenseOkHttpClient(), gson))
        return LicenseManager(api, DeviceIdProvider(context, prefs), prefs, NetworkMonitor(context), RuntimeIntegrityGuard(), gson, context)
    }

    private fun setOnline(online: Boolean) {
        // Attaches capabilities to the active network, adding INTERNET only when online is true.
        // The false case therefore leaves a network without internet rather than no network.
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Buys the plan through billing: pending until the stand-in is told the payment cleared. */
    private fun buy(validFor: Duration = Duration.ofDays(30)): Pair<String, LicenseState> = runBlocking {
        val txn = manager.startPlanPayment("voice").getOrThrow().txnRef!!
        // The first poll must fail as pending, so no licence is granted before the server is told
        // the payment cleared. markPaid then settles it, and the second poll returns the paid
        // state. A negative validFor such as Duration.ofMinutes(-1) yields a licence that is
        // already expired.
        assertEquals("Payment pending", manager.pollPayment(txn).exceptionOrNull()?.message)
        server.markPaid(txn, validFor)
        txn to manager.pollPayment(txn).getOrThrow()
    }

    /**
     * Fails the test with a cast or null error if the result succeeded or carried any other
     * exception.
     */
    private fun errorOf(result: Result<*>) = (result.exceptionOrNull() as LicenseException).error

    @Test
    fun refusalsMapToTheirErrorsAndLeaveTheAppUnlicensed() = runBlocking {
        // A two-word code is refused before any request is made, as the zero count on the activate
        // path confirms.
        assertEquals(LicenseError.INVALID_FORMAT, errorOf(manager.activate("alpha bravo")))
        assertEquals(0, server.requestsTo("/api/license/activate"))
        val code = "alpha bravo charlie delta echo foxtrot golf hotel india juliet"
        // A ten-word code is well formed, so it reaches the server, which does not know it:
        // INVALID_CODE, with the server's message.
        val refused = manager.activate(code)
        assertEquals(LicenseError.INVALID_CODE, errorOf(refused))
        assertEquals("Unknown activation code", refused.exceptionOrNull()?.message)
        assertEquals("Free trial already used on this phone", manager.startFreeTrial().exceptionOrNull()?.message)

        // MockWebServer answers in enqueue order, one response per activate call. 401 maps to
        // INVALID_TOKEN, a 403 whose body says DEVICE maps to DEVICE_MISMATCH, and a bare 403 maps
        // to REVOKED.
        MockWebServer().use { bare ->
            bare.enqueue(MockResponse().setResponseCode(401))
            bare.enqueue(MockResponse().setResponseCode(403).setBody("DEVICE limit"))
            bare.enqueue(MockResponse().setResponseCode(403))
            // trimEnd drops the trailing slash that url("/") ends with.
            val other = managerAt(bare.url("/").toString().trimEnd('/'))
            assertEquals(LicenseError.INVALID_TOKEN, errorOf(other.activate(code)))
            assertEquals(LicenseError.DEVICE_MISMATCH, errorOf(other.activate(code)))
            assertEquals(LicenseError.REVOKED, errorOf(other.activate(code)))
        }
        // With the server closed the connection fails, and the manager reports that as
        // NO_INTERNET.
        server.close()
        assertEquals(LicenseError.NO_INTERNET, errorOf(manager.activate(code)))
        // None of the refusals above left a licence behind.
        assertFalse(manager.isLicensed())
        assertFalse(manager.currentState().isActive)
    }

    @Test
    fun paidPlanLicensesUntilItsExpiry() {
        val (_, state) = buy()
        assertEquals("voice", state.planId)
        assertEquals(5, state.msgLimit)
        assertTrue(manager.isLicensed())
        // Voice is allowed because the plan sets allowVoice; image is refused under the same plan.
        assertTrue(manager.isMediaAllowed("voice"))
        assertFalse(manager.isMediaAllowed("image"))

        // Buying again with a validity of minus one minute replaces the licence with one already
        // expired. A fresh manager over the same prefs also sees it inactive, so the expiry is
        // persisted, not only held in memory.
        buy(validFor = Duration.ofMinutes(-1))
        assertFalse(manager.isLicensed())
        assertFalse(managerAt(server.baseUrl).currentState().isActive)
    }

    @Test
    fun clockRollbackLocksTheLicenceUntilTheServerAnswersAgain() {
        val (txn, _) = buy()
        // A max-seen wall time one hour (3,600,000 ms) ahead of now makes the current clock look
        // rolled back, which locks the licence.
        prefs.putLong("license_max_seen_wall_ms", System.currentTimeMillis() + 3_600_000L)
        assertFalse(manager.isLicensed())
        // Lowering the mark to 0 does not unlock it: the lock stays until the server answers
        // again.
        prefs.putLong("license_max_seen_wall_ms", 0L)
        assertFalse(manager.isLicensed())
        // Polling the already-paid txn again is a fresh server answer, and that lifts the lock.
        runBlocking { manager.pollPayment(txn).getOrThrow() }
        assertTrue(manager.isLicensed())
    }

    @Test
    fun licenceLapsesSevenDaysAfterTheLastServerContact() {
        buy()
        // One day in ms. Last server contact 6 days ago is inside the seven-day window; 8 days ago
        // is outside it.
        val day = 86_400_000L
        prefs.putLong("license_last_ok_server_ms", System.currentTimeMillis() - 6 * day)
        assertTrue(manager.isLicensed())
        prefs.putLong("license_last_ok_server_ms", System.currentTimeMillis() - 8 * day)
        assertFalse(manager.isLicensed())
    }

    @Test
    fun usageCountsLocallyWarnsAtEightyPercentAndExhaustionClearsTheLicence() = runBlocking {
        buy()
        setOnline(true)
        // Online, the first use is also sent to the server as one increment request.
        manager.recordUsage()
        assertEquals(1, server.requestsTo("/api/usage/increment"))
        setOnline(false)
        // Offline, three more uses are counted locally. 4 of 5 is 80%, which raises quotaWarn
        // while quota remains.
        repeat(3) { manager.recordUsage() }
        assertTrue(manager.currentState().quotaWarn)
        assertTrue(manager.hasQuota())
        // The fifth use reaches the limit of 5 and marks the quota exhausted. From then on a fresh
        // manager and every further recordUsage see the licence inactive, and the stored token is
        // gone.
        val last = manager.recordUsage()
        assertEquals(5, last.msgUsed)
        assertTrue(last.quotaExhausted)
        assertFalse(manager.hasQuota())
        assertFalse(managerAt(server.baseUrl).currentState().isActive)
        assertEquals("quota_exhausted", manager.recordUsage().status)
        assertFalse(manager.currentState().isActive)
        assertNull(prefs.getString("license_token"))
        // Still one request: the four offline uses never reached the server.
        assertEquals(1, server.requestsTo("/api/usage/increment"))
    }

    @Test
    fun heartbeatKeepsTheLicenceOnServerErrorsAndAnUnknownTokenClearsIt() = runBlocking {
        buy()
        setOnline(false)
        // Offline, the heartbeat makes no request at all.
        manager.sendHeartbeat()
        assertEquals(0, server.requestsTo("/api/license/heartbeat"))
        setOnline(true)
        assertTrue(manager.sendHeartbeat().isActive)
        assertEquals(1, server.requestsTo("/api/license/heartbeat"))
        assertTrue(manager.isLicensed())

        // A second server with an empty plan list, which knows nothing of this licence; use closes
        // it at the end of the block.
        LicenseServerStandIn(PlansResponse()).use { stranger ->
            prefs.putLong("license_last_verify_ms", 0L)
            manager = managerAt(stranger.baseUrl)
            assertFalse(manager.syncIfStale().isActive)
            assertEquals(1, stranger.requestsTo("/api/entitlement/verify"))
            assertEquals(1, stranger.requestsTo("/api/license/verify"))
        }
        // The unknown answer cleared the licence and removed its token from prefs.
        assertFalse(manager.isLicensed())
        assertNull(prefs.getString("license_token"))
    }

    @Test
    fun foregroundSyncSendsAHeartbeatOnceAnActivityStarts() {
        buy()
        setOnline(true)
        val scope = CoroutineScope(Dispatchers.IO)
        // Starting the sync sends nothing within 300 ms; a heartbeat follows only once an activity
        // is set up.
        LicenseForegroundSync(context, scope, manager).start()
        Thread.sleep(300)
        assertEquals(0, server.requestsTo("/api/license/heartbeat"))
        // setup drives the activity through create, start and resume. The loop then polls for up
        // to 5 s, since the heartbeat runs on the IO scope, not the test thread.
        Robolectric.buildActivity(Activity::class.java).setup()
        val deadline = System.currentTimeMillis() + 5_000
        while (server.requestsTo("/api/license/heartbeat") == 0 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // The scope is cancelled before the final check, which expects exactly one heartbeat.
        scope.cancel()
        assertEquals(1, server.requestsTo("/api/license/heartbeat"))
    }
}
