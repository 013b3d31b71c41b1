/*
 * Turns the selected WhatsApp app's chat notifications into customer messages. Each posted
 * notification passes a series of early returns: another package, group summaries and ongoing
 * entries, calls, group chats, the owner's own lines, system text, a missing title, echoes of the
 * app's own replies and duplicates. For a message that passes, the listener resolves a phone
 * number and a scoped chat id, updates the phone and reply-action caches, and hands the text to
 * MessagePipeline on the injected scope. Connecting and disconnecting toggle
 * NotificationListenerHelper, and a disconnect asks the system to bind the listener again.
 */
package com.restaurant.whatsappai.notification

import android.app.Notification
import android.content.ComponentName
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import androidx.core.app.NotificationCompat
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.service.MessagePipeline
import com.restaurant.whatsappai.service.RetryReplyWorker
import com.restaurant.whatsappai.service.ServiceRestarter
import com.restaurant.whatsappai.util.ChatRouteContext
import com.restaurant.whatsappai.util.ChatScope
import com.restaurant.whatsappai.util.NotificationListenerHelper
import com.restaurant.whatsappai.util.PhoneExtractor
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reads the chosen WhatsApp app's chat notifications: keeps each chat's reply action for the
 * sender, and hands every new customer message to the pipeline.
 */
@AndroidEntryPoint(NotificationListenerService::class)
class WhatsAppNotificationListener : Hilt_WhatsAppNotificationListener() {
    @Inject lateinit var messagePipeline: MessagePipeline
    @Inject lateinit var phoneExtractor: PhoneExtractor
    @Inject lateinit var chatPhoneCache: ChatPhoneCache
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var serviceRestarter: ServiceRestarter
    @Inject lateinit var pendingReplyRepository: PendingReplyRepository
    @Inject lateinit var identityResolver: ConversationIdentityResolver
    @Inject lateinit var scope: CoroutineScope

    override fun onListenerConnected() {
        super.onListenerConnected()
        NotificationListenerHelper.setConnected(true)
        // Connecting asks ServiceRestarter, with the reason "listener_connected", to restart
        // auto-reply when it is switched on.
        scope.launch { serviceRestarter.restartIfEnabled("listener_connected") }
    }

    override fun onListenerDisconnected() {
        NotificationListenerHelper.setConnected(false)
        // requestRebind asks the system to reconnect this listener after it has been unbound.
        requestRebind(ComponentName(this, WhatsAppNotificationListener::class.java))
        super.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val pkg = sbn.packageName
        if (pkg != settingsRepository.getWhatsappPackageCached()) return
        val notification = sbn.notification
        // A group summary only repeats its child notifications, so only the child entries are
        // read.
        if (notification.flags and Notification.FLAG_GROUP_SUMMARY != 0 || sbn.isOngoing) return
        if (notification.category == Notification.CATEGORY_CALL) return
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)
        // The group flag is read from both the MessagingStyle and the raw extras, so a group chat
        // is caught whichever one the app fills in.
        if (style?.isGroupConversation == true ||
            notification.extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION)
        ) return

        val last = style?.messages?.lastOrNull()
        // In a messaging style, a message without a sender (or sent as the style's user) is the
        // phone owner's own.
        if (style != null && last != null && last.person?.name?.toString().let { it == null || it == style.user.name?.toString() }) return
        // The newest message in the style is preferred; otherwise the notification's main text is
        // used, and a missing text becomes "" so isSystemText drops it.
        val text = (last?.text ?: notification.extras.getCharSequence(Notification.EXTRA_TEXT))?.toString()?.trim().orEmpty()
        if (WhatsAppChatFilter.isSystemText(text)) return
        // The conversation title is tried first, then the notification title, then the sender's
        // name, and the unread count is removed: "Table 4 (3 messages)" becomes "Table 4".
        val title = (style?.conversationTitle ?: notification.extras.getCharSequence(Notification.EXTRA_TITLE)
            ?: last?.person?.name)?.toString().orEmpty().replace(MESSAGE_COUNT, "").trim()
        if (title.isEmpty()) return

        // The phone can be null when none of these fields yields a number.
        val phone = phoneExtractor.extract(notification.shortcutId, sbn.tag, last?.person?.uri, last?.person?.key, title)
        val chatId = identityResolver.scopedChatId(pkg, title, phone)
        val bare = ChatScope.bareChatId(chatId)
        // The keys are the bare chat id, the phone and the title, with blanks and duplicates
        // removed. They match the targets used for OutgoingReplyGuard and NotificationReplyStore.
        val targets = listOfNotNull(bare, phone, title).filter { it.isNotBlank() }.distinct()
        // An echo of the app's own reply returns here, before any cache is updated or the pipeline
        // is called.
        if (OutgoingReplyGuard.isEcho(pkg, targets, text)) return
        // When the message has no timestamp, the notification's own time is used for the duplicate
        // check.
        if (NotificationDedupState.isDuplicate(chatId, text, last?.timestamp ?: notification.`when`)) return

        // The caches are updated only when a phone number was found.
        if (phone != null) {
            chatPhoneCache.put(pkg, title, phone)
            NotificationChatOpener.remember(pkg, targets, phone)
        }
        // When the notification has no action that takes text, the stored action for the chat is
        // left as it was.
        replyAction(notification)?.let { NotificationReplyStore.put(pkg, chatId, targets, it) }
        SendDiagnostics.recordNotify(pkg, title)
        val route = ChatRouteContext(
            scopedChatId = chatId,
            bareChatId = bare,
            packageName = pkg,
            customerPhone = phone.orEmpty(),
            notificationTimeMs = sbn.postTime,
            notificationKey = sbn.key,
            contactTitle = title,
        )
        // The repository and pipeline work is launched on the scope, so this callback returns
        // straight away.
        scope.launch {
            // A fresh reply action can carry the replies that failed earlier for this chat.
            if (pendingReplyRepository.pendingFor(chatId).isNotEmpty()) RetryReplyWorker.scheduleNow(applicationContext)
            messagePipeline.onIncoming(route, text)
        }
        // Only the text's length is logged, not its content.
        Log.i(TAG, "Message in chat=$chatId len=${text.length}")
    }

    /** The action that takes typed text: semantic Reply first, else any with a RemoteInput. */
    private fun replyAction(notification: Notification): Notification.Action? {
        // Actions can be null; only actions with at least one RemoteInput can carry typed text.
        val withInput = notification.actions.orEmpty().filter { !it.remoteInputs.isNullOrEmpty() }
        return withInput.firstOrNull {
            // semanticAction exists only from API 28; below that, the first action with an input
            // is used.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && it.semanticAction == Notification.Action.SEMANTIC_ACTION_REPLY
        } ?: withInput.firstOrNull()
    }

    private companion object {
        const val TAG = "WhatsAppListener"
        /** WhatsApp appends "(3 messages)" to the title of a chat with several unread messages. */
        val MESSAGE_COUNT = Regex("""\s*\(\d+ messages?\)\s*$""")
    }
}
