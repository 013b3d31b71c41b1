package com.restaurant.whatsappai

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.google.gson.JsonParser
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.PendingReplyEntity
import com.restaurant.whatsappai.di.AppModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

/** RestaurantApp as Robolectric creates it from the manifest, with the outside hosts stood in. */
@RunWith(RobolectricTestRunner::class)
class RestaurantAppTest {
    private val app = ApplicationProvider.getApplicationContext<RestaurantApp>()
    // A second handle on the app's database file, to look at what the start stored.
    private val db = AppModule.provideDatabase(app)

    @After
    fun close() {
        // The database file outlives the test: the next test's app starts from a fresh one.
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        db.close()
    }

    private suspend fun <T> waitFor(what: suspend () -> T, until: (T) -> Boolean): T = withTimeout(10_000) {
        var value = what()
        while (!until(value)) {
            delay(50)
            value = what()
        }
        value
    }

    private fun scheduled(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().map { it.id }.toSet()

    @Test
    fun startSeedsTheDefaultsAndSchedulesTheHeartbeatAndTheWatchdog() = runBlocking {
        val catalogue = app.assets.open("starter_catalog.json").reader().use { JsonParser.parseReader(it).asJsonObject }
        waitFor({ app.inventoryRepository.count() }) { it == catalogue.getAsJsonArray("items").size() }
        assertNotNull("settings row", db.appSettingsDao().get())
        assertEquals((1..7).toList(), app.businessHoursRepository.observeAll().first().map { it.dayOfWeek }.sorted())
        // WorkManager's database outlives a test: each start schedules the work anew once it is cancelled.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        val names = listOf("license_heartbeat", "service_watchdog")
        val before = names.map(::scheduled)
        app.onCreate()
        names.zip(before).forEach { (name, old) -> assertTrue(name, (scheduled(name) - old).isNotEmpty()) }
    }

    @Test
    fun startScopesChatIdsThatAnOlderVersionStoredUnscoped() = runBlocking {
        val migration = app.getSharedPreferences("conversation_id_migration", Context.MODE_PRIVATE)
        waitFor({ migration.getBoolean("scoped_ids_done", false) }) { it }
        // As after an update from a version that stored bare ids and kept no migration mark.
        migration.edit().clear().commit()
        db.chatMessageDao().insert(ChatMessageEntity(chatId = "923001234567@s.whatsapp.net", message = "hi", direction = "IN"))
        db.pendingReplyDao().insert(PendingReplyEntity(chatId = "923001234567@s.whatsapp.net", chatName = "Ali", reply = "Ji?", packageName = "com.whatsapp"))

        app.onCreate()
        waitFor({ migration.getBoolean("scoped_ids_done", false) }) { it }
        val scoped = listOf("com.whatsapp::923001234567")
        assertEquals(scoped, db.chatMessageDao().getDistinctChatIds())
        assertEquals(scoped, db.pendingReplyDao().getDistinctChatIds())
    }

    companion object {
        private lateinit var hosts: StandIns

        @BeforeClass @JvmStatic
        fun startHosts() {
            hosts = StandIns()
        }

        @AfterClass @JvmStatic
        fun stopHosts() = hosts.close()
    }
}
