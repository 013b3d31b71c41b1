/*
 * Drives the inventory screen. The repository's items and the search query are combined into one
 * filtered list, which is recomputed whenever either changes. saveItem and deleteItem write
 * through the repository, whose flow then feeds the new rows back. Each item keeps its aliases as
 * a JSON list, and AliasText converts between that JSON and the comma-separated text the edit
 * dialog shows.
 */
package com.restaurant.whatsappai.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.data.repository.InventoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class InventoryViewModel @Inject constructor(
    private val repository: InventoryRepository,
    private val gson: Gson,
) : ViewModel() {

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /** The menu, narrowed to items whose name or an alias contains the query (any case). */
    val items: StateFlow<List<InventoryItemEntity>> =
        combine(repository.items, _searchQuery) { all, query ->
            val q = query.trim()
            // The query is trimmed, so a query of only spaces shows the whole list. Example: " bur
            // " matches an item named "Cheese Burger", and also one whose alias is "burger".
            if (q.isEmpty()) all else all.filter { item ->
                item.name.contains(q, ignoreCase = true) || aliasesOf(item).any { it.contains(q, ignoreCase = true) }
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /** Comma-separated aliases text of an item, as the edit dialog shows it. */
    fun aliasesText(item: InventoryItemEntity): String = aliasesOf(item).joinToString(", ")

    /**
     * Inserts a new item when editing is null, else updates that item. A blank name saves nothing
     * and returns false.
     */
    fun saveItem(editing: InventoryItemEntity?, name: String, price: Double, stock: Int, aliasesText: String): Boolean {
        if (name.isBlank()) return false
        val aliasesJson = AliasText.toJson(gson, aliasesText)
        viewModelScope.launch {
            if (editing == null) {
                repository.insert(InventoryItemEntity(name = name.trim(), price = price, stock = stock, aliasesJson = aliasesJson))
            } else {
                // copy keeps the id and every field not listed here, so the existing row is the
                // one updated, and updatedAt is stamped with the current time.
                repository.update(
                    editing.copy(
                        name = name.trim(),
                        price = price,
                        stock = stock,
                        aliasesJson = aliasesJson,
                        updatedAt = System.currentTimeMillis(),
                    ),
                )
            }
        }
        // True only means the save was started. The write runs later on viewModelScope, and its
        // outcome is not reported back.
        return true
    }

    fun deleteItem(item: InventoryItemEntity) {
        viewModelScope.launch { repository.delete(item) }
    }

    private fun aliasesOf(item: InventoryItemEntity): List<String> = AliasText.fromJson(gson, item.aliasesJson)
}
