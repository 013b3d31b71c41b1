package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.engine.ConversationStep
import com.restaurant.whatsappai.engine.OrderProcessResult

/**
 * Database truth for one order-mode turn. [allowedItemNames] are lowercase.
 */
data class PromptFacts(
    val matchedItems: List<MatchedInventoryFact> = emptyList(),
    val menuCandidates: List<MenuCandidateFact> = emptyList(),
    val conversationStep: ConversationStep = ConversationStep.GREETING,
    val orderContext: OrderProcessResult? = null,
    val safeMenuLines: List<String> = emptyList(),
    val dealLines: List<String> = emptyList(),
    val allowedItemNames: Set<String> = emptySet(),
)
