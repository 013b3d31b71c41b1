package com.restaurant.whatsappai.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.repository.DealRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DealsViewModel @Inject constructor(
    private val repository: DealRepository,
    private val gson: Gson,
) : ViewModel() {

    val deals: StateFlow<List<DealEntity>> =
        repository.observeAll().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Inserts a new deal when editing is null, else updates that deal. The price text is kept as
     * typed and price is reset, so DealEntity.effectivePrice reads the number from the text.
     * Aliases are the comma-separated names, stored as a JSON list.
     */
    fun saveDeal(
        title: String,
        description: String,
        priceText: String,
        aliases: String,
        isActive: Boolean,
        editing: DealEntity?,
    ) {
        val aliasesJson = AliasText.toJson(gson, aliases)
        viewModelScope.launch {
            if (editing == null) {
                repository.insert(
                    DealEntity(
                        title = title.trim(),
                        description = description.trim(),
                        priceOrDiscount = priceText.trim(),
                        aliasesJson = aliasesJson,
                        isActive = isActive,
                    ),
                )
            } else {
                repository.update(
                    editing.copy(
                        title = title.trim(),
                        description = description.trim(),
                        priceOrDiscount = priceText.trim(),
                        price = 0.0,
                        aliasesJson = aliasesJson,
                        isActive = isActive,
                        updatedAt = System.currentTimeMillis(),
                    ),
                )
            }
        }
    }

    /** Comma-separated aliases text of a deal, as the edit dialog shows it. */
    fun aliasesText(deal: DealEntity): String = AliasText.fromJson(gson, deal.aliasesJson).joinToString(", ")

    fun deleteDeal(deal: DealEntity) {
        viewModelScope.launch { repository.delete(deal) }
    }
}
