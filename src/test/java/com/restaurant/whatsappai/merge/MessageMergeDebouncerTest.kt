/*
 * Drives MessageMergeDebouncer under runTest's virtual clock over an in-memory Room database.
 * debouncer builds a SettingsRepository with a 3000 ms debounce and the given fast-burst flag. It
 * hands the debouncer the TestScope so its timers follow virtual time, and records each merged
 * text with the virtual time it was delivered. The expected times then fix the burst window, the
 * maximum wait, the longer voice-note wait and the restart of the settings delay.
 */
package com.restaurant.whatsappai.merge

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.util.PackageInstallHelper
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Virtual time; the database runs its queries inline so the timers alone decide. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageMergeDebouncerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java)
        .setQueryExecutor { it.run() }.setTransactionExecutor { it.run() }.allowMainThreadQueries().build()
    /**
     * Each entry pairs the virtual time in ms with the merged text, in delivery order.
     */
    private val merged = mutableListOf<Pair<Long, String>>()

    @After
    fun close() = db.close()

    private suspend fun TestScope.debouncer(fastBurst: Boolean): MessageMergeDebouncer {
        val settings = SettingsRepository(
            db.appSettingsDao(), context, PackageInstallHelper(context), PendingReplyRepository(db.pendingReplyDao()), backgroundScope,
        )
        settings.updateSettings(AppSettingsEntity(fastBurstReplyEnabled = fastBurst, debounceMs = 3000L))
        return MessageMergeDebouncer(db.mergeBufferDao(), settings, this).apply {
            setOnMergedCallback { _, text -> merged += currentTime to text }
        }
    }

    @Test
    fun burstFlushesAfterSilenceButNoLaterThanTheMaxWait() = runTest {
        val d = debouncer(fastBurst = true)
        // Messages m0 to m7 arrive 250 ms apart, at 0 to 1750, and m8 arrives at 2000. No 250 ms
        // gap ends the burst, yet it is flushed at 1800, the maximum wait from the first message.
        // m8 alone is flushed 400 ms after it, at 2400.
        for (i in 0..7) {
            d.onIncomingMessage("c", "m$i")
            advanceTimeBy(250)
        }
        d.onIncomingMessage("c", "m8")
        advanceUntilIdle()
        assertEquals(listOf(1800L to (0..7).joinToString("\n") { "m$it" }, 2400L to "m8"), merged)
    }

    @Test
    fun voiceNotesWaitLongerForSilence() = runTest {
        val d = debouncer(fastBurst = true)
        d.onIncomingMessage("c", "🎤 Voice message (0:07)")
        advanceUntilIdle()
        // A lone voice placeholder waits 2000 ms of silence before it is flushed.
        assertEquals(listOf(2000L to "🎤 Voice message (0:07)"), merged)
    }

    @Test
    fun textsStayBufferedWhenTheMergedCallbackFails() = runTest {
        val d = debouncer(fastBurst = false)
        var down = true
        // Replaces the recording callback with one that throws while down is true.
        d.setOnMergedCallback { _, text -> check(!down) { "pipeline down" }; merged += currentTime to text }
        d.onIncomingMessage("c", "salam")
        advanceUntilIdle()
        // The failed first flush left salam buffered, so the next flush carries both texts as one.
        down = false
        d.onIncomingMessage("c", "2 zinger")
        advanceUntilIdle()
        assertEquals("salam\n2 zinger", merged.single().second)
    }

    @Test
    fun waitModeRestartsTheSettingsDelayOnEveryMessage() = runTest {
        val d = debouncer(fastBurst = false)
        d.onIncomingMessage("c", "salam")
        // salam comes at 0 and the second message at 2000. The 3000 ms delay restarts at 2000, so
        // the single flush lands at 5000.
        advanceTimeBy(2000)
        d.onIncomingMessage("c", "2 zinger")
        advanceUntilIdle()
        assertEquals(listOf(5000L to "salam\n2 zinger"), merged)
    }
}
