/*
 * Gives every item a null content type, so all rows share one type.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.data.entity.InventoryItemEntity

internal object NoContentType : Function1<InventoryItemEntity, Nothing?> {
    override fun invoke(item: InventoryItemEntity) = null
}
