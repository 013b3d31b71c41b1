/*
 * Runs the Orders screen with two pending orders, each for a customer whose chat notification was
 * first posted to a WhatsAppNotificationListener, so the replies sent on confirm and reject reach
 * WhatsAppStandIn, where the test reads them. Orders go into the repository that OrdersViewModel
 * holds, read by reflection, so the screen and the test share one store. The cards on screen are
 * polled by shown(), and sent replies by await(), which idles the main looper between checks.
 * WhatsAppStandIn is closed and the reply store cleared after the test.
 */
package com.restaurant.whatsappai.ui.screens

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.engine.AdminOrderTemplates
import com.restaurant.whatsappai.engine.OrderItem
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import com.restaurant.whatsappai.ui.navigation.AppNavigation
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The owner filters, confirms, rejects and deletes orders on the Orders screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OrdersScreenTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, because the application is reachable only once the rule has launched the activity.
     */
    private val whatsApp by lazy { WhatsAppStandIn(compose.activity.application) }

    @After
    fun tearDown() {
        whatsApp.close()
        NotificationReplyStore.clearAll()
    }

    /** The app's own order store, as the screen's view model holds it. */
    private fun orders(): OrderRepository {
        val viewModel = ViewModelProvider(compose.activity)[OrdersViewModel::class.java]
        return OrdersViewModel::class.java.getDeclaredField("repository").apply { isAccessible = true }.get(viewModel) as OrderRepository
    }

    /** A pending order of the customer whose chat notification WhatsApp has just posted. */
    private fun pendingOrder(name: String, phone: String, listener: WhatsAppNotificationListener, createdAt: Long): OrderEntity {
        // The notification carries the phone with a leading plus while the order keeps bare
        // digits. The chat id comes from the listener's identity resolver, so it names the same
        // chat the notification opened.
        whatsApp.post(listener, name, "+$phone", "Order kar do")
        // Two items at 550 each give the 1100 total below.
        val items = Gson().toJson(listOf(OrderItem("Zinger Burger", 2, 550.0, inventoryId = 1)))
        val order = OrderEntity(
            customerPhone = phone, customerName = name, chatId = listener.identityResolver.scopedChatId("com.whatsapp", name, phone),
            areaName = "Gulberg III", itemsJson = items, totalAmount = 1100.0, createdAt = createdAt,
        )
        // The inserted row's id is copied back so the test can find its card and build the
        // expected reply texts.
        return order.copy(id = runBlocking { orders().insert(order) })
    }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /** Waits until the cards on screen are those of exactly these orders. */
    private fun shown(vararg ids: Long) = compose.waitUntil(5_000) {
        // Collects every text of the exact form Order #<digits> and compares the set with the
        // expected ids; with no ids it waits until no order card is shown.
        compose.onAllNodes(hasText("Order #", substring = true)).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
            .filter { it.matches(Regex("Order #\\d+")) }.toSet() == ids.map { "Order #$it" }.toSet()
    }

    /** Lets the main thread run the view model's work until [done] holds (or five seconds pass). */
    private fun await(done: () -> Boolean) {
        // Polls every 50 ms, idling the main looper each time; on timeout it just returns and
        // leaves the following assertion to fail.
        val end = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun filterConfirmRejectAndDeleteOrders() {
        PhoneHost.mountStorage()
        // Created through Robolectric so the listener's own setup has run before any notification
        // is posted to it.
        val listener = Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get()
        // The two orders are a minute apart, which fixes their order on screen.
        val ali = pendingOrder("Ali", "923001111111", listener, System.currentTimeMillis() - 60_000)
        val sara = pendingOrder("Sara", "923002222222", listener, System.currentTimeMillis())
        compose.activity.setContent {
            RestaurantWhatsAppAITheme { AppNavigation(isLicensed = true, isSetupComplete = true, onSetupComplete = {}, startRoute = null) }
        }
        compose.onNode(hasContentDescription("Open menu")).performClick()
        click("Orders")
        shown(ali.id, sara.id)

        // The newest order comes first: Sara's is confirmed, then Ali's, the only one left pending, rejected.
        compose.onAllNodes(hasText("Confirm") and hasClickAction()).onFirst().performClick()
        // Each action's reply is awaited before the next click, so the recorded replies come in a
        // known order.
        await { whatsApp.replies.size == 1 }
        click("Reject")
        await { whatsApp.replies.size == 2 }
        // Each reply goes to the customer's phone with the @s.whatsapp.net suffix, with text from
        // AdminOrderTemplates for that order's id.
        assertEquals(
            listOf(
                WhatsAppStandIn.Reply("923002222222@s.whatsapp.net", AdminOrderTemplates.confirmed(sara.id)),
                WhatsAppStandIn.Reply("923001111111@s.whatsapp.net", AdminOrderTemplates.rejected(ali.id)),
            ),
            whatsApp.replies.toList(),
        )

        // Once both are handled, Pending shows no cards, Confirmed only the newer order and
        // Rejected only the older one.
        click("Pending")
        shown()
        click("Confirmed")
        shown(sara.id)
        click("Rejected")
        shown(ali.id)
        click("Delete")
        // The first Delete is on the card, and the one inside the dialog confirms it; after that
        // the Rejected filter is empty.
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        shown()
        click("All")
        shown(sara.id)
        // The rejected order is removed from the store, not just hidden from the list.
        assertNull(runBlocking { orders().getById(ali.id) })
    }

    companion object {
        /**
         * The StandIns instance is started before the first test and closed after the last.
         */
        private lateinit var hosts: StandIns
        @BeforeClass @JvmStatic fun startHosts() { hosts = StandIns() }
        @AfterClass @JvmStatic fun stopHosts() = hosts.close()
    }
}

