/*
 * Resolves WhatsApp media placeholders through the MediaMessageResolver that the app wires into
 * the notification listener's pipeline. The test first writes a voice note and a photo under
 * WhatsApp's media folder in external storage. It grants storage and audio access and sets the
 * model and speech API keys. It then checks the text each placeholder resolves to, and the prompt
 * the voice transcript becomes.
 */
package com.restaurant.whatsappai.media

import android.Manifest
import android.app.AppOpsManager
import android.os.Environment
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PhoneHost
import stubs.StandIns

/** WhatsApp media placeholders are read from the files WhatsApp saved, through speech-to-text and the vision model. */
@RunWith(RobolectricTestRunner::class)
class MediaMessageResolverTest {
    private val app = ApplicationProvider.getApplicationContext<RestaurantApp>()

    /** The resolver the app's pipeline holds. */
    private fun resolver(): MediaMessageResolver {
        // Reads the private field mediaMessageResolver by reflection, so the test uses the very
        // instance the pipeline holds. Renaming that field makes getDeclaredField throw
        // NoSuchFieldException.
        val pipeline = Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get().messagePipeline
        return pipeline.javaClass.getDeclaredField("mediaMessageResolver").apply { isAccessible = true }.get(pipeline) as MediaMessageResolver
    }

    /**
     * Writes the bytes to the given path under WhatsApp's media folder on external storage,
     * creating any missing parent folders first.
     */
    private fun saved(path: String, bytes: ByteArray) = File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/$path")
        .apply { parentFile!!.mkdirs() }.writeBytes(bytes)

    @Test
    fun voiceNoteAndPhotoAreResolvedThroughSpeechToTextAndTheMediaAnalyzer() = runBlocking {
        // Storage is mounted and the all-files app-op allowed before any file is written or read.
        PhoneHost.mountStorage()
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        app.securePrefs.setApiKey("sk-test")
        app.securePrefs.setGoogleSpeechApiKey("g-test")
        val words = "Teen zinger aur do fries"
        // The transcript expected below is exactly the words written into this voice file.
        saved("WhatsApp Voice Notes/202526/PTT-20250626-WA0001.opus", "OggS\u0000\u0002OpusHead\u0001\u0001$words\u0000".toByteArray())
        saved("WhatsApp Images/IMG-20250626-WA0002.jpg", ByteArray(1234) { (it % 7).toByte() })
        // The same now is passed to both lookups as the message time.
        val now = System.currentTimeMillis()
        val resolver = resolver()

        val voice = resolver.resolveForAi("🎤 Voice message (0:04)", "com.whatsapp", now)
        assertEquals("[Voice message — transcript]: $words", voice)
        assertEquals(
            "Customer sent a voice note. They said: \"$words\". Reply naturally in character — never echo transcript tags or repeat their words verbatim.",
            resolver.formatForAiPrompt(voice),
        )
        // The analysis names image/jpeg and 1234 bytes, the size written above, which ties the
        // answer to the saved photo.
        assertEquals(
            "[Customer sent photo/image — analysis]: A customer file: image/jpeg, 1234 bytes.",
            resolver.resolveForAi("📷 Photo", "com.whatsapp", now),
        )
    }

    companion object {
        private lateinit var hosts: StandIns
        @BeforeClass @JvmStatic fun startHosts() { hosts = StandIns() }
        @AfterClass @JvmStatic fun stopHosts() = hosts.close()
    }
}
