package com.restaurant.whatsappai.ai

/**
 * Per-turn switches and blocks for the prompt builder. [fixedLanguage] is true when the reply
 * language comes from the settings toggle rather than from the customer's words.
 */
data class PromptOptions(
    val smartMemoryEnabled: Boolean = true,
    val multiBubbleEnabled: Boolean = true,
    val orderModeEnabled: Boolean = true,
    val behaviorProfile: ConversationAnalysis? = null,
    val fixedLanguage: Boolean = false,
    val memorySummaryBlock: String = "",
    val languagePivotBlock: String = "",
    val shopHoursSummary: String = "",
)
