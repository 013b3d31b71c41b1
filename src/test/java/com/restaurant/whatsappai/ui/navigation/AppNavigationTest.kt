/*
 * Composes AppNavigation inside MainActivity with the licence flag set, and drives the setup
 * wizard, the drawer, the dashboard and the permissions screen as the owner would. setupComplete
 * and startRoute are Compose state read inside setContent, so a test assigns them to recompose
 * navigation onto the wizard or onto a route. Host conditions are set through Robolectric shadows
 * and Settings.Secure, and resume() takes the activity back through STARTED to RESUMED so the
 * screens check them again. Texts are matched through the app's string resources.
 */
package com.restaurant.whatsappai.ui.navigation

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ComponentName
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.notification.OrderAlertNotifier
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import com.restaurant.whatsappai.service.AutoReplyForegroundService
import com.restaurant.whatsappai.service.ProcessingGate
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel
import com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PhoneHost
import stubs.StandIns

/** The screens behind the licence check: AppNavigation composed in MainActivity as licensed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppNavigationTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, because the activity exists only once the compose rule has launched it.
     */
    private val app get() = compose.activity.application as RestaurantApp
    private val setupComplete = mutableStateOf(true)
    private val startRoute = mutableStateOf<String?>(null)

    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)
    /**
     * Matches text or content description, so elements labelled only by description count too; it
     * fetches nodes instead of asserting, so waitUntil can poll it.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /** Waits until read() gives a value: the view model's coroutine may still be running. */
    private fun <T : Any> waitForValue(read: () -> T?): T {
        var value: T? = null
        // Keeps the first non-null read, so a value that can be read only once, such as
        // nextStartedService, which is removed when read, is not lost on a later poll.
        compose.waitUntil(10_000) { value = value ?: read(); value != null }
        return value!!
    }

    /** Done or Pending, as the step card titled [title] shows it. */
    private fun status(title: Int): String? =
        compose.onAllNodes(hasAnyChild(hasText(text(title))), useUnmergedTree = true).fetchSemanticsNodes().firstOrNull()
            ?.children?.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }
            ?.firstOrNull { it == text(R.string.setup_status_done) || it == text(R.string.setup_status_pending) }

    /** The owner comes back from a system settings page. */
    private fun resume() = compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)

    /**
     * This secure setting lists the enabled notification listeners: an empty value means none, and
     * the flattened component of WhatsAppNotificationListener enables this app's listener.
     */
    private fun setListenerAccess(value: String) = Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", value)

    /**
     * Every order built here has the same customer, chat and total; callers vary only status and
     * id.
     */
    private fun order(status: String, id: Long = 0) =
        OrderEntity(id = id, customerPhone = "923001234567", customerName = "Ali", chatId = "com.whatsapp::ali", areaName = "DHA", itemsJson = "[]", totalAmount = 1200.0, status = status)

    @Before
    fun behindTheCheck() {
        PhoneHost.mountStorage()
        PhoneHost.setOnline(app)
        compose.activity.setContent {
            RestaurantWhatsAppAITheme {
                // Both state values are read here, so assigning them later recomposes navigation:
                // setupComplete false shows the wizard, and a startRoute opens that screen.
                AppNavigation(isLicensed = true, isSetupComplete = setupComplete.value, onSetupComplete = { setupComplete.value = true }, startRoute = startRoute.value)
            }
        }
    }

    @Test
    fun theWizardShowsEachStepsStatusAndFinishStoresTheFlagAndLeaves() {
        // With the flag off, the wizard appears with the API key and notification access steps
        // pending and Finish disabled.
        setupComplete.value = false
        val done = text(R.string.setup_status_done)
        val pending = text(R.string.setup_status_pending)
        compose.waitUntil(10_000) { status(R.string.setup_step_api_key) == pending }
        assertEquals(pending, status(R.string.setup_step_notification_listener))
        compose.onNodeWithText(text(R.string.setup_finish)).assertIsNotEnabled()

        // The first text field takes the key. Saving it, enabling this app's listener and resuming
        // turns both steps to done.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("sk-or-v1-owner")
        compose.onNodeWithText(text(R.string.save)).performClick()
        setListenerAccess(ComponentName(app, WhatsAppNotificationListener::class.java).flattenToString())
        resume()
        compose.waitUntil(10_000) { status(R.string.setup_step_api_key) == done && status(R.string.setup_step_notification_listener) == done }

        compose.onNodeWithText(text(R.string.setup_finish)).performScrollTo().performClick()
        // Finish stores completion in secure prefs, and the app leaves the wizard for the
        // dashboard, recognised by its quick stats.
        assertTrue(SetupWizardViewModel.isSetupComplete(app.securePrefs))
        waitFor(text(R.string.quick_stats))
    }

    @Test
    fun drawerItemsOpenTheirScreensAndAnOrderAlertOpensOrders() {
        // Maps each route to a text that only its screen shows; deals has no string resource here
        // and uses its literal label.
        val marks = mapOf(
            "dashboard" to R.string.quick_stats, "inventory" to R.string.search, "calendar" to R.string.business_hours_desc,
            "orders" to R.string.filter_confirmed, "excluded" to R.string.excluded_subtitle, "away" to R.string.enable_away_message,
            "permissions" to R.string.permissions_screen_subtitle, "settings" to R.string.auto_reply_toggle,
        ).mapValues { text(it.value) } + ("deals" to "Add deal")
        // A screen counts as open only when its marker is the only one shown, so a screen left
        // behind in the tree fails the wait.
        fun only(route: String) = compose.waitUntil(10_000) { marks.filterValues(::shown).keys == setOf(route) }
        only("dashboard")
        Screen.mainDrawerItems().forEach { screen ->
            val navLabel = compose.activity.resources.getIdentifier("nav_${screen.route}", "string", compose.activity.packageName)
            compose.onNodeWithContentDescription(text(R.string.open_menu)).performClick()
            compose.onNode(hasClickAction() and hasText(if (navLabel != 0) text(navLabel) else screen.title)).performClick()
            only(screen.route)
        }

        // The alert for order 7 is found by notification id 7. The start route in its content
        // intent, fed into startRoute, must open Orders.
        OrderAlertNotifier(app).notifyNewPendingOrder(order("pending", id = 7))
        val alert = app.getSystemService(NotificationManager::class.java)!!.activeNotifications.single { it.id == 7 }.notification
        startRoute.value = shadowOf(alert.contentIntent).savedIntent.getStringExtra(OrderAlertNotifier.EXTRA_START_ROUTE)
        only("orders")
    }

    @Test
    fun theDashboardShowsTheStoresAndDrivesAutoReplyAndAway() {
        // The view model's private orderRepository is read by reflection, so the inserted orders
        // go into the store the dashboard observes.
        val vm = ViewModelProvider(compose.activity)[DashboardViewModel::class.java]
        val orders = DashboardViewModel::class.java.getDeclaredField("orderRepository").apply { isAccessible = true }.get(vm) as OrderRepository
        runBlocking { orders.insert(order("pending")); orders.insert(order("confirmed")) }
        // One pending and one confirmed order give a total of 2 and a pending count of 1.
        waitFor("${text(R.string.total_orders)}: 2")
        waitFor("${text(R.string.pending_orders)}: 1")
        // The inventory count comes from the repository and must be above zero, and the dashboard
        // must show that same number.
        compose.waitUntil(10_000) { runBlocking { app.inventoryRepository.count() }.let { it > 0 && shown("${text(R.string.inventory_items)}: $it") } }
        // Initial state: online, licence inactive, service stopped and away mode off.
        listOf(R.string.network_online, R.string.license_inactive, R.string.service_stopped, R.string.away_mode_off).forEach { assertTrue(shown(text(it))) }

        // The phone runs the service the app starts.
        val service = ComponentName(app, AutoReplyForegroundService::class.java)
        // Listing the service among the running services lets the dashboard see it as running once
        // it is started.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply { this.service = service }))
        compose.onNodeWithText(text(R.string.start_service)).performScrollTo().performClick()
        waitFor(text(R.string.service_running))
        assertEquals(service, waitForValue { shadowOf(app).nextStartedService }.component)
        assertTrue(ProcessingGate.isLive())
        compose.onNodeWithText(text(R.string.stop_service)).performScrollTo().performClick()
        waitFor(text(R.string.service_stopped))
        assertEquals(service, waitForValue { shadowOf(app).nextStoppedService }.component)
        // Stopping both closes the gate and turns the stored background-service setting off.
        assertFalse(ProcessingGate.isLive() || runBlocking { app.settingsRepository.getSettings() }.backgroundServiceEnabled)

        // The first toggleable node on the dashboard is the away switch; turning it on sets manual
        // away and enables the away message.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        waitFor(text(R.string.away_mode_on))
        runBlocking { app.settingsRepository.getSettings() }.let { assertTrue(it.awayModeManual && it.awayMessageEnabled) }
    }

    @Test
    fun thePermissionsShowWhatTheHostGrantsAndAGrantFlipsItsStep() {
        // The host: notifications granted and all-files access allowed (Robolectric's default); no
        // notification access, battery optimisation on, no audio permission.
        setListenerAccess("")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        resume()
        // With the host as set above, three steps are missing: notification access, battery and
        // audio.
        waitFor(text(R.string.permissions_missing_count, 3))
        compose.onNodeWithText(text(R.string.open_permissions_screen)).performScrollTo().performClick()
        waitFor(text(R.string.permissions_screen_subtitle))
        val steps = listOf(
            R.string.setup_step_notification_listener, R.string.setup_step_notifications, R.string.setup_step_battery,
            R.string.setup_step_audio, R.string.setup_step_all_files,
        )
        val (done, pending) = text(R.string.setup_status_done) to text(R.string.setup_status_pending)
        // Statuses follow the steps list: only the notifications and all-files steps start as
        // done.
        assertEquals(listOf(pending, done, pending, pending, done), steps.map(::status))

        // Allowing the battery exemption and granting audio, then resuming, leaves only
        // notification access pending.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        resume()
        compose.waitUntil(10_000) { status(R.string.setup_step_audio) == done }
        assertEquals(listOf(pending, done, done, done, done), steps.map(::status))
    }

    companion object {
        /**
         * The StandIns instance lives for the whole class: started before the first test and
         * closed after the last.
         */
        private lateinit var hosts: StandIns
        @BeforeClass @JvmStatic fun startHosts() { hosts = StandIns() }
        @AfterClass @JvmStatic fun stopHosts() = hosts.close()
    }
}
