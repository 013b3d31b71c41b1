/*
 * Turns a row index into that row's key by applying the key function to the item at the index in
 * the captured list.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.data.entity.InventoryItemEntity

internal class KeyAtIndex(
    private val key: Function1<InventoryItemEntity, Any>,
    private val items: List<InventoryItemEntity>,
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(items[index])
}
