/*
 * Declares the Room queries for the deals table: a one-shot list of active deals in no set order,
 * a Flow of every deal sorted by id, and suspend insert, update and delete, where insert returns
 * the new row id.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.restaurant.whatsappai.data.entity.DealEntity
import kotlinx.coroutines.flow.Flow

/**
 * Deals the assistant may offer; only active ones are quoted.
 */
@Dao
interface DealDao {
    @Query("SELECT * FROM deals WHERE isActive = 1")
    suspend fun getActiveDeals(): List<DealEntity>

    @Query("SELECT * FROM deals ORDER BY id ASC")
    fun observeAll(): Flow<List<DealEntity>>

    @Insert
    suspend fun insert(deal: DealEntity): Long

    @Update
    suspend fun update(deal: DealEntity)

    @Delete
    suspend fun delete(deal: DealEntity)
}
