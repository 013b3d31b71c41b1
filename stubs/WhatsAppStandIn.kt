/*
 * Stand-in for WhatsApp (the messaging app on the phone), for runs under Robolectric. It posts, as
 * package com.whatsapp (or the package it is given), a chat notification of the kind the app's
 * WhatsAppNotificationListener reads: a MessagingStyle with the customer's messages, the chat jid
 * as shortcut id, and a Reply action carrying a RemoteInput and a PendingIntent. The PendingIntent
 * targets a receiver this class registers: it records each text the app sends back through the
 * action (RemoteInput.getResultsFromIntent) and, like the phone app, posts the chat again with that
 * text as the owner's own newest message.
 */
package stubs

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.content.ContextCompat
import java.util.concurrent.CopyOnWriteArrayList

class WhatsAppStandIn(
    private val context: Context,
    val packageName: String = "com.whatsapp",
) : AutoCloseable {

    /** A text the app sent into [jid] through the notification's reply action. */
    data class Reply(val jid: String, val text: String)

    private class Line(val text: String, val time: Long, val fromCustomer: Boolean)

    private class Chat(val name: String, val jid: String, val id: Int) {
        val lines = mutableListOf<Line>()
        var listener: NotificationListenerService? = null
    }

    val replies = CopyOnWriteArrayList<Reply>()

    private val chats = LinkedHashMap<String, Chat>()
    private val replyAction = "stubs.whatsapp.REPLY.$packageName"
    private val self = Person.Builder().setName("You").build()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val jid = intent.getStringExtra(EXTRA_JID) ?: return
            val text = RemoteInput.getResultsFromIntent(intent)?.getCharSequence(KEY_REPLY)?.toString() ?: return
            replies += Reply(jid, text)
            val chat = synchronized(chats) { chats[jid] } ?: return
            chat.lines += Line(text, System.currentTimeMillis(), fromCustomer = false)
            chat.listener?.let { repost(chat, it) }
        }
    }

    init {
        ContextCompat.registerReceiver(context, receiver, IntentFilter(replyAction), ContextCompat.RECEIVER_NOT_EXPORTED)
        context.getSystemService(NotificationManager::class.java)
            ?.createNotificationChannel(NotificationChannel(CHANNEL, "Chats", NotificationManager.IMPORTANCE_HIGH))
    }

    /**
     * The customer [name] (number [phone]) writes [text]: the chat's notification is posted to
     * [listener] as the phone would. Returns what was posted.
     */
    fun post(listener: NotificationListenerService, name: String, phone: String, text: String): StatusBarNotification {
        val chat = chat(name, phone)
        chat.listener = listener
        chat.lines += Line(text, System.currentTimeMillis(), fromCustomer = true)
        return repost(chat, listener)
    }

    /** The notification of [name]'s chat as it stands after [text] arrived, without posting it. */
    fun chatNotification(name: String, phone: String, text: String): Notification {
        val chat = chat(name, phone)
        chat.lines += Line(text, System.currentTimeMillis(), fromCustomer = true)
        return build(chat)
    }

    /** The texts the app sent back, in order. */
    fun replyTexts(): List<String> = replies.map { it.text }

    override fun close() {
        context.unregisterReceiver(receiver)
    }

    private fun chat(name: String, phone: String): Chat {
        val jid = phone.filter { it.isDigit() } + "@s.whatsapp.net"
        return synchronized(chats) { chats.getOrPut(jid) { Chat(name, jid, chats.size + 1) } }
    }

    private fun repost(chat: Chat, listener: NotificationListenerService): StatusBarNotification {
        val now = System.currentTimeMillis()
        val sbn = StatusBarNotification(
            packageName, packageName, chat.id, null, Process.myUid(), Process.myPid(),
            build(chat), Process.myUserHandle(), null, now,
        )
        listener.onNotificationPosted(sbn)
        return sbn
    }

    private fun build(chat: Chat): Notification {
        val customer = Person.Builder().setName(chat.name).setKey(chat.jid).build()
        val style = Notification.MessagingStyle(self)
        chat.lines.takeLast(MAX_LINES).forEach { style.addMessage(it.text, it.time, if (it.fromCustomer) customer else null) }
        val send = PendingIntent.getBroadcast(
            context, chat.id,
            Intent(replyAction).setPackage(context.packageName).putExtra(EXTRA_JID, chat.jid),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
        val icon = Icon.createWithResource(context, android.R.drawable.sym_action_chat)
        val reply = Notification.Action.Builder(icon, "Reply", send)
            .addRemoteInput(RemoteInput.Builder(KEY_REPLY).setLabel("Reply").build())
            .setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY)
            .build()
        val markRead = Notification.Action.Builder(icon, "Mark as read", send).build()
        val unread = chat.lines.takeLastWhile { it.fromCustomer }
        return Notification.Builder(context, CHANNEL)
            .setSmallIcon(icon)
            .setContentTitle(if (unread.size > 1) "${chat.name} (${unread.size} messages)" else chat.name)
            .setContentText(chat.lines.last().text)
            .setStyle(style)
            .setShortcutId(chat.jid)
            .setGroup(GROUP)
            .setCategory(Notification.CATEGORY_MESSAGE)
            .addAction(reply)
            .addAction(markRead)
            .build()
    }

    private companion object {
        const val CHANNEL = "individual_chats"
        const val GROUP = "chats"
        const val KEY_REPLY = "reply_text"
        const val EXTRA_JID = "jid"
        const val MAX_LINES = 8
    }
}
