/*
 * Declares the queries over the orders table: one-shot suspend reads and writes, plus Flows that
 * report counts and lists newest first. Both customer lookups take a phone and a chat id together.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.restaurant.whatsappai.data.entity.OrderEntity
import kotlinx.coroutines.flow.Flow

/**
 * Orders taken in chat. A customer is matched by chat id, or by phone when one is known.
 */
@Dao
interface OrderDao {
    /**
     * An empty customerPhone disables the phone match, so only chatId counts. Otherwise a pending
     * order under the same phone in another chat also qualifies. Newest createdAt wins, and the
     * higher id breaks a tie.
     */
    @Query("SELECT * FROM orders WHERE status = 'pending' AND (chatId = :chatId OR (:customerPhone <> '' AND customerPhone = :customerPhone)) ORDER BY createdAt DESC, id DESC LIMIT 1")
    suspend fun getOpenPendingForCustomer(customerPhone: String, chatId: String): OrderEntity?

    @Query("SELECT * FROM orders WHERE id = :id")
    suspend fun getById(id: Long): OrderEntity?

    @Insert
    suspend fun insert(order: OrderEntity): Long

    /**
     * Matches the row by primary key, so an order whose id is not in the table changes nothing.
     */
    @Update
    suspend fun update(order: OrderEntity)

    @Query("SELECT * FROM orders WHERE (chatId = :chatId OR (:customerPhone <> '' AND customerPhone = :customerPhone)) ORDER BY createdAt DESC, id DESC LIMIT :limit")
    suspend fun getRecentForCustomer(customerPhone: String, chatId: String, limit: Int): List<OrderEntity>

    @Query("SELECT COUNT(*) FROM orders")
    fun observeCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM orders WHERE status = 'pending'")
    fun observePendingCount(): Flow<Int>

    @Query("SELECT * FROM orders WHERE status = :status ORDER BY createdAt DESC, id DESC")
    fun observeByStatus(status: String): Flow<List<OrderEntity>>

    @Query("SELECT * FROM orders ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<OrderEntity>>

    @Delete
    suspend fun delete(order: OrderEntity)
}
