/*
 * Maps a lazy list row index to a content type by applying the given function to the item at that
 * index in the captured list.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.data.entity.InventoryItemEntity

internal class ContentTypeAtIndex(
    private val contentType: Function1<InventoryItemEntity, Nothing?>,
    private val items: List<InventoryItemEntity>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
