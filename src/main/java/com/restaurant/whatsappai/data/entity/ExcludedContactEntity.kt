/*
 * Room row in excluded_contacts naming a contact by normalized phone, display name, or both, since
 * either field may be null.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "excluded_contacts")
data class ExcludedContactEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val phoneNormalized: String? = null,
    val displayName: String? = null,
    val note: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
