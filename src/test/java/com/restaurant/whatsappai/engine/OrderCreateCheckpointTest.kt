/*
 * Checks OrderCreateCheckpoint.verify, the gate before an order is created. It returns Pass with
 * the computed total and the trimmed area name, or Fail with one FailReason. Input carries the
 * cart, the area text, the catalogue and deal price maps, the customer's words, any open pending
 * order and an optional declared total. The tests cover each reason.
 */
package com.restaurant.whatsappai.engine

import com.restaurant.whatsappai.engine.OrderCreateCheckpoint.FailReason
import com.restaurant.whatsappai.engine.OrderCreateCheckpoint.Input
import com.restaurant.whatsappai.engine.OrderCreateCheckpoint.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderCreateCheckpointTest {
    /**
     * Priced at the catalogue's 450 for inventory id 1, with quantity 2.
     */
    private val zinger = OrderItem("Zinger Burger", 2, 450.0, inventoryId = 1)
    /**
     * Priced at 1800, the same as deal id 7 in dealPrices.
     */
    private val deal = OrderItem("Family Deal", 1, 1800.0, dealId = 7)
    private val prices = mapOf(1L to 450.0)
    private val dealPrices = mapOf(7L to 1800.0)

    /**
     * The cast fails the test with a ClassCastException if verify passes.
     */
    private fun reason(input: Input) = (OrderCreateCheckpoint.verify(input) as Result.Fail).reason

    @Test
    fun validCartPassesWithTheSealedTotal() {
        val pass = OrderCreateCheckpoint.verify(
            Input(listOf(zinger, deal), " Gulberg 3 ", inventoryPrices = prices, dealPrices = dealPrices),
        ) as Result.Pass
        // 2 × 450 + 1 × 1800 = 2700.
        assertEquals(2700.0, pass.total, 0.001)
        assertEquals("Gulberg 3", pass.areaName)
    }

    @Test
    fun cartAndAddressFailuresComeFirst() {
        // An empty cart is reported even though the area is valid.
        assertEquals(FailReason.EMPTY_CART, reason(Input(emptyList(), "Gulberg")))
        assertEquals(FailReason.ADDRESS_MISSING, reason(Input(listOf(zinger), "  ")))
        // A non-blank area still fails when the isAreaHardValid check rejects it.
        assertEquals(FailReason.ADDRESS_INVALID, reason(Input(listOf(zinger), "Zinger", isAreaHardValid = { false })))
    }

    @Test
    fun anotherOpenOrderBlocksUnlessItIsTheOneBeingEdited() {
        // Another open pending order blocks the new one. The same id given as reuseOrderId is
        // treated as the order being edited, and passes.
        assertEquals(FailReason.OPEN_ORDER_EXISTS, reason(Input(listOf(zinger), "Gulberg", openPendingOrderId = 5)))
        assertTrue(OrderCreateCheckpoint.verify(Input(listOf(zinger), "Gulberg", openPendingOrderId = 5, reuseOrderId = 5)) is Result.Pass)
    }

    @Test
    fun linesAreSealedAgainstCatalogDealsAndCustomerWords() {
        // 400 differs from the catalogue's 450 for id 1.
        assertEquals(FailReason.PRICE_MISMATCH, reason(Input(listOf(zinger.copy(price = 400.0)), "Gulberg", inventoryPrices = prices)))
        // Deal id 9 has no price in dealPrices.
        assertEquals(FailReason.UNKNOWN_ITEM, reason(Input(listOf(deal.copy(dealId = 9)), "Gulberg", dealPrices = dealPrices)))
        // A quantity of 100 is rejected as out of range.
        assertEquals(FailReason.QTY_OUT_OF_RANGE, reason(Input(listOf(zinger.copy(quantity = 100)), "Gulberg")))
        val freeText = OrderItem("Mango Shake", 1, 300.0)
        // An item with no inventory or deal id needs support in the customer's words. "2 zinger
        // bhej do" never mentions a shake.
        assertEquals(FailReason.UNVERIFIED_ITEM, reason(Input(listOf(freeText), "Gulberg", customerWords = "2 zinger bhej do")))
        assertTrue(OrderCreateCheckpoint.verify(Input(listOf(freeText), "Gulberg", customerWords = "ek shake bhi")) is Result.Pass)
        // The declared 450 does not match the computed 2 × 450 = 900.
        assertEquals(FailReason.TOTAL_MISMATCH, reason(Input(listOf(zinger), "Gulberg", declaredTotal = 450.0)))
    }
}
