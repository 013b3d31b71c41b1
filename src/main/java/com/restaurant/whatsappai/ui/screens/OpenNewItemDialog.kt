/*
 * Opens the item dialog with no item being edited. Unlike the edit callback, it clears the editing
 * state to null and then sets the visibility flag.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState
import com.restaurant.whatsappai.data.entity.InventoryItemEntity

internal class OpenNewItemDialog(
    private val editingItemState: MutableState<InventoryItemEntity?>,
    private val showDialogState: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        editingItemState.value = null
        showDialogState.value = true
    }
}
