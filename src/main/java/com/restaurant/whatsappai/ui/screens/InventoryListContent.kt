/*
 * Builds the inventory lazy column from a fixed header row followed by one card row per item. The
 * item rows take their count, keys, content types and card content from one list read out of
 * itemsState. The card content shares the editing-item state, the dialog-visibility state and the
 * view model with every row, so any card's edit or delete click acts on that shared state.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel

internal class InventoryListContent(
    private val itemsState: State<List<InventoryItemEntity>>,
    private val editingItemState: MutableState<InventoryItemEntity?>,
    private val showDialogState: MutableState<Boolean>,
    private val viewModel: InventoryViewModel,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(
            key = null,
            contentType = null,
            content = InventoryListHeader.content
        )
        // Read once so the row count, the key and content type lookups and the row content all use
        // the same list, and every index below the count stays in range.
        val itemList = itemsState.value
        // ItemCardContent is written in the compiled form (it takes the composer), so the row
        // content hands it the current composer.
        val itemCard = composableLambdaInstance(
            key = -632812321,
            tracked = true,
            block = ItemCardContent(
                itemList,
                editingItemState,
                showDialogState,
                viewModel
            )
        )
        // Rows are keyed by item id, so ids must be distinct within the list.
        lazyColumn.items(
            count = itemList.size,
            key = KeyAtIndex(ItemIdKey, itemList),
            contentType = ContentTypeAtIndex(NoContentType, itemList),
            itemContent = { index -> itemCard(this, index, currentComposer, 0) }
        )
    }
}
