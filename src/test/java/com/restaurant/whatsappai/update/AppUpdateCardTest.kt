package com.restaurant.whatsappai.update

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.license.AppVersionInfo
import com.restaurant.whatsappai.ui.navigation.AppNavigation
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PhoneHost
import stubs.StandIns

/** The licence server reports a newer build: the dashboard's update card opens its download there. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppUpdateCardTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aNewerVersionShowsTheUpdateCardWhoseButtonOpensAnAbsoluteDownloadUrl() {
        PhoneHost.mountStorage()
        compose.activity.setContent {
            // The startRoute is null, unlike the owner-screen tests, which leave it unset.
            RestaurantWhatsAppAITheme { AppNavigation(isLicensed = true, isSetupComplete = true, onSetupComplete = {}, startRoute = null) }
        }
        // Waits up to 10 seconds for any text containing the served version name.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("1.6.0", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Download & install update").performClick()
        compose.waitForIdle()

        val shadow = shadowOf(compose.activity.application)
        // Drains started activities until null and keeps the last VIEW intent. It throws if none
        // was started.
        val opened = generateSequence { shadow.nextStartedActivity }.last { it.action == Intent.ACTION_VIEW }
        assertEquals(hosts.licence.baseUrl + "/download/apk", opened.dataString)
    }

    companion object {
        private lateinit var hosts: StandIns
        /**
         * The served build is code 40, named 1.6.0, with no download URL.
         */
        @BeforeClass @JvmStatic fun startHosts() { hosts = StandIns(AppVersionInfo(latestVersionCode = 40, latestVersionName = "1.6.0", exists = true)) }
        @AfterClass @JvmStatic fun stopHosts() = hosts.close()
    }
}
