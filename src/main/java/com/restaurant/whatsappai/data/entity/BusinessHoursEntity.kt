/*
 * Room entity for the business_hours table, with one row per day.
 */
package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The primary key dayOfWeek permits one row per day value. openTime and closeTime are stored as
 * plain strings.
 */
@Entity(tableName = "business_hours")
data class BusinessHoursEntity(
    @PrimaryKey val dayOfWeek: Int,
    val openTime: String,
    val closeTime: String,
    val isClosed: Boolean = false
)
