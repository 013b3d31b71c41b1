/*
 * Checks OrderFactVerifier.verify, which compares a drafted reply with an OrderProcessResult and
 * returns ok or a reason code. The fixture cart is at CONFIRM_ADDRESS with 2 Zinger Burgers at 450
 * and a matched area. The reply may only use prices, quantities and places derived from that
 * result or from extra truth numbers.
 */
package com.restaurant.whatsappai.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderFactVerifierTest {
    private val cart = OrderProcessResult(
        ConversationStep.CONFIRM_ADDRESS,
        pendingItems = listOf(OrderItem("Zinger Burger", 2, 450.0, inventoryId = 1)),
        matchedAreaName = "Model Town",
    )

    @Test
    fun pricesAndQuantitiesMustComeFromTheFacts() {
        // Rs 900 is the cart total (2 × 450), so it is accepted.
        assertTrue(OrderFactVerifier.verify("2x Zinger Burger, total Rs 900 — theek hai?", cart).ok)
        // 950 cannot be derived from the cart, so it is flagged as an invented price.
        assertEquals("invented_price", OrderFactVerifier.verify("Total Rs 950 hai", cart).reason)
        // The cart holds 2, not 3.
        assertEquals("invented_qty", OrderFactVerifier.verify("3x Zinger Burger theek hai?", cart).reason)
        // numbersFromTruthLines adds 1800 from a database line, which makes a deal price
        // acceptable.
        assertTrue(OrderFactVerifier.verify("Deal Rs 1800 hai", cart, OrderFactVerifier.numbersFromTruthLines(listOf("- Deal: 1800 rs"))).ok)
    }

    @Test
    fun finalAddressIsNotAskedAgainNorEmbellished() {
        // With the area already matched, asking for a landmark is flagged as asking for the
        // address again.
        assertEquals("address_reask", OrderFactVerifier.verify("Koi landmark bata do", cart).reason)
        // Adding "bus stop" to the matched area is flagged as an invented place.
        assertEquals("invented_place", OrderFactVerifier.verify("Model Town bus stop pe bhej denge, theek hai?", cart).reason)
    }

    @Test
    fun eventsRequireTheirWording() {
        val blocked = cart.copy(event = OrderEvent.OPEN_ORDER_BLOCKED, pendingOrderId = 12)
        // OPEN_ORDER_BLOCKED requires a reply that mentions the pending order.
        assertEquals("required_pending", OrderFactVerifier.verify("Kya chahiye?", blocked).reason)
        // Naming order #12 as pending satisfies the rule.
        assertTrue(OrderFactVerifier.verify("Aapka order #12 abhi pending hai", blocked).ok)
        val needAddress = OrderProcessResult(ConversationStep.COLLECT_ADDRESS, OrderEvent.ADDRESS_NEEDED)
        // ADDRESS_NEEDED requires a reply that asks for the address.
        assertEquals("required_address_ask", OrderFactVerifier.verify("Theek hai", needAddress).reason)
    }
}
