/*
 * Lists each media root's Voice Notes folder one subfolder deep, skips Sent, and hands every .opus
 * file to newestReceived.
 */
package com.restaurant.whatsappai.media

import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Finds a received voice note: `<Media>/WhatsApp Voice Notes/<yyyyww>/<name>.opus`.
 */
@Singleton
class VoiceNoteLocator @Inject constructor() {

    fun findVoiceNote(packageName: String, notificationTimeMs: Long?): File? {
        val folder = "${whatsAppLabel(packageName)} Voice Notes"
        // A missing folder lists as null and becomes empty, so an absent root adds nothing.
        val notes = whatsAppMediaRoots(packageName)
            .flatMap { File(it, folder).listFiles().orEmpty().toList() }
            .filter { it.isDirectory && it.name != "Sent" }
            .flatMap { week -> week.listFiles().orEmpty().filter { it.isFile && it.extension.equals("opus", true) } }
        return newestReceived(notes, notificationTimeMs)
    }
}
