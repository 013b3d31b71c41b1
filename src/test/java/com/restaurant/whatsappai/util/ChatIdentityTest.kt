/*
 * Checks PhoneExtractor, which pulls digits from several notification formats, and
 * ConversationIdentityResolver. The resolver scopes a chat id by package and prefers the phone
 * over the title, remembering the phone in ChatPhoneCache so a later title-only call maps to the
 * same id. The ChatScope helpers split a scoped id back apart.
 */
package com.restaurant.whatsappai.util

import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.notification.ChatPhoneCache
import com.restaurant.whatsappai.notification.ConversationIdentityResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatIdentityTest {
    private val phones = PhoneExtractor()

    @Test
    fun phoneIsFoundInJidTelUriAndNumberTitle() {
        // The device suffix ":14" after the number is dropped.
        assertEquals("923001234567", phones.extract(null, "923001234567:14@s.whatsapp.net"))
        assertEquals("923001234567", phones.extract("Ali", "tel:+92 300 1234567"))
        // The Unicode directional marks around the number are stripped along with the spaces and
        // hyphen.
        assertEquals("923001234567", phones.extract("Ali Khan", "\u202A+92 300-1234567\u202C"))
        // A group jid with a non-number title gives null.
        assertNull(phones.extract("Ali Khan", "120363025@g.us", "Table 4"))
        // "12-34" normalises to an empty string rather than "1234".
        assertEquals("", phones.normalize("12-34"))
    }

    @Test
    fun chatIdPrefersThePhoneAndRemembersItForTheTitle() {
        val cache = ChatPhoneCache(ApplicationProvider.getApplicationContext())
        val resolver = ConversationIdentityResolver(phones, cache)
        assertEquals("com.whatsapp::Ali Khan", resolver.scopedChatId("com.whatsapp", "Ali Khan"))
        assertEquals("com.whatsapp::923001234567", resolver.scopedChatId("com.whatsapp", "Ali Khan", "+92 300 1234567"))
        // Learned once, the number identifies the chat when a later notification lacks it.
        assertEquals("com.whatsapp::923001234567", resolver.scopedChatId("com.whatsapp", " Ali Khan "))
        // The same contact on WhatsApp Business is another chat.
        assertEquals("com.whatsapp.w4b::Ali Khan", resolver.scopedChatId("com.whatsapp.w4b", "Ali Khan"))
        assertEquals("com.whatsapp.w4b", ChatScope.packageName("com.whatsapp.w4b::Ali Khan"))
        // An id without a scope comes back unchanged.
        assertEquals("Ali Khan", ChatScope.bareChatId("Ali Khan"))
    }
}
