/*
 * Drives MessagePipeline end to end under Robolectric. The service is constructed directly and
 * injected from the app's singleton component, so the pipeline, repositories and scope under test
 * are the ones the app wires together. WhatsAppStandIn builds chat notifications and records what
 * is sent through their reply action. A second Room handle on the app's database file reads back
 * history, merge buffer and queues. ProcessingGate, NotificationReplyStore, the service scope and
 * the OpenRouter base-URL property outlive a test instance, so each is reset after every test, and
 * tests that need processing open the gate themselves.
 */
package com.restaurant.whatsappai.service

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.restaurant.whatsappai.DaggerRestaurantApp_HiltComponents_SingletonC
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.entity.ExcludedContactEntity
import com.restaurant.whatsappai.data.entity.PendingAiRequestEntity
import com.restaurant.whatsappai.merge.MessageMergeDebouncer
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.security.SecurePrefsManager
import com.restaurant.whatsappai.util.ChatRouteContext
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.OpenRouterStandIn
import stubs.WhatsAppStandIn

/** The pipeline as the committed component builds it, with OpenRouter and WhatsApp stood in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessagePipelineTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Declared ahead of service so that pointAppHere has already run before anything is injected.
     */
    private val openRouter = OpenRouterStandIn().also { it.pointAppHere() }
    private val whatsapp = WhatsAppStandIn(context)
    /**
     * The service is created with its constructor rather than by the system. The singleton
     * component is built on the test's application context, a service component is derived for
     * this instance, and the injector fills the service's fields.
     */
    private val service = AutoReplyForegroundService().also { svc ->
        val component = DaggerRestaurantApp_HiltComponents_SingletonC.builder()
            .applicationContextModule(ApplicationContextModule(context)).build()
        val serviceComponent = component.serviceComponentBuilder().service(svc).build()
        (serviceComponent as AutoReplyForegroundService_GeneratedInjector).injectAutoReplyForegroundService(svc)
    }
    private val pipeline = service.messagePipeline
    // A second handle on the app's database file, to look at what the pipeline stored.
    private val db = Room.databaseBuilder(context, AppDatabase::class.java, "restaurant_whatsapp_ai.db").build()
    private val pkg = "com.whatsapp"
    private val chat = "$pkg::923001111111"
    /**
     * Carries the same scoped chat id and package that storeReplyAction and every database query
     * below use, so lookups by chat find what the pipeline wrote.
     */
    private val route = ChatRouteContext(chat, "923001111111", pkg, "923001111111", 1L, "k", "Ali")

    init {
        // WorkManager is a process-wide singleton and initialize throws if it is already set up,
        // so it is only initialised when no earlier test in the process did it.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        SecurePrefsManager(context).setApiKey("sk-test")
        // Every test starts with a network that has internet capability; the offline case switches
        // it off itself.
        online(true)
    }

    @After
    fun close() {
        // Stops pipeline coroutines still in flight so none of them runs on into the next test.
        service.scope.cancel()
        // ProcessingGate and NotificationReplyStore are process-wide objects, so without this
        // their state would carry over into later tests.
        ProcessingGate.close()
        NotificationReplyStore.clearAll()
        whatsapp.close()
        openRouter.close()
        db.close()
        System.clearProperty("whatsappai.openRouterBaseUrl")
    }

    private fun online(on: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // With on false the active network info is cleared and nothing else is set up.
        if (!on) return shadowOf(cm).setActiveNetworkInfo(null)
        // With on true, a capabilities object carrying NET_CAPABILITY_INTERNET is attached to the
        // current active network.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun storeReplyAction() {
        // The action that has remote inputs is the one that accepts a typed reply; it is
        // registered under the package and chat id so the pipeline can answer through it.
        val action = whatsapp.chatNotification("Ali", "923001111111", "menu?").actions.first { it.remoteInputs != null }
        NotificationReplyStore.put(pkg, chat, listOf("923001111111"), action)
    }

    /**
     * Renders up to 50 stored messages as direction/type:text, e.g. IN/normal:hello?, so a whole
     * history compares as one list; the assertions expect oldest first.
     */
    private suspend fun history() = db.chatMessageDao().getRecent(chat, 50).map { "${it.direction}/${it.messageType}:${it.message}" }

    /**
     * Read, modify, write: each test changes only the fields it names and keeps the rest of the
     * stored settings.
     */
    private suspend fun settings(change: (AppSettingsEntity) -> AppSettingsEntity) =
        service.settingsRepository.updateSettings(change(service.settingsRepository.getSettings()))

    @Test
    fun withoutALicenceNothingIsBufferedOrStored() = runBlocking {
        // The gate is open but no licence is set up, so the message must be neither buffered for
        // merging nor stored; the 500 ms delay lets any launched work finish before the checks.
        ProcessingGate.open()
        pipeline.onIncoming(route, "hi")
        delay(500)
        assertEquals(0, db.mergeBufferDao().countPending(chat))
        assertTrue(history().isEmpty())
    }

    @Test
    fun mergedTextIsAnsweredThroughTheReplyActionOrQueuedWhenTheActionIsMissing() = runBlocking {
        // handleMerged is called directly, skipping the merge buffer, to check each guard in turn:
        // first the closed gate, then an excluded contact whose normalised phone matches the chat.
        pipeline.handleMerged(chat, "zinger price?")
        assertTrue("closed gate: nothing stored", history().isEmpty())
        ProcessingGate.open()
        val excluded = ExcludedContactEntity(id = 1, phoneNormalized = "923001111111")
        db.excludedContactDao().insert(excluded)
        pipeline.handleMerged(chat, "zinger price?")
        assertTrue("excluded contact: nothing stored", history().isEmpty())
        // The exclusion is removed so the next step reaches the reply path.
        db.excludedContactDao().delete(excluded)

        storeReplyAction()
        pipeline.handleMerged(chat, "zinger price?")
        // Runs work posted to the main looper before reading what WhatsAppStandIn recorded.
        shadowOf(Looper.getMainLooper()).idle()
        val sent = whatsapp.replyTexts()
        assertEquals(1, sent.size)
        // The answer text comes from the OpenRouter side, so the test takes it from what was sent;
        // both the question and the answer are stored as normal messages.
        assertEquals(listOf("IN/normal:zinger price?", "OUT/normal:${sent[0]}"), history())

        // With no reply action left, the answer is queued in pendingReplyRepository instead of
        // sent, so the sent count stays at one.
        NotificationReplyStore.clearAll()
        pipeline.handleMerged(chat, "and fries?")
        assertEquals(1, service.pendingReplyRepository.countPending())
        assertEquals(1, whatsapp.replyTexts().size)
    }

    @Test
    fun awayTextGoesOutOnceAndOfflineMessagesWaitInTheQueue() = runBlocking {
        ProcessingGate.open()
        storeReplyAction()
        // Manual away mode with a text: the first message gets the away text, the second gets
        // nothing, and both incoming messages are still stored.
        settings { it.copy(awayMessageEnabled = true, awayModeManual = true, awayMessageText = "We are closed") }
        pipeline.handleMerged(chat, "hello?")
        pipeline.handleMerged(chat, "anyone?")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("We are closed"), whatsapp.replyTexts())
        assertEquals(listOf("IN/normal:hello?", "OUT/away:We are closed", "IN/normal:anyone?"), history())

        // Away mode is off and offline does not count as away; once offline, the next message
        // waits as a pending AI request holding its merged text, and no reply goes out.
        settings { it.copy(awayModeManual = false, awayOnOffline = false) }
        online(false)
        pipeline.handleMerged(chat, "menu")
        assertEquals(listOf("menu"), db.pendingAiRequestDao().getNextPendingForChat(chat)?.let { listOf(it.mergedText) })
        assertEquals(1, whatsapp.replyTexts().size)
    }

    @Test
    fun startAndStopSwitchTheFlagTheGateTheServiceAndTheQueues() = runBlocking {
        val settingsRepository = service.settingsRepository
        // Built on a fresh debouncer over the test's database handle and on the injected queues,
        // so both the start and the stop effects can be checked.
        val lifecycle = AutoReplyLifecycle(
            context, settingsRepository, MessageMergeDebouncer(db.mergeBufferDao(), settingsRepository, service.scope),
            service.pendingReplyRepository, db.pendingAiRequestDao(), service.offlineQueueManager,
        )
        // Starting from the setting off shows that startProcessing turns it on, opens the gate and
        // asks for the foreground service.
        settings { it.copy(backgroundServiceEnabled = false) }
        lifecycle.startProcessing()
        assertTrue(settingsRepository.getSettings().backgroundServiceEnabled && ProcessingGate.isLive())
        assertEquals(AutoReplyForegroundService::class.java.name, shadowOf(context).nextStartedService.component?.className)

        // One unsent reply and one pending AI request are queued so that stopProcessing can be
        // seen emptying both queues, besides turning off the setting and the gate and stopping the
        // service.
        service.pendingReplyRepository.enqueue(chat, "923001111111", "unsent", pkg)
        db.pendingAiRequestDao().insert(PendingAiRequestEntity(chatId = chat, mergedText = "menu", requestPayloadJson = "{}"))
        lifecycle.stopProcessing()
        assertFalse(settingsRepository.getSettings().backgroundServiceEnabled || ProcessingGate.isLive())
        assertEquals(0, service.pendingReplyRepository.countPending())
        assertNull(db.pendingAiRequestDao().getNextPendingForChat(chat))
        assertEquals(AutoReplyForegroundService::class.java.name, shadowOf(context).nextStoppedService.component?.className)
    }

    @Test
    fun blankLinesAndMarkersSplitBubblesOnlyWhenMultiBubbleIsOn() {
        // With multi-bubble on, the whitespace-only line and the |||BUBBLE marker both split, text
        // is trimmed and trailing blank lines are dropped, giving three bubbles.
        assertEquals(
            listOf("Ji!", "Zinger Rs 550", "Aur kuch?"),
            MessagePipeline.splitBubbles("Ji!\n \nZinger Rs 550|||BUBBLE Aur kuch?\n\n", true),
        )
        // With it off, the text stays one bubble and the run of three newlines becomes one blank
        // line.
        assertEquals(listOf("Ji!\n\nZinger Rs 550"), MessagePipeline.splitBubbles("Ji!\n\n\nZinger Rs 550", false))
        // Input holding only blank space and a bare ||| yields no bubbles at all.
        assertTrue(MessagePipeline.splitBubbles(" \n|||\n", true).isEmpty())
    }
}
