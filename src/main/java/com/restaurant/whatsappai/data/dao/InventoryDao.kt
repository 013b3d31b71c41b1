/*
 * Declares the Room queries for inventory_items: a Flow and a one-shot list of every item, a
 * one-shot list of active items, a row count, and suspend insert, update and delete by id; every
 * list is sorted by name with ASCII case ignored, so "apple" comes before "Banana".
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * The menu items the assistant quotes from.
 */
@Dao
interface InventoryDao {
    @Query("SELECT * FROM inventory_items ORDER BY name COLLATE NOCASE ASC")
    fun observeAll(): Flow<List<InventoryItemEntity>>

    @Query("SELECT * FROM inventory_items WHERE isActive = 1 ORDER BY name COLLATE NOCASE ASC")
    suspend fun getActiveItems(): List<InventoryItemEntity>

    @Insert
    suspend fun insert(item: InventoryItemEntity): Long

    @Update
    suspend fun update(item: InventoryItemEntity)

    @Delete
    suspend fun delete(item: InventoryItemEntity)

    @Query("SELECT COUNT(*) FROM inventory_items")
    suspend fun count(): Int

    @Query("SELECT * FROM inventory_items ORDER BY name COLLATE NOCASE ASC")
    suspend fun getAllItems(): List<InventoryItemEntity>
}
