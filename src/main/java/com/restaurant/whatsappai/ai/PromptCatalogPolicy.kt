package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.engine.ConversationStep
import com.restaurant.whatsappai.engine.OrderItem

/**
 * What kind of catalog question a message is, and which "- Name: Rs N" truth lines the prompt
 * gets for it.
 */
object PromptCatalogPolicy {
    private const val MENU_SLICE = 12

    private val hoursAsk = Regex("(?i)\\b(timings?|hours|open|opening|khul\\w*|close[sd]?|closing|kab\\s+tak|kab\\s+se|kitne\\s+baje|baje)\\b")
    private val greetingOnly = Regex(
        "(?i)^(assalam\\w*(\\s*o)?\\s*(alaikum|alykum|alaykum)?|aoa|salam|salaam|hi+|hello+|hey+|hy|good\\s+(morning|afternoon|evening)|kya\\s+haal\\s+(hai|he)|how\\s+are\\s+you)$",
    )
    private val menuAsk = Regex("(?i)\\b(menu|list|kya\\s+kya|kya\\s+milta|what\\s+do\\s+you\\s+have|available\\s+items?)\\b")
    private val dealsAsk = Regex("(?i)\\b(deals?|offers?|combos?|discounts?|specials?)\\b")
    private val categoryAsk = Regex("(?i)\\b(flavou?rs?|types?|kinds?|kaun\\s*se|konse|kon\\s*se|which)\\b")
    private val varietyAsk = Regex("(?i)\\b(variety|options?|aur\\s+kya|what\\s+else|kuch\\s+aur|more\\s+items?)\\b")

    fun asksForHours(text: String): Boolean = hoursAsk.containsMatchIn(text)

    /** The whole message is a greeting, nothing else. */
    fun isPureGreeting(text: String): Boolean =
        greetingOnly.matches(text.replace(Regex("[^\\p{L}\\s]"), " ").trim().replace(Regex("\\s+"), " "))

    fun asksForMenu(text: String): Boolean = menuAsk.containsMatchIn(text)

    fun asksForDeals(text: String): Boolean = dealsAsk.containsMatchIn(text)

    fun asksForCategory(text: String): Boolean = categoryAsk.containsMatchIn(text)

    fun asksForVariety(text: String): Boolean = varietyAsk.containsMatchIn(text)

    /**
     * Cart lines always; a blank text adds nothing else. A menu or variety ask adds a slice of the
     * menu, a category ask the items sharing a word with the text; otherwise matches and candidates.
     */
    fun catalogLines(
        step: ConversationStep,
        rawText: String,
        matchedItems: List<MatchedInventoryFact>,
        menuCandidates: List<MenuCandidateFact>,
        inventory: List<InventoryItemEntity>,
        pendingItems: List<OrderItem>,
    ): List<String> {
        val cart = pendingItems.filter { it.dealId == null }.map { CandidateItemLine(it).toString() }
        if (rawText.isBlank()) return cart
        val words = rawText.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 3 }
        val slice = when {
            asksForMenu(rawText) || asksForVariety(rawText) -> inventory.take(MENU_SLICE)
            asksForCategory(rawText) -> inventory.filter { item -> words.any { item.name.lowercase().contains(it) } }
                .ifEmpty { inventory.take(MENU_SLICE) }
            else -> emptyList()
        }
        val lines = matchedItems.map { MatchedInventoryFactLine(it).toString() } +
            menuCandidates.map { MenuCandidateLine(it).toString() } +
            slice.map { MatchedInventoryFactLine(MatchedInventoryFact(it.name, it.price)).toString() }
        return (cart + lines).distinctBy { it.substringBefore(":").lowercase() }
    }

    /** Deal lines of the cart; a deals ask adds the matched deals, or every active deal by name. */
    fun dealLines(
        step: ConversationStep,
        rawText: String,
        dealMatchLines: List<String>,
        activeDealNames: List<String>,
        pendingItems: List<OrderItem>,
    ): List<String> {
        val cart = pendingItems.filter { it.dealId != null }.map { CandidateItemLine(it).toString() }
        if (rawText.isBlank()) return cart
        val asked = when {
            dealMatchLines.isNotEmpty() -> dealMatchLines
            asksForDeals(rawText) -> activeDealNames.map { "- $it" }
            else -> emptyList()
        }
        return (cart + asked).distinctBy { it.substringBefore(":").lowercase() }
    }
}
