/*
 * Formats a matched inventory fact as a bulleted line with its name and whole-rupee price.
 */
package com.restaurant.whatsappai.ai

internal object MatchedInventoryFactLine : (MatchedInventoryFact) -> CharSequence {
    override fun invoke(item: MatchedInventoryFact): CharSequence =
        "- ${item.name}: Rs ${"%.0f".format(item.price)}"
}
