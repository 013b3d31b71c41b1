/*
 * The notification listener is run through two chats against a MockWebServer that acts as the chat
 * model. For each request the server records the system prompt into `prompts` and answers by
 * echoing the last user message. secondPrompt posts a notification, works out the chat's scoped
 * id, pushes two messages through the pipeline and returns the last prompt recorded. With smart
 * memory on, the second prompt must quote the first message. With it off, a new chat's prompt
 * carries no memory block. startHosts sets the base URL property to the server before any test
 * runs, and tearDown resets the objects that persist between tests.
 */
package com.restaurant.whatsappai.ai

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import com.restaurant.whatsappai.service.ProcessingGate
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PhoneHost
import stubs.StandIns
import stubs.WhatsAppStandIn

/** With smart memory on, what a customer said in earlier turns reaches the next prompt of that chat. */
@RunWith(RobolectricTestRunner::class)
class ChatSummaryTest {
    private val app = ApplicationProvider.getApplicationContext<RestaurantApp>()
    /**
     * Closed after each test, so every test starts with a fresh one bound to the same application.
     */
    private val whatsApp = WhatsAppStandIn(app)

    @After
    fun tearDown() {
        whatsApp.close()
        // ProcessingGate and NotificationReplyStore are objects, so their state would otherwise
        // carry into the next test.
        ProcessingGate.close()
        NotificationReplyStore.clearAll()
    }

    /** Two turns of a chat; the system prompt the model got on the second. */
    private suspend fun secondPrompt(listener: WhatsAppNotificationListener, name: String, phone: String, first: String): String {
        whatsApp.post(listener, name, "+$phone", first)
        val chatId = listener.identityResolver.scopedChatId("com.whatsapp", name, phone)
        // Calls the pipeline directly, once with the posted words and once with a new question;
        // only the second turn can carry memory of the first.
        listener.messagePipeline.handleMerged(chatId, first)
        listener.messagePipeline.handleMerged(chatId, "Aaj kya special hai?")
        // `prompts` is shared by every call, so this relies on handleMerged having made its model
        // request before it returns.
        return prompts.last()
    }

    @Test
    fun earlierWordsReachTheNextPromptOnlyWhenSmartMemoryIsOn() = runBlocking {
        // Sets defaults, network, an API key and settings that let the pipeline reply, with order
        // mode off and memory on; opening the gate lets processing run.
        app.settingsRepository.ensureDefaults()
        PhoneHost.setOnline(app, true)
        app.securePrefs.setApiKey("sk-test")
        val settings = app.settingsRepository
        settings.updateSettings(settings.getSettings().copy(autoReplyEnabled = true, backgroundServiceEnabled = true, awayOnClosed = false, orderModeEnabled = false, smartMemoryEnabled = true))
        ProcessingGate.open()
        val listener = Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get()

        val remembered = secondPrompt(listener, "Bilal", "923004445555", "Mera naam Bilal hai, biryani pasand hai")
        // "Messages in this chat: 2" counts both messages of this chat, and "Recently said" quotes
        // the first one word for word.
        assertTrue(remembered, remembered.contains("CUSTOMER MEMORY (this chat only, context only):\nMessages in this chat: 2.\nRecently said: Mera naam Bilal hai, biryani pasand hai"))

        // Only the memory setting changes, and a new chat with another phone is used, so nothing
        // from Bilal's chat can show up.
        settings.updateSettings(settings.getSettings().copy(smartMemoryEnabled = false))
        val forgotten = secondPrompt(listener, "Sana", "923006667777", "Mujhe karahi pasand hai")
        assertFalse(forgotten, forgotten.contains("CUSTOMER MEMORY"))
        // Runs the main-thread tasks still queued before the replies are counted: two turns in
        // each of two chats give 4.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, whatsApp.replyTexts().size)
    }

    companion object {
        private val gson = Gson()
        private lateinit var hosts: StandIns

        /** System prompts of the chat requests, in order. */
        private val prompts = CopyOnWriteArrayList<String>()

        /** The model: records the system prompt and answers the customer's last words. */
        private val model = MockWebServer().apply {
            // Parses the request's messages array and takes the first entry as the system prompt.
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val messages = JsonParser.parseString(request.body.readUtf8()).asJsonObject.getAsJsonArray("messages").map { it.asJsonObject }
                    prompts += messages.first()["content"].asString
                    // The reply echoes the last user message, so each answer can be traced to its
                    // turn.
                    val reply = "Ji, noted: " + messages.last { it["role"].asString == "user" }["content"].asString
                    val choice = mapOf("message" to mapOf("role" to "assistant", "content" to reply))
                    // The body uses the choices/message shape of a chat-completions response.
                    return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(mapOf("choices" to listOf(choice))))
                }
            }
        }

        @BeforeClass @JvmStatic fun startHosts() {
            hosts = StandIns()
            // Binds to the loopback address; port 0 lets the system pick a free port.
            model.start(InetAddress.getByName("127.0.0.1"), 0)
            // Points the app's base URL property at the server's /api/v1 path.
            System.setProperty("whatsappai.openRouterBaseUrl", model.url("/api/v1").toString())
        }
        /**
         * Shuts the model server down, then closes the other hosts.
         */
        @AfterClass @JvmStatic fun stopHosts() = model.shutdown().also { hosts.close() }
    }
}
