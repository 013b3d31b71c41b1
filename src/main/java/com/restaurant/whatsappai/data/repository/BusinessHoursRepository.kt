package com.restaurant.whatsappai.data.repository

import com.restaurant.whatsappai.data.dao.BusinessHoursDao
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import java.time.DayOfWeek
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * dayOfWeek follows java.time.DayOfWeek: 1 is Monday, 7 is Sunday.
 */
@Singleton
class BusinessHoursRepository @Inject constructor(
    private val dao: BusinessHoursDao
) {
    fun observeAll(): Flow<List<BusinessHoursEntity>> = dao.observeAll()

    suspend fun getForDay(dayOfWeek: Int): BusinessHoursEntity? = dao.get(dayOfWeek)

    suspend fun update(entity: BusinessHoursEntity) = dao.upsert(entity)

    /**
     * Adds a row for each day that has none, open 11:00 to 23:00; rows already there are kept.
     */
    suspend fun ensureDefaults() {
        dao.insertAll(DayOfWeek.values().map { BusinessHoursEntity(it.value, "11:00", "23:00") })
    }
}
