/*
 * Formats a menu candidate as a bulleted line with its whole-rupee price and stock count.
 */
package com.restaurant.whatsappai.ai

internal object MenuCandidateLine : (MenuCandidateFact) -> CharSequence {
    override fun invoke(item: MenuCandidateFact): CharSequence =
        "- ${item.name}: Rs ${"%.0f".format(item.price)} (stock: ${item.stock})"
}
