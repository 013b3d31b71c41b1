package com.restaurant.whatsappai.security

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.restaurant.whatsappai.BuildConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.Security
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Key/value store for API keys, the licence and app flags, encrypted with a key from the Android
 * Keystore. Only where no Android Keystore provider exists at all (a JVM host such as Robolectric)
 * does it use plain SharedPreferences; on a device a Keystore failure is not swallowed.
 */
@Singleton
class SecurePrefsManager @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs: SharedPreferences =
        if (Security.getProvider(ANDROID_KEYSTORE) == null) {
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        } else {
            EncryptedSharedPreferences.create(
                context,
                FILE_NAME,
                MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }

    /** The saved OpenRouter key, else the build's own key; the build's placeholder is no key. */
    fun getApiKey(): String? = realKey(getString(KEY_OPENROUTER)) ?: realKey(BuildConfig.OPENROUTER_API_KEY)

    fun setApiKey(key: String) = putKey(KEY_OPENROUTER, key)

    fun getGoogleSpeechApiKey(): String? = realKey(getString(KEY_GOOGLE_SPEECH))

    fun setGoogleSpeechApiKey(key: String) = putKey(KEY_GOOGLE_SPEECH, key)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    private fun putKey(name: String, key: String) {
        if (key.isBlank()) remove(name) else putString(name, key.trim())
    }

    private fun realKey(key: String?): String? =
        key?.trim()?.takeIf { it.isNotEmpty() && it != PLACEHOLDER_KEY }

    companion object {
        private const val FILE_NAME = "secure_prefs"
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val KEY_OPENROUTER = "openrouter_api_key"
        private const val KEY_GOOGLE_SPEECH = "google_speech_api_key"
        private const val PLACEHOLDER_KEY = "YOUR_OPENROUTER_API_KEY"
    }
}
