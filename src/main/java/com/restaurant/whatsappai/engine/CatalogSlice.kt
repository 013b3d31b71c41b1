package com.restaurant.whatsappai.engine

import com.restaurant.whatsappai.ai.MatchedInventoryFact
import com.restaurant.whatsappai.ai.MenuCandidateFact

/**
 * The part of the catalog one customer message touches. [dealLines] are shaped "- Title: Rs N";
 * [allowedItemNames] are lowercase.
 */
data class CatalogSlice(
    val matchedItems: List<MatchedInventoryFact> = emptyList(),
    val menuCandidates: List<MenuCandidateFact> = emptyList(),
    val dealLines: List<String> = emptyList(),
    val allowedItemNames: Set<String> = emptySet(),
)
