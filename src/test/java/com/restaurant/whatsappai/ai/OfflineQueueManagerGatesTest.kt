/*
 * A real AutoReplyForegroundService is built and injected from a new Hilt singleton component over
 * a plain Application, so the offline queue gets the app's graph without RestaurantApp's startup.
 * The first test calls enqueue under each gate and counts the pending rows of one chat. The second
 * drains the queue while the gate and the network are changed, then reads how the row ends up.
 * Rows are checked through a second handle on the same database, both through the DAO and through
 * a raw status/error query. The licence is never activated, and the gate is closed again after
 * each test.
 */
package com.restaurant.whatsappai.ai

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.restaurant.whatsappai.DaggerRestaurantApp_HiltComponents_SingletonC
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.entity.ExcludedContactEntity
import com.restaurant.whatsappai.di.AppModule
import com.restaurant.whatsappai.service.AutoReplyForegroundService
import com.restaurant.whatsappai.service.AutoReplyForegroundService_GeneratedInjector
import com.restaurant.whatsappai.service.ProcessingGate
import com.restaurant.whatsappai.util.ChatRouteContext
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The queue as the app's component injects it into the service; the licence stays inactive. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineQueueManagerGatesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * WorkManager is initialised with a default configuration before the component is built; the
     * isInitialized check skips it when it is already set up in this process.
     */
    private val service = Robolectric.buildService(AutoReplyForegroundService::class.java).get().also {
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        val component = DaggerRestaurantApp_HiltComponents_SingletonC.builder().applicationContextModule(ApplicationContextModule(context)).build()
        (component.serviceComponentBuilder().service(it).build() as AutoReplyForegroundService_GeneratedInjector).injectAutoReplyForegroundService(it)
    }
    private val queue = service.offlineQueueManager
    private val db = AppModule.provideDatabase(context)
    /**
     * The phone 923001234567 is the one the excluded-contact step matches on; the scoped id is
     * what the pending counts filter by.
     */
    private val route = ChatRouteContext("com.whatsapp::Ali", "Ali", "com.whatsapp", "923001234567", 1L, "k", "Ali")
    /**
     * A getter, so every read queries the database again.
     */
    private val pending get() = runBlocking { db.pendingAiRequestDao().countPendingForChat(route.scopedChatId) }

    @After
    fun close() {
        ProcessingGate.close()
        db.close()
    }

    /**
     * Rows in insertion order as "status/error", e.g. "failed/queue_full".
     */
    private fun rows(): List<String> = db.openHelper.readableDatabase.query("SELECT status, error FROM pending_ai_requests ORDER BY id").use { c ->
        generateSequence { if (c.moveToNext()) "${c.getString(0)}/${c.getString(1)}" else null }.toList()
    }

    @Test
    fun enqueueStoresOnlyWhatTheGatesLetThrough() = runBlocking {
        // The gate is still closed here, and the next enqueue runs with auto-reply off; the count
        // of 0 below covers both.
        queue.enqueue(route, "salam")
        ProcessingGate.open()
        // Replaces the settings row with one that has auto-reply off; the next call restores the
        // defaults.
        service.settingsRepository.updateSettings(AppSettingsEntity(autoReplyEnabled = false))
        queue.enqueue(route, "salam")
        assertEquals(0, pending)
        service.settingsRepository.updateSettings(AppSettingsEntity())
        // A voice-note placeholder, then an excluded phone; the 0 below shows that neither is
        // stored.
        queue.enqueue(route, "🎤 Voice message (0:05)")
        val excluded = ExcludedContactEntity(phoneNormalized = "923001234567")
        val id = db.excludedContactDao().insert(excluded)
        queue.enqueue(route, "salam")
        assertEquals(0, pending)
        // Delete needs the id returned by insert to match the row.
        db.excludedContactDao().delete(excluded.copy(id = id))
        // Nine enqueues leave 8 pending and turn the oldest row into failed/queue_full, so 9 − 1 =
        // 8 stay pending for the chat.
        repeat(9) { queue.enqueue(route, "msg $it") }
        assertEquals(8, pending)
        assertEquals("failed/queue_full", rows().first())
        // The stored payload must read back as an equal ChatRouteContext, so every route field
        // survives the JSON.
        val stored = db.pendingAiRequestDao().getNextPendingForChat(route.scopedChatId)!!.requestPayloadJson
        assertEquals(route, AppModule.provideGson().fromJson(stored, ChatRouteContext::class.java))
    }

    @Test
    fun drainWaitsForTheGateAndNetworkThenRefusesWithoutALicence() = runBlocking {
        ProcessingGate.open()
        queue.enqueue(route, "2 zinger bhej do")
        // The row is stored while the gate is open; draining with the gate closed must leave it
        // pending.
        ProcessingGate.close()
        queue.drainQueue()
        assertEquals(1, pending)
        ProcessingGate.open()
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities without the internet capability count as offline, so the row stays pending.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        queue.drainQueue()
        assertEquals(1, pending)
        val online = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // With internet and an open gate the drain goes ahead, and without a licence the only row
        // ends as failed/license_inactive.
        queue.drainQueue()
        assertEquals(listOf("failed/license_inactive"), rows())
    }
}
