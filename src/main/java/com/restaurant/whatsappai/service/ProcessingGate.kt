package com.restaurant.whatsappai.service

import com.restaurant.whatsappai.data.entity.AppSettingsEntity

/**
 * Process-wide switch for auto-reply work. Opened when processing starts (lifecycle or foreground
 * service) and closed when it stops; closed in a fresh process until one of them opens it.
 */
object ProcessingGate {
    @Volatile
    private var live = false

    fun open() {
        live = true
    }

    fun close() {
        live = false
    }

    fun isLive(): Boolean = live

    /** Replies leave the device only while the gate is open and background service is enabled. */
    fun shouldSendOutbound(settings: AppSettingsEntity): Boolean = live && settings.backgroundServiceEnabled
}
