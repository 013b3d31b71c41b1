/*
 * Hands every deal read and write straight to DealDao with no logic of its own, so which deals
 * count as active is decided by the DAO's query, not here.
 */
package com.restaurant.whatsappai.data.repository

import com.restaurant.whatsappai.data.dao.DealDao
import com.restaurant.whatsappai.data.entity.DealEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * A singleton, so every injection site shares this one instance over the same DAO.
 */
@Singleton
class DealRepository @Inject constructor(
    private val dao: DealDao
) {
    fun observeAll(): Flow<List<DealEntity>> = dao.observeAll()

    suspend fun getActiveDeals(): List<DealEntity> = dao.getActiveDeals()

    suspend fun insert(deal: DealEntity): Long = dao.insert(deal)

    suspend fun update(deal: DealEntity) = dao.update(deal)

    suspend fun delete(deal: DealEntity) = dao.delete(deal)
}
