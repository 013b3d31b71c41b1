/*
 * Checks how NotificationReplySender answers a chat through the reply action kept in
 * NotificationReplyStore. WhatsAppStandIn builds WhatsApp's notifications and records the replies
 * their actions receive. A sent reply fills the action's remote input and fires it. It is then
 * registered with OutgoingReplyGuard, so the same text coming back counts as an echo. The tests
 * also cover the failure reasons send leaves in lastSendReason, and how NotificationDedupState
 * treats reposted messages. The stores are shared objects, so tearDown clears them after each
 * test.
 */
package com.restaurant.whatsappai.notification

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import stubs.WhatsAppStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationReplySenderTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val whatsapp = WhatsAppStandIn(context)
    private val sender = NotificationReplySender(context)
    private val pkg = "com.whatsapp"
    /**
     * Chat ids join the package and the number with two colons.
     */
    private val chat = "$pkg::923001234567"

    @After
    fun tearDown() {
        whatsapp.close()
        NotificationReplyStore.clearAll()
        OutgoingReplyGuard.clearAll()
    }

    private fun storeReplyAction() {
        // The reply action is the first one carrying remote inputs. It is stored for the chat,
        // keyed by the number and the name.
        val action = whatsapp.chatNotification("Ali", "923001234567", "menu?").actions.first { it.remoteInputs != null }
        NotificationReplyStore.put(pkg, chat, listOf("923001234567", "Ali"), action)
    }

    @Test
    fun replyFillsTheRemoteInputFiresTheActionAndIsGuardedAsEcho() = runBlocking {
        storeReplyAction()
        // Found through any target: here the phone written the way an order stores it.
        assertTrue(sender.send("Ali Khan", "Zinger is Rs 550", pkg, false, targets = listOf("Ali Khan", "+92 300 1234567")))
        // Idling the main looper delivers the fired action to WhatsAppStandIn before its replies
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Zinger is Rs 550"), whatsapp.replyTexts())
        // The guard ignores the extra spaces in the returned text, but a changed price is not an
        // echo.
        assertTrue(OutgoingReplyGuard.isEcho(pkg, listOf("923001234567"), " Zinger is  Rs 550"))
        assertFalse(OutgoingReplyGuard.isEcho(pkg, listOf("923001234567"), "Zinger is Rs 560"))
        // An empty reason marks a successful send.
        assertEquals("", NotificationReplyStore.lastSendReason())
    }

    @Test
    fun sendFailsWithAReasonWithoutActionOrWithACancelledIntent() = runBlocking {
        assertFalse(sender.send("Ali", "hello", pkg, true))
        assertEquals("no_reply_action", NotificationReplyStore.lastSendReason())
        // An action stored for WhatsApp is not used for WhatsApp Business.
        storeReplyAction()
        assertFalse(sender.send("Ali", "hello", "com.whatsapp.w4b", false))

        val action = NotificationReplyStore.find(pkg, listOf("Ali"))!!
        // Cancelling the stored PendingIntent makes the next send fail with
        // pending_intent_canceled. The dead action is also removed, so find returns null.
        action.actionIntent.cancel()
        assertFalse(sender.send("Ali", "hello", pkg, false))
        assertEquals("pending_intent_canceled", NotificationReplyStore.lastSendReason())
        assertEquals(null, NotificationReplyStore.find(pkg, listOf("Ali")))
        assertTrue(whatsapp.replies.isEmpty())
    }

    @Test
    fun repostedMessagesAreHandedOnOnce() {
        // Same chat, text and time: only the first call is new.
        assertFalse(NotificationDedupState.isDuplicate(chat, "menu?", 1_000L))
        assertTrue(NotificationDedupState.isDuplicate(chat, "menu?", 1_000L))
        // The same words sent again later are a new message.
        assertFalse(NotificationDedupState.isDuplicate(chat, "menu?", 2_000L))
        // Cleared here, since tearDown does not clear the dedup state.
        NotificationDedupState.clearAll()
    }
}
