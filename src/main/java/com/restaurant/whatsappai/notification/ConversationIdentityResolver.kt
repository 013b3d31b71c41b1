package com.restaurant.whatsappai.notification

import com.restaurant.whatsappai.util.ChatScope
import com.restaurant.whatsappai.util.PhoneExtractor
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The canonical chat id of a WhatsApp conversation: "<package>::<phone digits>" once the number is
 * known (given, in the title, or learned earlier for this title), else "<package>::<title>".
 */
@Singleton
class ConversationIdentityResolver @Inject constructor(
    private val phoneExtractor: PhoneExtractor,
    private val chatPhoneCache: ChatPhoneCache,
) {
    fun scopedChatId(packageName: String, title: String, phone: String? = null): String {
        val name = title.trim()
        val known = phoneExtractor.normalize(phone)
            .ifBlank { phoneExtractor.extract(name).orEmpty() }
            .ifBlank { chatPhoneCache.get(packageName, name).orEmpty() }
        if (known.isNotBlank()) chatPhoneCache.put(packageName, name, known)
        return ChatScope.scoped(packageName, known.ifBlank { name })
    }
}
