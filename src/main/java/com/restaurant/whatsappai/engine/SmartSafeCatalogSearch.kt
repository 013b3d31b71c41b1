/*
 * Turns one customer message into the catalog facts the reply prompt may use. Inventory is
 * fuzzy-matched once, by name and by JSON aliases, and the hits are split by score into firm
 * matches and offerable candidates. Deals are matched separately and only at the match threshold.
 * The lowercased names of everything returned are gathered into one set of allowed names.
 */
package com.restaurant.whatsappai.engine

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.restaurant.whatsappai.ai.MatchedInventoryFact
import com.restaurant.whatsappai.ai.MenuCandidateFact
import com.restaurant.whatsappai.ai.PromptBuilder
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Finds the catalog items and deals a customer message names. A score of 0.70 or more is a match;
 * weaker ones (down to 0.45) become at most four candidates to offer.
 */
@Singleton
class SmartSafeCatalogSearch @Inject constructor(
    private val fuzzyMatcher: FuzzyMatcher,
    private val gson: Gson,
) {
    fun search(
        normalizedCustomerText: String,
        inventory: List<InventoryItemEntity>,
        deals: List<DealEntity> = emptyList(),
    ): CatalogSlice {
        // Blank text yields an empty slice without calling the matcher.
        if (normalizedCustomerText.isBlank()) return CatalogSlice()
        // Searched at the lower candidate threshold, so hits between 0.45 and 0.70 reach the
        // partition below.
        val items = fuzzyMatcher.findTopMatches(
            normalizedCustomerText, inventory, { it.name }, { aliases(it.aliasesJson) }, CANDIDATE_SCORE, 8,
        )
        // For example, scores 0.91, 0.62 and 0.50 give one match and two candidates; exactly 0.70
        // counts as a match.
        val (strong, weak) = items.partition { it.score >= MATCH_SCORE }
        // Deals use the match threshold, so weak deal hits are dropped rather than offered.
        val dealHits = fuzzyMatcher.findTopMatches(
            normalizedCustomerText, deals, { it.title }, { aliases(it.aliasesJson) }, MATCH_SCORE, 4,
        ).map { it.item }
        val matched = strong.map { MatchedInventoryFact(it.item.name, it.item.price) }
        val candidates = weak.take(PromptBuilder.MAX_OFFERED_OPTIONS).map { MenuCandidateFact(it.item.name, it.item.price, it.item.stock) }
        // Deal prices are rounded to whole rupees by %.0f, and the name set is lowercased and
        // deduplicated across items and deals.
        return CatalogSlice(
            matchedItems = matched,
            menuCandidates = candidates,
            dealLines = dealHits.map { "- ${it.title}: Rs ${"%.0f".format(it.effectivePrice())}" },
            allowedItemNames = (matched.map { it.name } + candidates.map { it.name } + dealHits.map { it.title })
                .map { it.lowercase() }
                .toSet(),
        )
    }

    /**
     * Null or malformed alias JSON gives an empty alias list instead of throwing.
     */
    private fun aliases(json: String): List<String> =
        runCatching { gson.fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type) }
            .getOrNull().orEmpty()

    private companion object {
        const val MATCH_SCORE = 0.70
        const val CANDIDATE_SCORE = 0.45
    }
}
