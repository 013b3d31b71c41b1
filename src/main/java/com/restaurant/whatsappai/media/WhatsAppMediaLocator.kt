package com.restaurant.whatsappai.media

import android.os.Environment
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Finds the file of a media message that WhatsApp (or WhatsApp Business) saved on shared storage.
 * Only received files count: the Sent/ and Private/ subfolders are skipped.
 */
@Singleton
class WhatsAppMediaLocator @Inject constructor() {

    enum class Folder(val suffix: String) {
        IMAGES("Images"), VIDEO("Video"), DOCUMENTS("Documents"), STICKERS("Stickers"), GIFS("Animated Gifs")
    }

    fun findMedia(packageName: String, folders: Set<Folder>, notificationTimeMs: Long?): File? {
        val app = whatsAppLabel(packageName)
        val files = whatsAppMediaRoots(packageName).flatMap { root ->
            folders.flatMap { folder -> File(root, "$app ${folder.suffix}").listFiles().orEmpty().toList() }
        }.filter { it.isFile && !it.name.startsWith(".") }
        return newestReceived(files, notificationTimeMs)
    }
}

/** Shown in WhatsApp's folder names: "WhatsApp Images", "WhatsApp Business Images". */
internal fun whatsAppLabel(packageName: String): String =
    if (packageName == "com.whatsapp.w4b") "WhatsApp Business" else "WhatsApp"

/** The app's Media folder on scoped storage (Android 11+), then the legacy one. */
internal fun whatsAppMediaRoots(packageName: String): List<File> {
    val storage = Environment.getExternalStorageDirectory()
    val app = whatsAppLabel(packageName)
    return listOf(File(storage, "Android/media/$packageName/$app/Media"), File(storage, "$app/Media"))
}

/**
 * The newest file written from two minutes before the notification on; with no notification time,
 * the newest file. Null while the download has not landed yet.
 */
internal fun newestReceived(files: List<File>, notificationTimeMs: Long?): File? =
    files.filter { notificationTimeMs == null || it.lastModified() >= notificationTimeMs - 120_000L }
        .maxByOrNull { it.lastModified() }
