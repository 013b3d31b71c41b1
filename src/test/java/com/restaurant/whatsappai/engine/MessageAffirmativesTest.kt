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
        listOf("haan ji", "Thik hai!!", "hnn", "ok confirm", "👍👍", "yes plz submit").forEach {
            assertTrue(it, MessageAffirmatives.isYes(it))
        }
    }

    @Test
    fun addressesWaitsAndOrderDraftsAreNotYes() {
        listOf("DHA phase 5 theek", "ruko abhi nahi", "2 zinger aur 1 fries bhej do", "menu kya hai?").forEach {
            assertFalse(it, MessageAffirmatives.isYes(it))
        }
    }

    @Test
    fun lastLineConfirmsButAnAddressWithATrailingYesDoesNot() {
        assertTrue(MessageAffirmatives.isYes("2 zinger\n1 fries\nhaan"))
        assertFalse(MessageAffirmatives.isYes("2 zinger\nhouse 12 gulberg\nhaan"))
        assertFalse(MessageAffirmatives.isYes("haan\n2 zinger aur ek pizza large wala bhej do"))
    }

    @Test
    fun shortNoEndsAddingButIsNotACancel() {
        assertTrue(MessageAffirmatives.isDoneAddingItems("2 zinger\nnahi"))
        assertFalse(MessageAffirmatives.isExplicitOrderCancel("nahi"))
        assertTrue(MessageAffirmatives.isExplicitOrderCancel("order cancel kar do"))
        assertTrue(MessageAffirmatives.isOrderReject("rehne do"))
    }

    @Test
    fun orderIntentIsSeparatedFromBrowsingAndChitchat() {
        assertTrue(MessageAffirmatives.hasExplicitOrderIntent("2 zinger bhej do"))
        assertTrue(MessageAffirmatives.hasExplicitOrderIntent("mujhe pizza chahiye"))
        assertFalse(MessageAffirmatives.hasExplicitOrderIntent("zinger kitne ka hai?"))
        assertFalse(MessageAffirmatives.hasExplicitOrderIntent("salam bhai kya haal hai"))
        assertTrue(MessageAffirmatives.isPureQuestion("pizza ke flavours batao"))
    }

    @Test
    fun pushbackStopDealsAndThanksAreRecognised() {
        assertTrue(MessageAffirmatives.isStopDealsRequest("deals band karo"))
        assertTrue(MessageAffirmatives.isCustomerComplaint("yaar ye galat hai"))
        assertTrue(MessageAffirmatives.isSoftOrderReject("nahi yaar"))
        assertTrue(MessageAffirmatives.isPostOrderAck("thanks bhai"))
        assertTrue(MessageAffirmatives.isAddressChange("address galat hai"))
        assertFalse(MessageAffirmatives.isPostOrderAck("2 zinger aur"))
    }
}
