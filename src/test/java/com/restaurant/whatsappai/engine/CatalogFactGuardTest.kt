/*
 * Checks the rules CatalogFactGuard.sanitize applies to a drafted reply. It returns the reply
 * unchanged, returns it with some lines removed, or returns an empty string when the whole reply
 * is blocked. The guard is given the item names it may mention, optionally the allowed prices, and
 * the conversation step, order event and cart. inventsOffCatalog is tested as the line detector.
 * dbTruthFallback is tested as the text built only from database lines and the hours summary.
 */
package com.restaurant.whatsappai.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CatalogFactGuardTest {
    /**
     * The names are lower case while replies write "Zinger Burger", so name matching ignores case.
     */
    private val allowed = setOf("zinger burger", "fries")
    private val cart = listOf(OrderItem("Zinger Burger", 2, 450.0, inventoryId = 1))

    /**
     * Defaults: greeting step, no event, empty cart, items matched and no address matched.
     */
    private fun guard(reply: String, step: ConversationStep = ConversationStep.GREETING, event: OrderEvent = OrderEvent.NONE, items: List<OrderItem> = emptyList()) =
        CatalogFactGuard.sanitize(reply, allowed, hasMatchedItems = true, hasMatchedAddress = false, step = step, event = event, cartItems = items)

    @Test
    fun fakeConfirmationIsBlankedUnlessTheOwnerConfirmed() {
        // Confirmation wording at the CONFIRM_ORDER step is blanked unless the ORDER_CONFIRMED
        // event is present.
        assertEquals("", guard("Aapka order confirm ho gaya!", ConversationStep.CONFIRM_ORDER))
        assertEquals("Your order is confirmed", guard("Your order is confirmed", event = OrderEvent.ORDER_CONFIRMED))
    }

    @Test
    fun onlyInventedPricedLinesAreDropped() {
        // Only the line pricing an unlisted item is dropped. The line naming the same item without
        // a price stays.
        assertEquals(
            "Zinger Burger Rs 450\nDragon roll menu pe nahi\nAur kuch?",
            guard("Zinger Burger Rs 450\nDragon Roll Rs 999\nDragon roll menu pe nahi\nAur kuch?"),
        )
        // Claiming an unlisted item is available blanks the whole reply, not just one line.
        assertEquals("", guard("Hamare paas dragon special available hai"))
    }

    @Test
    fun aRealItemWithAPriceOffTheDbFactsIsBlocked() {
        val prices = setOf(450, 900)
        // The name is allowed, but 999 is not among the allowed prices, so the reply is blocked.
        assertEquals("", CatalogFactGuard.sanitize("Zinger Burger Rs 999", allowed, true, false, allowedPrices = prices))
        // 900 is in the allowed set (2 × 450), so this line passes unchanged.
        assertEquals("2x Zinger Burger Rs 900", CatalogFactGuard.sanitize("2x Zinger Burger Rs 900", allowed, true, false, allowedPrices = prices))
    }

    @Test
    fun blankLinesAndIndentsAreNoInvention() {
        // An empty line and an indented line are not counted as off-catalogue items.
        assertFalse(CatalogFactGuard.inventsOffCatalog("Zinger Burger Rs 450\n\n  Aur kuch?", allowed))
        assertTrue(CatalogFactGuard.inventsOffCatalog("Zinger Burger Rs 450\nDragon Roll Rs 999", allowed))
    }

    @Test
    fun cartClaimsAndFakeAddressNotesAreBlocked() {
        // The cart holds only Zinger Burger, so a reply listing Chicken Chap in the cart is
        // blocked.
        assertEquals("", guard("3x Chicken Chap\n2x Zinger Burger", ConversationStep.CONFIRM_ITEMS, items = cart))
        assertEquals("2x Zinger Burger — theek hai?", guard("2x Zinger Burger — theek hai?", ConversationStep.CONFIRM_ITEMS, items = cart))
        // Claiming the address was noted while the event still asks for one, and no address was
        // matched, is blocked.
        assertEquals("", guard("Address noted, order jald", ConversationStep.COLLECT_ADDRESS, OrderEvent.ADDRESS_NEEDED))
    }

    @Test
    fun dbTruthFallbackAnswersHoursOrListsRealLinesOnly() {
        val hours = "Today hours (admin calendar only): 11:00 – 23:00"
        // For an English hours question, the summary prefix is dropped and only the range is
        // returned.
        assertEquals("11:00 – 23:00", CatalogFactGuard.dbTruthFallback(emptyList(), emptyList(), english = true, shopHoursSummary = hours, hoursAsk = true))
        // In the default language, the range gets the "Aaj timing: " prefix.
        assertEquals("Aaj timing: 11:00 – 23:00", CatalogFactGuard.dbTruthFallback(emptyList(), emptyList(), shopHoursSummary = hours, hoursAsk = true))
        // Item lines lose their leading "- " and are joined by newlines; the deal line does not
        // appear when item lines exist.
        assertEquals("Zinger: Rs 450\nFries: Rs 150", CatalogFactGuard.dbTruthFallback(listOf("- Zinger: Rs 450", "- Fries: Rs 150"), listOf("- Deal: Rs 999")))
        // With nothing to list, a fixed not-on-menu reply is returned.
        assertEquals("Wo cheez menu pe nahi — kuch aur batao?", CatalogFactGuard.dbTruthFallback(emptyList(), emptyList()))
    }
}
