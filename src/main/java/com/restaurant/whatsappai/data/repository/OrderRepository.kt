/*
 * Forwards order queries and changes to OrderDao unchanged. The rules for matching a customer's
 * orders by chat id or phone, and the status filters behind the counts and lists, live in the
 * DAO's queries and not here.
 */
package com.restaurant.whatsappai.data.repository

import com.restaurant.whatsappai.data.dao.OrderDao
import com.restaurant.whatsappai.data.entity.OrderEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class OrderRepository @Inject constructor(
    private val dao: OrderDao
) {
    /**
     * The customer's newest pending order: same chat, or same phone when the phone is known.
     */
    suspend fun getOpenPendingForCustomer(customerPhone: String, chatId: String): OrderEntity? =
        dao.getOpenPendingForCustomer(customerPhone, chatId)

    suspend fun getById(id: Long): OrderEntity? = dao.getById(id)

    suspend fun insert(order: OrderEntity): Long = dao.insert(order)

    suspend fun update(order: OrderEntity) = dao.update(order)

    suspend fun delete(order: OrderEntity) = dao.delete(order)

    /**
     * The customer's orders of any status, newest first.
     */
    suspend fun getRecentForCustomer(customerPhone: String, chatId: String, limit: Int): List<OrderEntity> =
        dao.getRecentForCustomer(customerPhone, chatId, limit)

    /**
     * Counts orders of every status, while observePendingCount narrows the count to pending ones.
     */
    fun observeCount(): Flow<Int> = dao.observeCount()

    fun observePendingCount(): Flow<Int> = dao.observePendingCount()

    /**
     * status takes the strings that order rows store, such as "pending", "confirmed" or
     * "rejected"; any other string simply matches the rows that carry it.
     */
    fun observeByStatus(status: String): Flow<List<OrderEntity>> = dao.observeByStatus(status)

    fun observeAll(): Flow<List<OrderEntity>> = dao.observeAll()
}
