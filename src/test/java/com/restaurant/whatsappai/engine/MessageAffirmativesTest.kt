/*
 * Pins which customer messages MessageAffirmatives treats as a yes, as done adding items, as an
 * explicit order cancel and as an order reject. Each list-driven test passes the phrase itself as
 * the assertion message, so a failure names the phrase.
 */
package com.restaurant.whatsappai.engine

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageAffirmativesTest {

    @Test
    fun shortConfirmsInAnySpellingAreYes() {
        // Covers spelling variants, repeated punctuation, emoji only, and English words followed
        // by extra words.
        listOf("haan ji", "Thik hai!!", "hnn", "ok confirm", "👍👍", "yes plz submit").forEach {
            assertTrue(it, MessageAffirmatives.isYes(it))
        }
    }

    @Test
    fun addressesWaitsAndOrderDraftsAreNotYes() {
        // "theek" at the end of an address, a wait, an item list and a question are all not yes.
        listOf("DHA phase 5 theek", "ruko abhi nahi", "2 zinger aur 1 fries bhej do", "menu kya hai?").forEach {
            assertFalse(it, MessageAffirmatives.isYes(it))
        }
    }

    @Test
    fun cancelsNegationsHoldsAndPlainChatAreNotYes() {
        // "ok" does not make a yes when cancel, wait or a negation follows it, and plain chat is
        // not yes either.
        listOf("ok cancel the order", "ok wait please", "confirm nahi karna", "nahi theek", "main ghar ko ja raha hun").forEach {
            assertFalse(it, MessageAffirmatives.isYes(it))
        }
    }

    @Test
    fun lastLineConfirmsButAnAddressWithATrailingYesDoesNot() {
        // A yes on the last line counts after item lines.
        assertTrue(MessageAffirmatives.isYes("2 zinger\n1 fries\nhaan"))
        // The same trailing yes after an address line does not count.
        assertFalse(MessageAffirmatives.isYes("2 zinger\nhouse 12 gulberg\nhaan"))
        // A yes on the first line is not enough when a long order follows it.
        assertFalse(MessageAffirmatives.isYes("haan\n2 zinger aur ek pizza large wala bhej do"))
    }

    @Test
    fun shortNoEndsAddingButIsNotACancel() {
        assertTrue(MessageAffirmatives.isDoneAddingItems("2 zinger\nnahi"))
        // A short "nahi" ends item adding (the line above) but is not an explicit cancel.
        assertFalse(MessageAffirmatives.isExplicitOrderCancel("nahi"))
        assertTrue(MessageAffirmatives.isExplicitOrderCancel("order cancel kar do"))
        assertTrue(MessageAffirmatives.isOrderReject("rehne do"))
    }
}
