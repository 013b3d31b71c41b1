/*
 * Checks how ActivationCodeParser turns pasted text into the ten-word code shown above, upper case
 * and joined by hyphens. It also checks when the text counts as a valid format. normalize joins a
 * code split over lines, and extractCode pulls the code out of surrounding noise.
 */
package com.restaurant.whatsappai.license

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActivationCodeParserTest {
    private val code = "ALPHA-BRAVO-CHARLIE-DELTA-ECHO-FOXTROT-GOLF-HOTEL-INDIA-JULIET"

    @Test
    fun pastedMessageWithNoiseAndZeroWidthCharactersYieldsTheCode() {
        // The zero-width space is removed and the eleventh word is dropped. The label lines before
        // and after the code are ignored.
        val pasted = "Your code:\nalpha bravo\u200B charlie delta echo foxtrot golf hotel india juliet kilo\nExpires: 2027-01-01\nCustomer: Ali"
        assertEquals(code, ActivationCodeParser.extractCode(pasted))
        // isValidFormat accepts the same noisy paste that extractCode cleaned.
        assertTrue(ActivationCodeParser.isValidFormat(pasted))
    }

    @Test
    fun codeWrappedOverTwoLinesIsJoined() {
        // The line break between the fifth and sixth words becomes a hyphen.
        assertEquals(code, ActivationCodeParser.normalize("alpha bravo charlie delta echo\nfoxtrot golf hotel india juliet"))
    }

    @Test
    fun tooFewWordsOrDigitsAreNotAValidFormat() {
        // Three words are too few to count as a code.
        assertFalse(ActivationCodeParser.isValidFormat("alpha bravo charlie"))
        // Digit groups are not accepted as a code.
        assertFalse(ActivationCodeParser.isValidFormat("1234-5678"))
        // Spaces and a zero-width character alone yield an empty string.
        assertEquals("", ActivationCodeParser.extractCode("  \u200B "))
    }
}
