/*
 * Checks OutboundReplySanitizer.strip on a bubble marker and on bracketed media tags, with the
 * expected outgoing text for each.
 */
package com.restaurant.whatsappai.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OutboundReplySanitizerTest {

    @Test
    fun bubbleMarkersBecomeBlankLinesAndMediaTagsGo() {
        // The marker becomes a blank line, the closing bars go, and spaces around them are
        // trimmed.
        assertEquals(
            "Salam! Zinger is Rs 550.\n\nWant fries with it?",
            OutboundReplySanitizer.strip("Salam! Zinger is Rs 550. |||BUBBLE Want fries with it?|||"),
        )
        // A tag followed by a colon is dropped and the text after it kept.
        assertEquals("two zingers please", OutboundReplySanitizer.strip("[Voice message — transcript]: two zingers please"))
        assertEquals(
            "a burger photo",
            OutboundReplySanitizer.strip("[Customer sent photo/image — analysis]: a burger photo"),
        )
        // A tag with nothing after it leaves an empty string.
        assertEquals("", OutboundReplySanitizer.strip("[Voice note received — transcript pending]"))
    }
}
