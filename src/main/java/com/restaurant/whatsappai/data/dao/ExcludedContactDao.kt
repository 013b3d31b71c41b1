package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.ExcludedContactEntity
import kotlinx.coroutines.flow.Flow

/**
 * Contacts that never get automatic replies, matched by normalised phone or by name.
 */
@Dao
interface ExcludedContactDao {
    @Query("SELECT * FROM excluded_contacts ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<ExcludedContactEntity>>

    @Insert
    suspend fun insert(contact: ExcludedContactEntity): Long

    @Delete
    suspend fun delete(contact: ExcludedContactEntity)

    /**
     * Matched on the last ten digits, so a local "03001234567" and WhatsApp's "923001234567" meet.
     */
    @Query("SELECT * FROM excluded_contacts WHERE substr(phoneNormalized, -10) = substr(:phone, -10) LIMIT 1")
    suspend fun findByPhone(phone: String): ExcludedContactEntity?

    @Query("SELECT * FROM excluded_contacts WHERE displayName = :name COLLATE NOCASE LIMIT 1")
    suspend fun findByName(name: String): ExcludedContactEntity?
}
