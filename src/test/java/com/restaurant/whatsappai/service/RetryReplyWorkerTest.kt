/*
 * Calls RetryReplyWorker.deliverDue directly against an in-memory database, with real
 * PendingReplyRepository and SettingsRepository instances and a ChatProcessingCoordinator the test
 * shares. Four replies are queued for two chats, and only the first chat gets a reply action. Over
 * three runs this shows the closed gate, a busy chat and a missing action each holding replies
 * back, while due replies leave in queue order. The gate, the reply store, the settings scope and
 * the database are reset after the test.
 */
package com.restaurant.whatsappai.service

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.notification.NotificationReplySender
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.util.PackageInstallHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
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
import stubs.WhatsAppStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RetryReplyWorkerTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Main-thread queries are allowed because runBlocking runs the repository calls on the test's
     * own thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val scope = CoroutineScope(SupervisorJob())
    private val replies = PendingReplyRepository(db.pendingReplyDao())
    private val settings = SettingsRepository(db.appSettingsDao(), context, PackageInstallHelper(context), replies, scope)
    private val coordinator = ChatProcessingCoordinator()
    private val whatsapp = WhatsAppStandIn(context)
    private val pkg = "com.whatsapp"

    @After
    fun close() {
        ProcessingGate.close()
        NotificationReplyStore.clearAll()
        whatsapp.close()
        scope.cancel()
        db.close()
    }

    /**
     * Uses the test's coordinator, so a chat the test holds through withChat counts as busy during
     * delivery.
     */
    private suspend fun deliver() = RetryReplyWorker.deliverDue(NotificationReplySender(context), replies, coordinator, settings)

    @Test
    fun dueRepliesGoOutInOrderWhileAFailedOrBusyChatKeepsItsReplies() = runBlocking {
        replies.enqueue("$pkg::923001111111", "923001111111", "one", pkg)
        replies.enqueue("$pkg::923002222222", "923002222222", "no action", pkg)
        replies.enqueue("$pkg::923001111111", "923001111111", "two", pkg)
        replies.enqueue("$pkg::923002222222", "923002222222", "after failure", pkg)
        // With the gate closed, the run sends nothing and all four replies stay pending.
        assertFalse("closed gate sends nothing", deliver())
        assertEquals(4, replies.countPending())

        ProcessingGate.open()
        val action = whatsapp.chatNotification("Ali", "923001111111", "menu?").actions.first { it.remoteInputs != null }
        NotificationReplyStore.put(pkg, "$pkg::923001111111", listOf("923001111111"), action)
        // locked signals that the busy coroutine holds the first chat, and release lets it go, so
        // the next delivery runs exactly while that chat is busy.
        val locked = CompletableDeferred<Unit>()
        val release = CompletableDeferred<Unit>()
        val busy = scope.launch { coordinator.withChat("$pkg::923001111111") { locked.complete(Unit); release.await() } }
        locked.await()
        assertFalse(deliver())
        // The first chat's replies are skipped during this run, while the second chat is still
        // tried.
        assertTrue("busy chat is left for later", whatsapp.replies.isEmpty())
        release.complete(Unit)
        busy.join()

        // Once released, the first chat's two replies go out in enqueue order. The second chat's
        // first reply fails on each open-gate run for lack of an action, reaching two attempts,
        // and its later reply is never tried behind it.
        assertFalse(deliver())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("one", "two"), whatsapp.replyTexts())
        val left = replies.due(10)
        assertEquals(listOf("no action", "after failure"), left.map { it.reply })
        assertEquals("one attempt per run, none for the held reply", listOf(2, 0), left.map { it.attempts })
        assertEquals("no_reply_action", left.first().lastError)
    }
}
