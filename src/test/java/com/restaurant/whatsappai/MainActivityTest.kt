/*
 * Two Compose tests drive MainActivity through its first screens. The first accepts the privacy
 * notice, sees activation, then relaunches the activity to show that the acceptance outlasts the
 * instance. The second waits for the plan list, then sends activation codes and counts the
 * requests that reach the licence host in StandIns. A ten-word code is sent and refused, while a
 * three-word one is stopped before any request. The hosts object lives in the companion, so it is
 * started once for the class and its request counts add up across both tests.
 */
package com.restaurant.whatsappai

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StandIns

/** MainActivity as launched from the manifest, unlicensed: the privacy notice, then activation. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainActivityTest {
    /**
     * Launches MainActivity before each test; every node query and `compose.activity` below act on
     * that launch.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Reads text through the activity's resources, so the assertions follow the app's strings
     * instead of copies of them.
     */
    private fun text(id: Int) = compose.activity.getString(id)
    /**
     * Polls for up to 10 s for any node that contains the text, for text that may not exist yet
     * when the step before returns.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun thePrivacyNoticeShowsOnceThenActivationWhileUnlicensed() {
        val notice = text(R.string.privacy_subtitle)
        val activation = text(R.string.activation_wa_subtitle)
        compose.onNodeWithText(notice).assertExists()
        compose.onNodeWithText(text(R.string.privacy_continue)).performClick()
        compose.onNodeWithText(activation).assertExists()
        // A count of zero checks that no node at all still shows the notice, not just that one is
        // missing.
        compose.onAllNodesWithText(notice).assertCountEquals(0)

        // Closes the rule's activity and starts a new one, so the acceptance has to outlast that
        // instance; `use` closes the new one at the end of the block.
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText(activation).assertExists()
            compose.onAllNodesWithText(notice).assertCountEquals(0)
        }
    }

    @Test
    fun activationShowsThePlansRefusesACodeAndRejectsAMalformedOneUnsent() {
        compose.onNodeWithText(text(R.string.privacy_continue)).performClick()
        // Every plan in StandIns.PLANS must show its name and its monthly price, e.g. a plan with
        // pricePkr 1500 shows "Rs 1500/mo".
        StandIns.PLANS.forEach { waitFor(it.name); compose.onNodeWithText("Rs ${it.pricePkr}/mo").assertExists() }

        val activate = "/api/license/activate"
        // Counts the earlier activate requests first, because the hosts are shared by the class;
        // the checks below measure only this test's requests.
        val sent = hosts.licence.requestsTo(activate)
        // Ten words, so the code passes the app's own check and is sent; the host refuses it,
        // which brings up the invalid-code message.
        compose.onNodeWithTag("activation_code_field").performTextInput("amber brisk cedar dune ember fjord grove hazel iris jade")
        compose.onNodeWithTag("activation_submit_button").performClick()
        waitFor(text(R.string.activation_invalid_code))
        // Exactly one request went out for the ten-word code.
        assertEquals(sent + 1, hosts.licence.requestsTo(activate))

        // Three words fail the local ten-word rule, so the count must stay at sent + 1.
        compose.onNodeWithTag("activation_code_field").performTextReplacement("amber brisk cedar")
        compose.onNodeWithTag("activation_submit_button").performClick()
        waitFor("10 words")
        assertEquals(sent + 1, hosts.licence.requestsTo(activate))
        // Neither attempt leaves the app licensed.
        assertFalse((compose.activity.application as RestaurantApp).licenseManager.isLicensed())
    }

    /**
     * Started before the first test and closed after the last one.
     */
    companion object {
        private lateinit var hosts: StandIns
        @BeforeClass @JvmStatic fun startHosts() { hosts = StandIns() }
        @AfterClass @JvmStatic fun stopHosts() = hosts.close()
    }
}
