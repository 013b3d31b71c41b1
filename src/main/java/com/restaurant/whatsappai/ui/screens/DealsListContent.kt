/*
 * Fills a lazy list with one header item followed by one card per deal from the observed deals
 * state, handing the shared editing and dialog states to every card so that a card can start an
 * edit.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.ui.viewmodel.DealsViewModel

internal class DealsListContent(
    private val deals: State<List<DealEntity>>,
    private val viewModel: DealsViewModel,
    private val editing: MutableState<DealEntity?>,
    private val showDialog: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
  override fun invoke(scope: LazyListScope) {
    // Header above the list of deals
    scope.item { DealsListHeader() }
    val list = deals.value
    // Keying items by deal id keeps each card's identity stable when deals are added, removed or
    // reordered, so ids must be unique within the list.
    scope.items(list, key = { it.id }) { deal ->
      val inactive = !deal.isActive
      Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        DealCardContent(deal, inactive, viewModel, editing, showDialog)
      }
    }
  }
}
