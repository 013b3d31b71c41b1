/*
 * Checks how AppUpdateManager turns a served download URL into the one it opens. For each case a
 * LicenseServerStandIn is pointed at, the licence API is built from AppModule's providers, and
 * checkForUpdate fills state. downloadAndInstall must then start an activity on that same URL. The
 * address property is cleared after the loop.
 */
package com.restaurant.whatsappai.update

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.di.AppModule
import com.restaurant.whatsappai.license.AppVersionInfo
import com.restaurant.whatsappai.license.PlansResponse
import com.restaurant.whatsappai.security.SecurePrefsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.LicenseServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppUpdateManagerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun relativeDownloadUrlsOpenOnTheLicenceServer() {
        // A null URL maps to base plus "/download/apk"; a relative path without a slash gains one,
        // becoming base plus "/files/app-40.apk"; an absolute URL has no path and is expected
        // unchanged.
        val cases = listOf(null to "/download/apk", "files/app-40.apk" to "/files/app-40.apk", "https://cdn.example/app.apk" to null)
        for ((served, path) in cases) {
            LicenseServerStandIn(PlansResponse(), AppVersionInfo(40, "1.6.0", served, exists = true)).use { server ->
                server.pointAppHere()
                // Built after pointAppHere, so the client reaches this case's server.
                val api = AppModule.provideLicenseApi(
                    AppModule.provideLicenseRetrofit(AppModule.provideLicenseOkHttpClient(), AppModule.provideGson()),
                )
                val updates = AppUpdateManager(context, api, SecurePrefsManager(context))
                runBlocking { updates.checkForUpdate() }
                val expected = path?.let { server.baseUrl + it } ?: served
                assertTrue(updates.state.value.available)
                assertEquals(expected, updates.state.value.downloadUrl)

                // Unconfined runs the call on this thread until it suspends, and idling the main
                // looper lets it finish before the completion check.
                val opened = CoroutineScope(Dispatchers.Unconfined).async { updates.downloadAndInstall() }
                shadowOf(Looper.getMainLooper()).idle()
                assertTrue(opened.isCompleted && opened.getCompleted().isSuccess)
                assertEquals(expected, shadowOf(context).nextStartedActivity.dataString)
            }
        }
        // Keeps later tests in the process from using this server's address.
        System.clearProperty("whatsappai.licenseBaseUrl")
    }
}
