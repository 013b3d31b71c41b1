package com.restaurant.whatsappai.notification

import android.app.Notification
import android.util.Log
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.util.ChatScope
import java.util.concurrent.ConcurrentHashMap

/**
 * The reply actions of the latest WhatsApp notifications, per package and target key (bare chat
 * id, phone, contact title). Entries expire after [TTL_MS], except for chats with a pending order,
 * so the owner's confirm/reject can still reach the customer. Also keeps why the last send failed.
 */
object NotificationReplyStore {
    private const val TAG = "NotificationReplyStore"
    private const val TTL_MS = 60 * 60 * 1000L

    private class Entry(val action: Notification.Action, val chatId: String, val storedAt: Long)

    private val actions = ConcurrentHashMap<String, Entry>()
    private val stickyChats = ConcurrentHashMap.newKeySet<String>()

    @Volatile
    private var lastReason = ""

    fun put(packageName: String, chatId: String, targets: List<String>, action: Notification.Action) {
        val entry = Entry(action, chatId, System.currentTimeMillis())
        targets.filter { it.isNotBlank() }.forEach { actions[ChatScope.targetKey(packageName, it)] = entry }
    }

    /** The stored reply action for the first target that has a live one. */
    fun find(packageName: String, targets: List<String>): Notification.Action? {
        evictExpired()
        return targets.filter { it.isNotBlank() }.firstNotNullOfOrNull { actions[ChatScope.targetKey(packageName, it)]?.action }
    }

    /** Forgets an action that can no longer be sent (its PendingIntent was cancelled). */
    fun remove(packageName: String, targets: List<String>, action: Notification.Action) {
        targets.forEach { actions.computeIfPresent(ChatScope.targetKey(packageName, it)) { _, e -> e.takeIf { e.action !== action } } }
    }

    fun retainPendingOrders(pending: List<OrderEntity>) {
        val ids = pending.map { it.chatId.trim() }.filter { it.isNotBlank() }.toSet()
        stickyChats.retainAll(ids)
        stickyChats.addAll(ids)
    }

    fun releasePendingOrder(chatId: String, packageName: String, targets: List<String>, logDrop: Boolean) {
        stickyChats.remove(chatId)
        val now = System.currentTimeMillis()
        targets.filter { it.isNotBlank() }.forEach { target ->
            val k = ChatScope.targetKey(packageName, target)
            val entry = actions[k] ?: return@forEach
            if (now - entry.storedAt > TTL_MS && actions.remove(k, entry) && logDrop) {
                Log.i(TAG, "Dropped expired reply action of $k after its order left pending")
            }
        }
    }

    fun setLastSendReason(reason: String) {
        lastReason = reason
    }

    fun lastSendReason(): String = lastReason

    fun clearAll() {
        actions.clear()
        stickyChats.clear()
        lastReason = ""
    }

    private fun evictExpired() {
        val cutoff = System.currentTimeMillis() - TTL_MS
        actions.entries.removeIf { it.value.storedAt < cutoff && it.value.chatId !in stickyChats }
    }
}
