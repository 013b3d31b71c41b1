/*
 * Renders an order item as its name followed by x and its quantity.
 */
package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.engine.OrderItem

internal object OrderItemBrief : (OrderItem) -> CharSequence {
    override fun invoke(item: OrderItem): CharSequence = "${item.name} x${item.quantity}"
}
