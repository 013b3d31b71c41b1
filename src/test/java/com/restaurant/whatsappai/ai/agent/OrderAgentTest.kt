package com.restaurant.whatsappai.ai.agent

import android.app.NotificationManager
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.OrderAlertNotifier
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import com.restaurant.whatsappai.service.ProcessingGate
import com.restaurant.whatsappai.ui.navigation.AppNavigation
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PhoneHost
import stubs.StandIns
import stubs.WhatsAppStandIn

/** The order agent, driven by the OpenRouter stand-in, takes an order to pending, alerts the owner, and Orders shows it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OrderAgentTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, because the activity exists only once the rule has launched it.
     */
    private val app by lazy { compose.activity.application as RestaurantApp }
    private val whatsApp by lazy { WhatsAppStandIn(app) }

    @After
    fun tearDown() {
        whatsApp.close()
        ProcessingGate.close()
        NotificationReplyStore.clearAll()
    }

    /**
     * Polls for up to 10 s and runs pending main-thread tasks on each round; it returns quietly on
     * timeout, so the assertion that follows is what reports a failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun customerOrdersThroughTheOpenRouterStandInAndTheOwnerSeesThePendingOrder() = runBlocking {
        PhoneHost.mountStorage()
        PhoneHost.setOnline(app, true)
        // Waits until the starter items are in the inventory, so the order has something to match.
        waitFor { runBlocking { app.inventoryRepository.getActiveItems().isNotEmpty() } }
        app.securePrefs.setApiKey("sk-test")
        val settings = app.settingsRepository
        settings.updateSettings(settings.getSettings().copy(autoReplyEnabled = true, backgroundServiceEnabled = true, awayOnClosed = false))
        ProcessingGate.open()
        val listener = Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get()
        val said = "2 Zinger Burger bhej dein, address: House 12 Street 4, Gulberg III"
        whatsApp.post(listener, "Bilal", "+923004445555", said)
        val chatId = listener.identityResolver.scopedChatId("com.whatsapp", "Bilal", "923004445555")
        // Reads the orders flow from the activity's own view model, the state that the Orders
        // screen shows.
        val orders = ViewModelProvider(compose.activity)[OrdersViewModel::class.java].orders

        listener.messagePipeline.handleMerged(chatId, said)
        waitFor { whatsApp.replyTexts().isNotEmpty() }
        // Two Zinger Burgers total Rs 1100, i.e. 550 each; the agent asks for confirmation before
        // creating an order.
        assertEquals(listOf("Cart: 2 × Zinger Burger, total Rs 1100. Address: House 12 Street 4, Gulberg III. Order confirm kar dein?"), whatsApp.replyTexts())
        listener.messagePipeline.handleMerged(chatId, "haan confirm")

        waitFor { orders.value.isNotEmpty() }
        val order = orders.value.single()
        // The order keeps the phone as digits without "+", the address in areaName, and the scoped
        // chat id.
        assertEquals(listOf("pending", "923004445555", "House 12 Street 4, Gulberg III", chatId), listOf(order.status, order.customerPhone, order.areaName, order.chatId))
        assertEquals(1100.0, order.totalAmount, 0.0)
        assertEquals("Order #${order.id} mil gaya, total Rs 1100. Pending hai, restaurant confirm karega.", whatsApp.replyTexts().last())

        // Exactly one notification must be on the order_alerts channel; its content intent carries
        // the route to open.
        val alert = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single { it.channelId == "order_alerts" }
        val route = shadowOf(alert.contentIntent).savedIntent.getStringExtra(OrderAlertNotifier.EXTRA_START_ROUTE)
        // Replaces the content with the navigation opened at that route, licensed and set up, to
        // show what tapping the alert leads to.
        compose.activity.setContent {
            RestaurantWhatsAppAITheme { AppNavigation(isLicensed = true, isSetupComplete = true, onSetupComplete = {}, startRoute = route) }
        }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Order #${order.id}")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Zinger Burger", substring = true)).assertExists()
        // Makes the runBlocking body return Unit, so the test method returns nothing.
        Unit
    }

    companion object {
        private lateinit var hosts: StandIns

        @BeforeClass @JvmStatic fun startHosts() {
            hosts = StandIns()
        }
        @AfterClass @JvmStatic fun stopHosts() = hosts.close()
    }
}
