package com.restaurant.whatsappai.ai.agent

import android.app.NotificationManager
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.OrderAlertNotifier
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import com.restaurant.whatsappai.service.ProcessingGate
import com.restaurant.whatsappai.ui.navigation.AppNavigation
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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

/** Job 16: the model's tool calls, run by the order agent, leave a pending order the owner is alerted to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class OrderAgentJobTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private val app by lazy { compose.activity.application as RestaurantApp }
    private val whatsApp by lazy { WhatsAppStandIn(app) }

    @After
    fun tearDown() {
        whatsApp.close()
        ProcessingGate.close()
        NotificationReplyStore.clearAll()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun scriptedToolCallsCreateAPendingOrderAlertTheOwnerAndShowInOrders() = runBlocking {
        PhoneHost.mountStorage()
        PhoneHost.setOnline(app, true)
        waitFor { runBlocking { app.inventoryRepository.getActiveItems().isNotEmpty() } }
        app.securePrefs.setApiKey("sk-test")
        val settings = app.settingsRepository
        settings.updateSettings(settings.getSettings().copy(autoReplyEnabled = true, backgroundServiceEnabled = true, awayOnClosed = false))
        ProcessingGate.open()
        val listener = Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get()
        val said = "2 Zinger Burger bhej dein, address: House 12 Street 4, Gulberg III"
        whatsApp.post(listener, "Bilal", "+923004445555", said)
        val chatId = listener.identityResolver.scopedChatId("com.whatsapp", "Bilal", "923004445555")

        listener.messagePipeline.handleMerged(chatId, said)

        val orders = ViewModelProvider(compose.activity)[OrdersViewModel::class.java].orders
        waitFor { orders.value.isNotEmpty() }
        val order = orders.value.single()
        assertEquals(listOf("pending", "923004445555", "House 12 Street 4, Gulberg III", chatId), listOf(order.status, order.customerPhone, order.areaName, order.chatId))
        assertEquals(1100.0, order.totalAmount, 0.0)
        assertEquals(listOf("Order #${order.id} mil gaya, total Rs 1100.0"), whatsApp.replyTexts())

        val alert = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single { it.channelId == "order_alerts" }
        val route = shadowOf(alert.contentIntent).savedIntent.getStringExtra(OrderAlertNotifier.EXTRA_START_ROUTE)
        compose.activity.setContent {
            RestaurantWhatsAppAITheme { AppNavigation(isLicensed = true, isSetupComplete = true, onSetupComplete = {}, startRoute = route) }
        }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Order #${order.id}")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Zinger Burger", substring = true)).assertExists()
        Unit
    }

    companion object {
        private val gson = Gson()
        private lateinit var hosts: StandIns

        /** The model: each turn's tool call follows from the customer's words and the last tool result. */
        private val model = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = turn(JsonParser.parseString(request.body.readUtf8()).asJsonObject)
            }
        }

        private fun turn(body: JsonObject): MockResponse {
            val messages = body.getAsJsonArray("messages").map { it.asJsonObject }
            val said = messages.last { it["role"].asString == "user" }["content"].asString
            val last = messages.last()
            val result = if (last["role"].asString == "tool") JsonParser.parseString(last["content"].asString).asJsonObject else null
            val call = when {
                !body.has("tools") -> null
                result == null -> "search_inventory" to mapOf("query" to said.substringAfter(' ').substringBefore(" bhej"))
                result.has("results") -> result.getAsJsonArray("results")[0].asJsonObject.let { item ->
                    val line = mapOf("name" to item["name"].asString, "qty" to said.substringBefore(' ').toInt(), "price" to item["price"].asDouble, "inventoryId" to item["id"].asLong)
                    "update_cart" to mapOf("items" to listOf(line))
                }
                result.has("itemCount") -> "set_address" to mapOf("address" to said.substringAfter("address: "))
                result.has("savedAddress") -> "create_order" to emptyMap<String, Any>()
                else -> null
            }
            val message = if (call != null) {
                val toolCall = mapOf("id" to "call_${messages.size}", "type" to "function", "function" to mapOf("name" to call.first, "arguments" to gson.toJson(call.second)))
                mapOf("role" to "assistant", "tool_calls" to listOf(toolCall))
            } else {
                val text = result?.takeIf { it.has("orderId") }?.let { "Order #${it["orderId"]} mil gaya, total Rs ${it["total"]}" } ?: result.toString()
                mapOf("role" to "assistant", "content" to text)
            }
            return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(mapOf("choices" to listOf(mapOf("message" to message)))))
        }

        @BeforeClass @JvmStatic fun startHosts() {
            hosts = StandIns()
            model.start(InetAddress.getByName("127.0.0.1"), 0)
            System.setProperty("whatsappai.openRouterBaseUrl", model.url("/api/v1").toString())
        }
        @AfterClass @JvmStatic fun stopHosts() = model.shutdown().also { hosts.close() }
    }
}
