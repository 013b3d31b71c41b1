/*
 * Checks ProcessingGate's rule for outbound messages and ChatProcessingCoordinator's per-chat
 * serialisation and turn tracking. The gate is a process-wide object, so it is closed after each
 * test.
 */
package com.restaurant.whatsappai.service

import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProcessingGateTest {
    @After
    fun closeGate() = ProcessingGate.close()

    @Test
    fun outboundNeedsAnOpenGateAndTheBackgroundServiceSetting() {
        val enabled = AppSettingsEntity(backgroundServiceEnabled = true)
        ProcessingGate.close()
        // Outbound needs both an open gate and backgroundServiceEnabled in the given settings; if
        // either is missing, nothing is sent.
        assertFalse(ProcessingGate.shouldSendOutbound(enabled))
        ProcessingGate.open()
        assertTrue(ProcessingGate.isLive())
        assertTrue(ProcessingGate.shouldSendOutbound(enabled))
        assertFalse(ProcessingGate.shouldSendOutbound(enabled.copy(backgroundServiceEnabled = false)))
    }

    @Test
    fun oneChatIsSerialisedAndANewerTurnMakesTheOlderStale() = runBlocking {
        val coordinator = ChatProcessingCoordinator()
        val order = mutableListOf<String>()
        val first = coordinator.newTurn("c1")
        val a = async { coordinator.withChat("c1") { order += "a-start"; delay(50); order += "a-end" } }
        // The 10 ms pause lets a hold the chat first, so b's withChat waits out a's 50 ms and the
        // order is a-start, a-end, b.
        delay(10)
        assertTrue(coordinator.isBusy("c1"))
        assertFalse(coordinator.isBusy("c2"))
        // A newer turn makes the first one stale for isLatest, even while the first turn's work is
        // still running.
        val second = coordinator.newTurn("c1")
        coordinator.withChat("c1") { order += "b" }
        a.await()
        assertEquals(listOf("a-start", "a-end", "b"), order)
        assertFalse(coordinator.isLatest("c1", first))
        assertTrue(coordinator.isLatest("c1", second))
    }
}
