/*
 * Keeps a short-lived, per-chat record of the texts the app has just sent, keyed by
 * ChatScope.targetKey of the package and each target. register stores a text under every non-blank
 * target, and isEcho answers true when any of those targets holds the same normalized text from
 * the last two minutes. The map is concurrent and each per-chat list is locked while it is read or
 * changed, so the sender and the listener can call in from different threads.
 */
package com.restaurant.whatsappai.notification

import com.restaurant.whatsappai.util.ChatScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Texts just sent into a chat. WhatsApp re-posts the chat's notification with our own reply as the
 * newest line; that line must not be taken for customer input.
 */
object OutgoingReplyGuard {
    /**
     * Two minutes, that is 120,000 ms.
     */
    private const val WINDOW_MS = 2 * 60 * 1000L

    private class Sent(val text: String, val at: Long)

    private val sent = ConcurrentHashMap<String, MutableList<Sent>>()

    fun register(packageName: String, targets: List<String>, text: String) {
        val now = System.currentTimeMillis()
        targets.filter { it.isNotBlank() }.forEach { target ->
            val list = sent.getOrPut(ChatScope.targetKey(packageName, target)) { mutableListOf() }
            synchronized(list) {
                // Old entries are pruned only when a new text is stored, which keeps each list to
                // recent sends.
                list.removeAll { now - it.at > WINDOW_MS }
                list.add(Sent(normalize(text), now))
            }
        }
    }

    fun isEcho(packageName: String, targets: List<String>, text: String): Boolean {
        val now = System.currentTimeMillis()
        val wanted = normalize(text)
        return targets.filter { it.isNotBlank() }.any { target ->
            val list = sent[ChatScope.targetKey(packageName, target)] ?: return@any false
            // Expired entries that have not been pruned yet still fail this time check.
            synchronized(list) { list.any { now - it.at <= WINDOW_MS && it.text == wanted } }
        }
    }

    fun clearAll() {
        sent.clear()
    }

    /**
     * Whitespace runs collapse to one space, so "  Hi\n  there " and "Hi there" match.
     */
    private fun normalize(text: String): String = text.trim().replace(Regex("""\s+"""), " ")
}
