/*
 * Labels an order item as its name plus whole-rupee price, with no space after Rs.
 */
package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.engine.OrderItem

internal object OrderContextItemLabel : (OrderItem) -> CharSequence {
    override fun invoke(item: OrderItem): CharSequence = "${item.name} Rs${"%.0f".format(item.price)}"
}
