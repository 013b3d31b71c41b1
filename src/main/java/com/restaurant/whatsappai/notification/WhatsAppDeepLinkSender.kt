/*
 * Sends a message by opening a wa.me chat link inside the given WhatsApp package with the text
 * already filled in. It arms WhatsAppSendAccessibilityService before the chat opens, waits up to
 * 15 seconds for that service to report that it pressed Send, and disarms it whatever the outcome.
 */
package com.restaurant.whatsappai.notification

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Sends a message without a reply action: opens the customer's chat in WhatsApp with the text
 * filled in (wa.me link) and lets [WhatsAppSendAccessibilityService] press Send.
 */
object WhatsAppDeepLinkSender {
    private const val TAG = "WhatsAppDeepLinkSender"
    private const val SEND_TIMEOUT_MS = 15_000L

    suspend fun send(context: Context, phone: String, message: String, packageName: String): Boolean {
        // Only the digits are kept: "+1 555-0100" becomes "15550100".
        val digits = phone.filter { it.isDigit() }
        if (digits.isEmpty() || message.isBlank()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$digits?text=${Uri.encode(message)}"))
            .setPackage(packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The service is armed before startActivity, so the first events from the opening chat are
        // not missed.
        val result = WhatsAppSendAccessibilityService.arm(packageName)
        return try {
            context.startActivity(intent)
            (withTimeoutOrNull(SEND_TIMEOUT_MS) { result.await() } == true).also {
                Log.i(TAG, "Deep-link send pkg=$packageName sent=$it")
            }
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "$packageName cannot open chat links", e)
            false
        } finally {
            // disarm clears the armed job only if it is still this one, so a later send that has
            // re-armed the service is not cancelled. It completes this result with false, which
            // has no effect if it already holds true.
            WhatsAppSendAccessibilityService.disarm(result)
        }
    }
}
