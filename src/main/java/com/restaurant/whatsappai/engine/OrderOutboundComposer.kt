package com.restaurant.whatsappai.engine

/**
 * Roman Urdu texts the engine sends when it cannot leave the wording to the model.
 */
object OrderOutboundComposer {

    /** Asks the customer to reconfirm the cart after the create checkpoint failed. */
    fun checkpointClarify(ctx: OrderProcessResult): String {
        val items = ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
        return if (items.isNotBlank()) {
            "Ek second — dobara confirm kar do:\n$items\nSahi hai to haan likho, warna sahi qty/item bhej do."
        } else {
            "Item aur qty dobara bhej do (jaise 2 zinger)."
        }
    }
}
