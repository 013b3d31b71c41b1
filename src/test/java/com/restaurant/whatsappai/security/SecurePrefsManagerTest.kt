/*
 * Checks that SecurePrefsManager returns null for an unset API key, trims stored keys, and reads
 * back null both for the placeholder text and for a blank speech key.
 */
package com.restaurant.whatsappai.security

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SecurePrefsManagerTest {
    @Test
    fun theBuildPlaceholderNeverCountsAsAnApiKey() {
        val prefs = SecurePrefsManager(ApplicationProvider.getApplicationContext())
        assertNull(prefs.getApiKey())
        prefs.setApiKey(" sk-or-1 ")
        // Surrounding spaces are trimmed on the way back.
        assertEquals("sk-or-1", prefs.getApiKey())
        prefs.setApiKey("YOUR_OPENROUTER_API_KEY")
        assertNull(prefs.getApiKey())
        prefs.setGoogleSpeechApiKey("  ")
        assertNull(prefs.getGoogleSpeechApiKey())
    }
}
