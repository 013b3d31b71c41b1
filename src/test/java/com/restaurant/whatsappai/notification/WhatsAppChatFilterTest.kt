/*
 * Fixes how WhatsAppChatFilter reads notification text: which placeholder kind a line or a merged
 * burst is, what stripping the placeholders leaves, and which lines are WhatsApp's own system
 * text. Every assertion calls WhatsAppChatFilter directly on a single string, so no state carries
 * between tests.
 */
package com.restaurant.whatsappai.notification

import com.restaurant.whatsappai.notification.WhatsAppChatFilter.MediaKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WhatsAppChatFilterTest {

    @Test
    fun placeholdersAreClassifiedAndPlainTextMentioningMediaIsNot() {
        assertEquals(MediaKind.VOICE, WhatsAppChatFilter.mediaKind("🎤 Voice message (0:07)"))
        assertEquals(MediaKind.IMAGE, WhatsAppChatFilter.mediaKind("📷 Photo"))
        // A camera mark followed by a caption still counts as an image.
        assertEquals(MediaKind.IMAGE, WhatsAppChatFilter.mediaKind("📷 is this deal still on?"))
        assertEquals(MediaKind.DOCUMENT, WhatsAppChatFilter.mediaKind("📄 menu.pdf"))
        assertEquals(MediaKind.STICKER, WhatsAppChatFilter.mediaKind("Sticker"))
        assertEquals(MediaKind.GIF, WhatsAppChatFilter.mediaKind("GIF"))
        // The words photo and video inside a sentence are not a placeholder.
        assertEquals(MediaKind.NONE, WhatsAppChatFilter.mediaKind("Can you send a photo of the video deal?"))
        assertEquals(MediaKind.NONE, WhatsAppChatFilter.primaryMediaKind("2 zinger burgers please"))
    }

    @Test
    fun mergedBurstsAreMixedWithVoiceAsPrimary() {
        // A photo, a voice note and plain text merged into one burst. The kind is MIXED, the
        // primary kind is VOICE, and the burst counts as a voice message.
        val merged = "📷 Photo\n🎤 Voice message (0:12)\nand one large fries"
        assertEquals(MediaKind.MIXED, WhatsAppChatFilter.mediaKind(merged))
        assertEquals(MediaKind.VOICE, WhatsAppChatFilter.primaryMediaKind(merged))
        assertTrue(WhatsAppChatFilter.isVoiceMessage(merged))
        // Two voice notes in a row stay one kind.
        assertEquals(MediaKind.VOICE, WhatsAppChatFilter.mediaKind("🎤 Voice message (0:03)\n🎤 Voice message (0:09)"))
        assertFalse(WhatsAppChatFilter.isVoiceMessage("📷 Photo"))
    }

    @Test
    fun strippingLeavesCaptionsAndFileNames() {
        // A bare voice placeholder strips to the empty string, and a caption after the mark is
        // kept.
        assertEquals("", WhatsAppChatFilter.stripMediaPlaceholders("🎤 Voice message (0:07)"))
        assertEquals("is this deal still on?", WhatsAppChatFilter.stripMediaPlaceholders("📷 is this deal still on?"))
        // The document's file name stays, while the Sticker line is dropped together with its line
        // break.
        assertEquals("menu.pdf\nand one large fries", WhatsAppChatFilter.stripMediaPlaceholders("📄 menu.pdf\nSticker\nand one large fries"))
    }

    @Test
    fun whatsAppSystemLinesAreNotCustomerMessages() {
        assertTrue(WhatsAppChatFilter.isSystemText("3 new messages"))
        assertTrue(WhatsAppChatFilter.isSystemText("Missed voice call"))
        assertTrue(WhatsAppChatFilter.isSystemText("This message was deleted"))
        // A message that merely mentions a call is customer text.
        assertFalse(WhatsAppChatFilter.isSystemText("Call me when the order is ready"))
    }
}
