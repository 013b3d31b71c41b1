/*
 * Room access to the one settings row. insert replaces it whole, and update changes an existing
 * row. Both reads fetch id 1 and give null before the row exists.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import kotlinx.coroutines.flow.Flow

/**
 * The single settings row (id 1).
 */
@Dao
interface AppSettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(settings: AppSettingsEntity)

    @Update
    suspend fun update(settings: AppSettingsEntity)

    @Query("SELECT * FROM app_settings WHERE id = 1")
    fun observe(): Flow<AppSettingsEntity?>

    @Query("SELECT * FROM app_settings WHERE id = 1")
    suspend fun get(): AppSettingsEntity?
}
