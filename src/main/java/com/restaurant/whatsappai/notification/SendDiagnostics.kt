package com.restaurant.whatsappai.notification

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Last send, AI and incoming-notification events for the dashboard. A failure line stays until
 * the next success of the same kind clears it.
 */
object SendDiagnostics {
    @Volatile
    private var sendFailure: String? = null

    @Volatile
    private var aiFailure: String? = null

    @Volatile
    private var lastNotify: String? = null

    @Volatile
    private var aiLatencyMs: Long = 0L

    fun recordSendSuccess() {
        sendFailure = null
    }

    fun recordSendFailure(reason: String, packageName: String, isRetry: Boolean) {
        val retry = if (isRetry) " (retry)" else ""
        sendFailure = "Reply not sent$retry: $reason · $packageName · ${now()}"
    }

    fun recordNotify(packageName: String, title: String) {
        lastNotify = "Last message: $title · $packageName · ${now()}"
    }

    fun recordAiSuccess(elapsedMs: Long) {
        aiLatencyMs = elapsedMs
        aiFailure = null
    }

    fun recordAiFailure(message: String, elapsedMs: Long = 0) {
        val after = if (elapsedMs > 0) " after $elapsedMs ms" else ""
        aiFailure = "AI reply failed$after: ${message.ifBlank { "unknown error" }.take(120)} · ${now()}"
    }

    /** The last send failure, or null when the last send went through. */
    fun dashboardLine(): String? = sendFailure

    fun aiDashboardLine(): String? = aiFailure

    fun notifyDashboardLine(): String? = lastNotify

    fun lastAiLatencyMs(): Long = aiLatencyMs

    private fun now(): String = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
}
