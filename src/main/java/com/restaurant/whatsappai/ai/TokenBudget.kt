package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.data.entity.ChatMessageEntity

/**
 * Token estimates (about four characters a token plus a per-message overhead) and history
 * trimming to a budget, newest rows kept.
 */
object TokenBudget {
    private const val MESSAGE_OVERHEAD = 4
    /** Leaves room for the eight tool schemas and the tool turns of one agent run. */
    private const val ORDER_AGENT_BUDGET = 2_400

    fun estimate(text: String): Int = (text.length + 3) / 4 + MESSAGE_OVERHEAD

    fun countMessages(messages: List<OpenRouterMessage>): Int =
        messages.sumOf { estimate(it.textContent() ?: it.content?.toString().orEmpty()) }

    /** The newest rows that fit next to the system prompt and the current message, oldest first. */
    fun trimHistoryToBudget(
        systemPrompt: String,
        history: List<ChatMessageEntity>,
        currentMessage: String,
        budget: Int,
    ): List<ChatMessageEntity> {
        var left = budget - estimate(systemPrompt) - estimate(currentMessage)
        val kept = ArrayList<ChatMessageEntity>()
        for (row in history.asReversed()) {
            val cost = estimate(row.message)
            if (cost > left) break
            left -= cost
            kept += row
        }
        return kept.asReversed()
    }

    /** As [trimHistoryToBudget]; a last IN row equal to the current message is dropped (sent apart). */
    fun trimHistoryForOrderAgent(
        systemPrompt: String,
        rawHistory: List<ChatMessageEntity>,
        currentUserMessage: String,
    ): List<ChatMessageEntity> {
        val last = rawHistory.lastOrNull()
        val history = if (last != null && last.direction.equals("IN", ignoreCase = true) &&
            last.message.trim().equals(currentUserMessage.trim(), ignoreCase = true)
        ) rawHistory.dropLast(1) else rawHistory
        return trimHistoryToBudget(systemPrompt, history, currentUserMessage, ORDER_AGENT_BUDGET)
    }
}
