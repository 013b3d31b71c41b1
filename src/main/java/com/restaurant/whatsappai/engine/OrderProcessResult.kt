package com.restaurant.whatsappai.engine

import com.restaurant.whatsappai.data.entity.OrderEntity

/**
 * The order facts of one chat for this turn. [recentOrders] is newest first.
 */
data class OrderProcessResult(
    val step: ConversationStep,
    val event: OrderEvent = OrderEvent.NONE,
    val pendingItems: List<OrderItem> = emptyList(),
    val itemCandidates: List<OrderItem> = emptyList(),
    val matchedAreaName: String? = null,
    val pendingOrderId: Long? = null,
    val orderStatus: String? = null,
    val orderCreated: OrderEntity? = null,
    val lastConfirmedOrderId: Long? = null,
    val recentOrders: List<OrderEntity> = emptyList(),
)
