/*
 * Keeps phones in private SharedPreferences under keys that ChatScope.targetKey builds from
 * package and chat key.
 */
package com.restaurant.whatsappai.notification

import android.content.Context
import com.restaurant.whatsappai.util.ChatScope
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Phone number learned per chat (title or bare id) and WhatsApp package; survives restarts. */
@Singleton
class ChatPhoneCache @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("chat_phone_cache", Context.MODE_PRIVATE)

    fun get(packageName: String, chatKey: String): String? =
        prefs.getString(ChatScope.targetKey(packageName, chatKey), null)

    fun put(packageName: String, chatKey: String, phone: String) {
        // Blank chat keys or phones are ignored, not stored.
        if (chatKey.isBlank() || phone.isBlank()) return
        val key = ChatScope.targetKey(packageName, chatKey)
        // Writes only when the value changed; apply saves in the background.
        if (prefs.getString(key, null) != phone) prefs.edit().putString(key, phone).apply()
    }
}
