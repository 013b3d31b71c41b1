/*
 * Wraps the inventory DAO with an in-memory list of active items. Writes go to the DAO and then
 * reload that list, and getActiveItems uses the list once it holds anything. Collecting items also
 * replaces the list with each emission, while count and getAllItems always query the DAO.
 */
package com.restaurant.whatsappai.data.repository

import com.restaurant.whatsappai.data.dao.InventoryDao
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

@Singleton
class InventoryRepository @Inject constructor(
    private val dao: InventoryDao
) {
    // Each emission from the DAO also refreshes the in-memory caches
    val items: Flow<List<InventoryItemEntity>> = dao.observeAll().onEach {
        cachedAll = it
        cachedActive = it.filter { item -> item.isActive }
    }

    /**
     * Volatile, so a list assigned on one thread is seen by coroutines reading on others.
     */
    @Volatile private var cachedAll: List<InventoryItemEntity> = emptyList()
    @Volatile private var cachedActive: List<InventoryItemEntity> = emptyList()

    suspend fun refreshCache() {
        cachedActive = dao.getActiveItems()
    }

    suspend fun getActiveItems(): List<InventoryItemEntity> {
        // An empty cache counts as unfilled, so when no item is active every call queries the DAO
        // again.
        if (cachedActive.isNotEmpty()) return cachedActive
        return dao.getActiveItems().also { cachedActive = it }
    }

    suspend fun insert(item: InventoryItemEntity): Long {
        val id = dao.insert(item)
        // Reloading active items here keeps the next getActiveItems call from returning the list
        // as it was before this insert.
        refreshAfterWrite()
        return id
    }

    suspend fun update(item: InventoryItemEntity) {
        dao.update(item)
        refreshAfterWrite()
    }

    suspend fun delete(item: InventoryItemEntity) {
        dao.delete(item)
        refreshAfterWrite()
    }

    suspend fun count(): Int = dao.count()

    suspend fun getAllItems(): List<InventoryItemEntity> = dao.getAllItems()

    private suspend fun refreshAfterWrite() {
        cachedActive = dao.getActiveItems()
    }
}
