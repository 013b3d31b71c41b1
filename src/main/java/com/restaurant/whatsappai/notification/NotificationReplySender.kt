package com.restaurant.whatsappai.notification

import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends a reply the way a user answers from the notification shade: fills the RemoteInput of the
 * chat's stored reply action and fires its PendingIntent. On failure the reason is kept in
 * [NotificationReplyStore.lastSendReason] and shown on the dashboard.
 */
@Singleton
class NotificationReplySender @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    suspend fun send(
        chatId: String,
        message: String,
        packageName: String,
        isRetry: Boolean,
        targets: List<String> = listOf(chatId),
    ): Boolean {
        val action = NotificationReplyStore.find(packageName, targets)
        val inputs = action?.remoteInputs.orEmpty()
        if (action == null || inputs.isEmpty()) return fail("no_reply_action", chatId, packageName, isRetry)
        // Registered before sending: WhatsApp re-posts the notification with this text at once.
        OutgoingReplyGuard.register(packageName, targets, message)
        return try {
            val intent = Intent()
            val results = Bundle().apply { inputs.forEach { putCharSequence(it.resultKey, message) } }
            RemoteInput.addResultsToIntent(inputs, intent, results)
            action.actionIntent.send(context, 0, intent)
            NotificationReplyStore.setLastSendReason("")
            SendDiagnostics.recordSendSuccess()
            Log.i(TAG, "Reply sent chat=$chatId pkg=$packageName retry=$isRetry len=${message.length}")
            true
        } catch (e: PendingIntent.CanceledException) {
            NotificationReplyStore.remove(packageName, targets, action)
            fail("pending_intent_canceled", chatId, packageName, isRetry)
        } catch (e: Exception) {
            Log.w(TAG, "Reply send failed chat=$chatId", e)
            fail("remote_input_failed", chatId, packageName, isRetry)
        }
    }

    private fun fail(reason: String, chatId: String, packageName: String, isRetry: Boolean): Boolean {
        NotificationReplyStore.setLastSendReason(reason)
        SendDiagnostics.recordSendFailure(reason, packageName, isRetry)
        Log.w(TAG, "Reply not sent chat=$chatId pkg=$packageName reason=$reason retry=$isRetry")
        return false
    }

    private companion object {
        const val TAG = "NotificationReplySender"
    }
}
