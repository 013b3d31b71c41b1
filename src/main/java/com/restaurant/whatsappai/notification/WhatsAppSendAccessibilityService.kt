package com.restaurant.whatsappai.notification

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import kotlinx.coroutines.CompletableDeferred

/**
 * Fallback sender: when [WhatsAppDeepLinkSender] has opened a chat with the reply typed in, this
 * service presses WhatsApp's Send button once and reports it. It does nothing while not armed.
 */
class WhatsAppSendAccessibilityService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        val job = armed ?: return
        if (event.packageName?.toString() != job.packageName) return
        val root = rootInActiveWindow ?: return
        val send = root.findAccessibilityNodeInfosByViewId("${job.packageName}:id/send")
            .firstOrNull { it.isEnabled } ?: return
        if (send.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
            armed = null
            job.result.complete(true)
            Log.i(TAG, "Pressed Send in ${job.packageName}")
        }
    }

    override fun onInterrupt() {
        Log.d(TAG, "Interrupted; armed=${armed != null}")
    }

    companion object {
        private const val TAG = "WhatsAppSendA11y"

        private class Job(val packageName: String, val result: CompletableDeferred<Boolean>)

        @Volatile
        private var armed: Job? = null

        /** Whether the user turned this service on in the accessibility settings. */
        fun isEnabled(context: Context): Boolean {
            val enabled = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            ) ?: return false
            val self = ComponentName(context, WhatsAppSendAccessibilityService::class.java)
            return enabled.split(':').any { ComponentName.unflattenFromString(it) == self }
        }

        /** Presses Send at the next chat screen of [packageName]; the result completes then. */
        fun arm(packageName: String): CompletableDeferred<Boolean> =
            CompletableDeferred<Boolean>().also { armed = Job(packageName, it) }

        fun disarm(result: CompletableDeferred<Boolean>) {
            if (armed?.result === result) armed = null
            result.complete(false)
        }
    }
}
