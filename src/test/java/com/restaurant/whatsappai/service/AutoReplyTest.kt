package com.restaurant.whatsappai.service

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.data.dao.append
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.di.AppModule
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PhoneHost
import stubs.StandIns
import stubs.WhatsAppStandIn

/**
 * Auto-reply in RestaurantApp as Robolectric creates it from the manifest: WhatsApp's notifications
 * reach the listener, the licence stays inactive, and the model is scripted on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class AutoReplyTest {
    private val app = ApplicationProvider.getApplicationContext<RestaurantApp>()
    private val whatsapp = WhatsAppStandIn(app)
    // A second handle on the app's database file, to look at what the app stored.
    private val db = AppModule.provideDatabase(app)
    private val pkg = "com.whatsapp"
    private val chat = "$pkg::923001234567"
    /**
     * Taken when JUnit creates the instance for a test, so each test counts only its own requests
     * to the model the class shares.
     */
    private val requestsBefore = model.requestCount

    @After
    fun close() {
        // Closes the gate that switchOn opened and clears the shared reply store before the next
        // test.
        ProcessingGate.close()
        NotificationReplyStore.clearAll()
        whatsapp.close()
        // The database file outlives the test: the next test's app starts from a fresh one.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        db.close()
    }

    private suspend fun switchOn(change: (AppSettingsEntity) -> AppSettingsEntity = { it }) {
        // The app's start writes the default settings row first, then seeds the catalogue.
        waitFor({ app.inventoryRepository.count() }) { it > 0 }
        // WorkManager's instance and database outlive the test: this app's own, with no earlier work.
        WorkManagerImpl.setDelegate(null)
        WorkManager.getInstance(app).run { cancelAllWork().result.get(); pruneWork().result.get() }
        // change is applied to the prepared copy, so a caller's setting overrides these defaults,
        // as the watchdog test does with backgroundServiceEnabled.
        app.settingsRepository.updateSettings(
            change(app.settingsRepository.getSettings().copy(autoReplyEnabled = true, backgroundServiceEnabled = true, awayMessageEnabled = false, orderModeEnabled = false)),
        )
        app.securePrefs.setApiKey("sk-test")
        PhoneHost.setOnline(app, true)
        ProcessingGate.open()
    }

    /**
     * Builds and creates a new listener service on every call; tests that need one listener
     * throughout keep the instance.
     */
    private fun listener() = Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get()

    private fun customerWrites(listener: WhatsAppNotificationListener, text: String) = whatsapp.post(listener, "Ali", "+92 300 1234567", text)

    /** Runs what the main thread has waiting (broadcasts to the WhatsApp stand-in, WorkManager's starts). */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 50 ms for up to 20 s and returns the first value that until accepts. On timeout
     * it fails with the last value seen. withTimeoutOrNull yields null only on timeout, since a
     * finished loop returns Unit.
     */
    private suspend fun <T> waitFor(what: suspend () -> T, until: (T) -> Boolean): T {
        var value = what()
        withTimeoutOrNull(20_000) {
            while (!until(value)) {
                delay(50)
                value = what()
            }
        } ?: fail("still $value")
        return value
    }

    /**
     * Up to 50 of the chat's messages as direction:text, in the order getRecent returns them.
     */
    private suspend fun history() = db.chatMessageDao().getRecent(chat, 50).map { "${it.direction}:${it.message}" }

    /** A worker as WorkManager gets it from the app's worker factory. */
    private fun <W : CoroutineWorker> worker(type: Class<W>): W {
        val wm = WorkManagerImpl.getInstance(app)
        // The parameters are assembled by hand from WorkManagerImpl's executors and databases,
        // with a random id and empty input. That lets doWork run on the test's coroutine without
        // WorkManager scheduling it.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            wm.configuration.executor, Dispatchers.Default, wm.workTaskExecutor, app.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor),
        )
        // type.cast and !! fail the test if the factory builds another class or nothing.
        return type.cast(app.workerFactory.createWorker(app, type.name, params))!!
    }

    @Test
    fun listenerHandsTheChatToThePipelineWhichAnswersAMergedBurstInBubblesOnlyBehindTheLicence() = runBlocking {
        switchOn()
        val listener = listener()
        customerWrites(listener, "salam bhai")
        // The listener's route: the chat scoped by the number in the jid, its reply action kept.
        assertEquals(chat, listener.identityResolver.scopedChatId(pkg, "Ali"))
        assertNotNull(NotificationReplyStore.find(pkg, listOf("923001234567")))
        // After half a second the unlicensed chat has left nothing in the merge buffer or the
        // history.
        delay(500)
        assertEquals("unlicensed: nothing buffered", 0, db.mergeBufferDao().countPending(chat))
        assertTrue("unlicensed: nothing stored", history().isEmpty())

        // Behind the check: a burst the debouncer holds for the chat is merged when the pipeline starts.
        db.mergeBufferDao().append(chat, "salam bhai")
        db.mergeBufferDao().append(chat, "kaise ho?")
        // Starting the pipeline merges the two buffered texts into one request, one line per
        // message. The model answers each line in its own paragraph, Ji: salam bhai and Ji: kaise
        // ho?, separated by a blank line. The reply goes out as two bubbles.
        listener.messagePipeline.start()
        val sent = waitFor({ idle(); whatsapp.replyTexts() }) { it.size >= 2 }
        assertEquals("one model request for the burst", 1, model.requestCount - requestsBefore)
        assertEquals(listOf("Ji: salam bhai", "Ji: kaise ho?"), sent)
        // History keeps the merged incoming text and the whole reply as one row each.
        assertEquals(listOf("IN:salam bhai\nkaise ho?", "OUT:Ji: salam bhai\n\nJi: kaise ho?"), waitFor({ history() }) { it.size == 2 })
    }

    @Test
    fun offlineMessageWaitsForTheDrainWorkerWhichTheLicenceCheckThenRefuses() = runBlocking {
        switchOn()
        PhoneHost.setOnline(app, false)
        // Offline, the merged text is queued as a pending AI request. A drain work is scheduled
        // that waits for a connected network.
        listener().messagePipeline.handleMerged(chat, "menu bhejo")
        assertEquals("menu bhejo", db.pendingAiRequestDao().getNextPendingForChat(chat)?.mergedText)
        val drain = WorkManager.getInstance(app).getWorkInfosForUniqueWork("offline_queue_drain").get()
        assertEquals(listOf(NetworkType.CONNECTED), drain.map { it.constraints.requiredNetworkType })

        PhoneHost.setOnline(app, true)
        // Once online, the drain worker runs directly. The licence check marks the row failed with
        // license_inactive, and the model is never called.
        worker(OfflineQueueDrainWorker::class.java).doWork()
        assertNull(db.pendingAiRequestDao().getNextPendingForChat(chat))
        // Reads status and error straight from the pending_ai_requests table, one status/error
        // string per row.
        val rows = db.openHelper.readableDatabase.query("SELECT status, error FROM pending_ai_requests").use { c ->
            generateSequence { if (c.moveToNext()) "${c.getString(0)}/${c.getString(1)}" else null }.toList()
        }
        assertEquals(listOf("failed/license_inactive"), rows)
        assertEquals("no model request", 0, model.requestCount - requestsBefore)
        assertTrue(whatsapp.replies.isEmpty())
    }

    @Test
    fun replyWithoutAnActionIsQueuedAndRetriedOnceAFreshNotificationBringsOne() = runBlocking {
        switchOn()
        val listener = listener()
        // No notification has been posted in this test, so there is no stored reply action and the
        // reply is queued instead of sent.
        listener.messagePipeline.handleMerged(chat, "kya haal hai?")
        val queued = listener.pendingReplyRepository.pendingFor(chat).map { it.reply }
        assertEquals(1, queued.size)
        assertTrue(whatsapp.replies.isEmpty())

        // Ids of the retry_reply unique work. The snapshot separates retries scheduled by the new
        // notification from any earlier ones.
        val retries = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("retry_reply").get().map { it.id }.toSet() }
        val scheduled = retries()
        // A fresh notification brings a reply action and schedules a new retry.
        customerWrites(listener, "hello?")
        waitFor({ retries() - scheduled }) { it.isNotEmpty() }
        // Running RetryReplyWorker directly sends the queued reply and empties the queue.
        assertEquals(ListenableWorker.Result.success(), worker(RetryReplyWorker::class.java).doWork())
        assertEquals(queued, waitFor({ idle(); whatsapp.replyTexts() }) { it.isNotEmpty() })
        assertEquals(0, listener.pendingReplyRepository.countPending())
    }

    @Test
    fun bootUpdateAndWatchdogLeaveTheServiceDownWhileUnlicensedOrSwitchedOff() = runBlocking {
        // The manifest must route each action to exactly one receiver: BootReceiver for boot and
        // AppUpdateReceiver for a package update.
        val receivers = listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED).map { action ->
            app.packageManager.queryBroadcastReceivers(Intent(action).setPackage(app.packageName), 0).map { it.activityInfo.name }
        }
        assertEquals(listOf(listOf(BootReceiver::class.java.name), listOf(AppUpdateReceiver::class.java.name)), receivers)
        // The watchdog acts only with notification access.
        val access = ComponentName(app, WhatsAppNotificationListener::class.java).flattenToString()
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", access)
        val services = shadowOf(app)
        // Both settings are tried. switchOn cancels and prunes all work each time, so the second
        // pass cannot see work left by the first.
        for (enabled in listOf(true, false)) {
            switchOn { it.copy(backgroundServiceEnabled = enabled) }
            // Started services are cleared so only starts caused by this pass are seen.
            services.clearStartedServices()
            listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED).forEach { app.sendBroadcast(Intent(it).setPackage(app.packageName)) }
            idle()
            worker(ServiceWatchdogWorker::class.java).doWork()
            // The delay and the second idle let anything the worker posted run before the checks.
            // Then no service may have started and no service_restart work may exist.
            delay(500)
            idle()
            assertNull("enabled=$enabled", services.nextStartedService)
            assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("service_restart").get().isEmpty())
        }
    }

    companion object {
        private lateinit var hosts: StandIns
        /** The model: answers each line of the customer's latest message in its own paragraph. */
        private val model = MockWebServer()

        @BeforeClass @JvmStatic
        fun startHosts() {
            hosts = StandIns()
            // For a last user message of salam bhai and kaise ho? on two lines, the reply is Ji:
            // salam bhai, a blank line, then Ji: kaise ho?. It is returned as the message of the
            // first choice.
            model.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val messages = JsonParser.parseString(request.body.readUtf8()).asJsonObject.getAsJsonArray("messages")
                    val user = messages.map { it.asJsonObject }.last { it.get("role").asString == "user" }.get("content").asString
                    val reply = user.lines().filter { it.isNotBlank() }.joinToString("\n\n") { "Ji: ${it.trim()}" }
                    val choice = mapOf("index" to 0, "message" to mapOf("role" to "assistant", "content" to reply), "finish_reason" to "stop")
                    return MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(mapOf("choices" to listOf(choice))))
                }
            }
            // Port 0 takes any free port. The property then carries this server's /api/v1 URL as
            // the model base.
            model.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
            System.setProperty("whatsappai.openRouterBaseUrl", model.url("/api/v1").toString())
        }

        @AfterClass @JvmStatic
        fun stopHosts() {
            model.shutdown()
            hosts.close()
        }
    }
}
