/*
 * Applies an admin's confirm or reject to a pending order through the state machine, then tries to
 * tell the customer on WhatsApp. Delivery first tries a notification reply, then a deep-link send
 * if the accessibility service is enabled, and otherwise queues the text for the retry worker.
 * After any delivery attempt the order's sticky pending entry is released. The result is a failure
 * whenever the customer was not reached, even though the order row already changed. A collector
 * started at construction keeps the sticky pending-order set matched to the pending rows in the
 * database.
 */
package com.restaurant.whatsappai.service

import android.content.Context
import android.util.Log

import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.engine.AdminOrderTemplates
import com.restaurant.whatsappai.engine.OrderStateMachine
import com.restaurant.whatsappai.notification.NotificationChatOpener
import com.restaurant.whatsappai.notification.NotificationReplySender
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.notification.WhatsAppDeepLinkSender
import com.restaurant.whatsappai.notification.WhatsAppSendAccessibilityService
import com.restaurant.whatsappai.util.ChatScope

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Admin-initiated order status changes. Updates the order, then **notifies the customer**.
 */
@Singleton
class AdminOrderActionService @Inject constructor(
    private val orderStateMachine: OrderStateMachine,
    private val replySender: NotificationReplySender,
    private val chatMessageRepository: ChatMessageRepository,
    private val pendingReplyRepository: PendingReplyRepository,
    private val orderRepository: OrderRepository,
    @ApplicationContext private val appContext: Context,
    private val appScope: CoroutineScope
) {

    /**
     * The collector runs in the app scope for as long as the flow emits. The catch operator only
     * logs, so after an upstream error the flow completes and the sticky set stops being updated.
     */
    init {
        // Keep the sticky pending-order set in sync with the pending orders in the database.
        appScope.launch {
            orderRepository.observeByStatus("pending")
                .catch { e -> Log.w(TAG, "pending-order sticky observe failed: ${e.message}") }
                .collect { pending ->
                    NotificationReplyStore.retainPendingOrders(pending)
                }
        }
    }

    suspend fun confirm(orderId: Long): Result<OrderEntity> {
        // A null from the state machine means the transition was refused, so nothing is sent and
        // the sticky entry is left in place.
        val order = orderStateMachine.adminConfirmOrder(orderId)
            ?: return Result.failure(IllegalStateException("Order not pending"))
        val outcome = sendToCustomer(order, AdminOrderTemplates.confirmed(order.id))
        // This runs after both a direct send and a queued send, so the sticky entry is dropped
        // even when delivery is still pending.
        releaseSticky(order)
        return notifyResult(orderId, order, outcome, "confirmed")
    }

    suspend fun reject(orderId: Long): Result<OrderEntity> {
        val order = orderStateMachine.adminRejectOrder(orderId)
            ?: return Result.failure(IllegalStateException("Order not pending"))
        val outcome = sendToCustomer(order, AdminOrderTemplates.rejected(order.id))
        releaseSticky(order)
        return notifyResult(orderId, order, outcome, "rejected")
    }

    /** Reports failure when the customer could not be notified, even if the order row changed. */
    private fun notifyResult(
        orderId: Long,
        order: OrderEntity,
        outcome: NotifyOutcome,
        action: String,
    ): Result<OrderEntity> = when (outcome) {
        is NotifyOutcome.Sent -> Result.success(order)
        is NotifyOutcome.Failed -> {
            // The suffix is added only when the outcome is queued. It tells the caller that the
            // retry worker will still try to deliver, so a failure does not mean the message is
            // lost.
            val queuedSuffix = if (outcome.queued) " — message queued for retry" else ""
            Log.w(
                TAG,
                "Admin $action WA send failed order=#${order.id} reason=${outcome.reason}" +
                    if (outcome.queued) " — queued for retry" else "",
            )
            Result.failure(
                IllegalStateException(
                    "Order #$orderId $action in app but WhatsApp notify failed " +
                        "(${outcome.reason})$queuedSuffix",
                ),
            )
        }
    }

    /**
     * Failed has queued set to false only for a blank chat id. Every other failure path enqueues
     * the message first.
     */
    private sealed class NotifyOutcome {
        data object Sent : NotifyOutcome()
        data class Failed(val reason: String, val queued: Boolean) : NotifyOutcome()
    }

    private suspend fun sendToCustomer(order: OrderEntity, message: String): NotifyOutcome {
        val scoped = order.chatId.trim()
        if (scoped.isBlank()) {
            Log.w(TAG, "No chatId on order #${order.id}")
            return NotifyOutcome.Failed("no_chat_id", queued = false)
        }
        // If the scoped id yields no package, the send falls back to com.whatsapp.
        val pkg = ChatScope.packageName(scoped).ifBlank { "com.whatsapp" }
        val bare = ChatScope.bareChatId(scoped)
        // Targets are ordered as bare id, then phone, then name, with blank ones left out. For
        // example, a blank phone and the name "X" give [bare, "X"].
        val targets = listOfNotNull(
            bare,
            order.customerPhone.takeIf { it.isNotBlank() },
            order.customerName.takeIf { it.isNotBlank() },
        )
        if (replySender.send(bare, message, pkg, false, targets = targets)) {
            persistOutbound(scoped, message)
            return NotifyOutcome.Sent
        }
        // The reason is read right after the failed reply, so it belongs to this attempt. It
        // defaults when the store has none.
        val lastReason = NotificationReplyStore.lastSendReason().ifBlank { "remote_input_failed" }
        // The order's phone wins. Otherwise a lookup by chat is tried, and an empty result skips
        // the deep-link step.
        val phone = order.customerPhone.takeIf { it.isNotBlank() }
            ?: NotificationChatOpener.phone(bare, pkg).orEmpty()
        if (phone.isNotBlank() && WhatsAppSendAccessibilityService.isEnabled(appContext) &&
            WhatsAppDeepLinkSender.send(appContext, phone, message, pkg)
        ) {
            persistOutbound(scoped, message)
            return NotifyOutcome.Sent
        }
        // Direct sends failed: queue the message and let the retry worker deliver it.
        pendingReplyRepository.enqueue(
            chatId = scoped,
            chatName = bare,
            reply = message,
            packageName = pkg,
        )
        // A scheduling error is swallowed. The message stays in the queue, and the outcome still
        // reports queued as true.
        try {
            RetryReplyWorker.scheduleNow(appContext)
        } catch (e: Exception) {
            Log.w(TAG, "RetryReplyWorker.scheduleNow failed: ${e.message}")
        }
        Log.w(
            TAG,
            "Admin notify enqueued order=#${order.id} reason=$lastReason scoped=$scoped",
        )
        return NotifyOutcome.Failed(lastReason, queued = true)
    }

    /**
     * Persisting only after a confirmed send keeps queued messages out of the chat history until
     * something delivers them.
     */
    private suspend fun persistOutbound(scoped: String, message: String) {
        // Saved with direction "OUT" and type "order_admin", only after a send succeeded.
        chatMessageRepository.saveMessage(
            ChatMessageEntity(
                chatId = scoped,
                direction = "OUT",
                message = message,
                messageType = "order_admin",
                timestamp = System.currentTimeMillis(),
            ),
        )
    }

    /**
     * Targets are built the same way as in sendToCustomer, so release matches the same sticky
     * entry. A blank chat id has nothing to release.
     */
    private fun releaseSticky(order: OrderEntity) {
        val scoped = order.chatId.trim()
        if (scoped.isBlank()) return
        val pkg = ChatScope.packageName(scoped).ifBlank { "com.whatsapp" }
        val bare = ChatScope.bareChatId(scoped)
        val targets = listOfNotNull(
            bare,
            order.customerPhone.takeIf { it.isNotBlank() },
            order.customerName.takeIf { it.isNotBlank() },
        )
        NotificationReplyStore.releasePendingOrder(
            chatId = scoped,
            packageName = pkg,
            targets = targets,
            logDrop = true,
        )
    }

    companion object {
        private const val TAG = "AdminOrderAction"
    }
}
