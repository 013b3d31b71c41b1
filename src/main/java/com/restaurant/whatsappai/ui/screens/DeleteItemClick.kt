/*
 * Click callback bound to one inventory item: invoking it asks the view model to delete that
 * captured item, whatever position the row now holds.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel

internal class DeleteItemClick(
    private val viewModel: InventoryViewModel,
    private val item: InventoryItemEntity,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.deleteItem(item)
    }
}
