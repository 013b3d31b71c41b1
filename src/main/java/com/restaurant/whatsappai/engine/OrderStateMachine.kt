package com.restaurant.whatsappai.engine

import com.google.gson.Gson
import com.restaurant.whatsappai.ai.OrderItemListType
import com.restaurant.whatsappai.ai.PromptCatalogPolicy
import com.restaurant.whatsappai.data.dao.ConversationStateDao
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.notification.OrderAlertNotifier
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored order state of each chat: read as facts for the reply prompt, and moved by the
 * owner's confirm / reject. The cart and address are written by the order agent's tools.
 */
@Singleton
class OrderStateMachine @Inject constructor(
    private val conversationStateDao: ConversationStateDao,
    inventoryRepository: InventoryRepository,
    dealRepository: DealRepository,
    private val orderRepository: OrderRepository,
    orderAlertNotifier: OrderAlertNotifier,
    private val fuzzyMatcher: FuzzyMatcher,
    private val gson: Gson,
) {
    /** The chat's current step, cart, address and orders; writes nothing. */
    suspend fun snapshotOrderContext(chatId: String): OrderProcessResult {
        val state = conversationStateDao.get(chatId)
        val step = ConversationStep.entries.firstOrNull { it.name == state?.currentStep } ?: ConversationStep.GREETING
        val items = runCatching { gson.fromJson<List<OrderItem>>(state?.pendingItemsJson ?: "[]", OrderItemListType().type) }
            .getOrNull().orEmpty()
        val recent = orderRepository.getRecentForCustomer("", chatId, RECENT_ORDERS)
        val open = orderRepository.getOpenPendingForCustomer("", chatId)
        return OrderProcessResult(
            step = step,
            pendingItems = items,
            matchedAreaName = state?.deliveryAddress?.takeIf { it.isNotBlank() },
            pendingOrderId = open?.id ?: state?.pendingOrderId,
            orderStatus = open?.status,
            lastConfirmedOrderId = state?.lastConfirmedOrderId ?: recent.firstOrNull { it.status == "confirmed" }?.id,
            recentOrders = recent,
        )
    }

    /**
     * A plausible delivery area: not a yes/no or greeting, not a menu item or deal name, with at
     * least three characters and a letter.
     */
    fun isHardValidAreaName(text: String, inventory: List<InventoryItemEntity>, deals: List<DealEntity>): Boolean {
        val t = text.trim()
        if (t.length < 3 || t.none { it.isLetter() }) return false
        if (MessageAffirmatives.isYes(t) || MessageAffirmatives.isNo(t) || PromptCatalogPolicy.isPureGreeting(t)) return false
        val names = inventory.map { it.name } + deals.map { it.title }
        return names.none { fuzzyMatcher.score(it, t) >= MENU_NAME_SCORE }
    }

    /** Null when the order does not exist or is no longer pending. */
    suspend fun adminConfirmOrder(orderId: Long): OrderEntity? {
        val order = pendingOrder(orderId) ?: return null
        val confirmed = order.copy(status = "confirmed", confirmedAt = System.currentTimeMillis())
        orderRepository.update(confirmed)
        conversationStateDao.get(order.chatId)?.let {
            conversationStateDao.upsert(it.copy(lastConfirmedOrderId = order.id, updatedAt = System.currentTimeMillis()))
        }
        return confirmed
    }

    /** Null when the order does not exist or is no longer pending. */
    suspend fun adminRejectOrder(orderId: Long): OrderEntity? {
        val order = pendingOrder(orderId) ?: return null
        return order.copy(status = "rejected").also { orderRepository.update(it) }
    }

    private suspend fun pendingOrder(orderId: Long): OrderEntity? =
        orderRepository.getById(orderId)?.takeIf { it.status.equals("pending", ignoreCase = true) }

    private companion object {
        const val RECENT_ORDERS = 5
        const val MENU_NAME_SCORE = 0.85
    }
}
