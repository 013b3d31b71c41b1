package com.restaurant.whatsappai.engine

/**
 * What the order engine did with the customer's last message.
 */
enum class OrderEvent {
    NONE,
    CATALOG_QUERY,
    ITEMS_AMBIGUOUS,
    ITEMS_NOT_FOUND,
    CART_UPDATED,
    CART_QTY_AMBIGUOUS,
    ADDRESS_NEEDED,
    ADDRESS_CAPTURED,
    CHECKPOINT_FAILED,
    OPEN_ORDER_BLOCKED,
    ORDER_SUBMITTED,
    ORDER_CONFIRMED,
    POST_ORDER_ACK,
}
