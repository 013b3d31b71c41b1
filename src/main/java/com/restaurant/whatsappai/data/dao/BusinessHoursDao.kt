/*
 * Room access to weekly opening hours by day number. It offers a Flow of all days in day order, a
 * lookup of one day, and a replacing upsert for edits. A bulk insert skips rows whose key already
 * exists.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import kotlinx.coroutines.flow.Flow

/**
 * Opening hours, one row per day of the week.
 */
@Dao
interface BusinessHoursDao {
    @Query("SELECT * FROM business_hours ORDER BY dayOfWeek ASC")
    fun observeAll(): Flow<List<BusinessHoursEntity>>

    @Query("SELECT * FROM business_hours WHERE dayOfWeek = :dayOfWeek")
    suspend fun get(dayOfWeek: Int): BusinessHoursEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(hours: BusinessHoursEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(hours: List<BusinessHoursEntity>)
}
