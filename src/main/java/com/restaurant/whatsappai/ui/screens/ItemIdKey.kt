/*
 * Uses an item's id as the key for its lazy list row.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.data.entity.InventoryItemEntity

internal object ItemIdKey : Function1<InventoryItemEntity, Any> {
    override fun invoke(item: InventoryItemEntity): Any = item.id
}
