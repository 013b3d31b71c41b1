/*
 * Formats an order item as a bulleted line whose unit price is rounded to whole rupees.
 */
package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.engine.OrderItem

internal object CandidateItemLine : (OrderItem) -> CharSequence {
    override fun invoke(item: OrderItem): CharSequence = "- ${item.name}: Rs ${"%.0f".format(item.price)}"
}
