/*
 * Opens the item dialog in edit mode by storing the captured item as the one being edited and then
 * setting the flag that shows the dialog.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState
import com.restaurant.whatsappai.data.entity.InventoryItemEntity

internal class EditItemClick(
    private val item: InventoryItemEntity,
    private val editingItemState: MutableState<InventoryItemEntity?>,
    private val showDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        editingItemState.value = item
        showDialogState.value = true
    }
}
