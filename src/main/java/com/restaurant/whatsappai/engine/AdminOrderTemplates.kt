package com.restaurant.whatsappai.engine

/**
 * Messages sent to the customer when the owner confirms or rejects an order.
 */
object AdminOrderTemplates {
    fun confirmed(orderId: Long): String = "Your order #$orderId is confirmed. Thank you!"

    fun rejected(orderId: Long): String = "Sorry, we cannot take your order #$orderId right now."
}
