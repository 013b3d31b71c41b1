package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.data.dao.ChatSummaryDao
import com.restaurant.whatsappai.data.entity.ChatSummaryEntity
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Smart Customer Memory: a short per-chat summary rebuilt on the device from the chat's own rows,
 * handed to the prompt of that chat only.
 */
@Singleton
class ChatSummaryManager @Inject constructor(
    private val chatSummaryDao: ChatSummaryDao,
    private val chatMessageRepository: ChatMessageRepository,
) {
    /** "" when the chat has no summary yet. */
    suspend fun getSummaryBlock(chatId: String, orderModeEnabled: Boolean): String {
        val summary = chatSummaryDao.get(chatId)?.summary?.trim().orEmpty()
        if (summary.isBlank()) return ""
        val use = if (orderModeEnabled) "context only — cart, prices and orders come from FACTS" else "context only"
        return "CUSTOMER MEMORY (this chat only, $use):\n$summary"
    }

    /** Rebuilds the summary after a turn; called when smartMemoryEnabled. */
    suspend fun updateSummary(chatId: String) {
        val recent = chatMessageRepository.getRecentMessages(chatId, SUMMARY_WINDOW)
        if (recent.isEmpty()) return
        val previous = chatSummaryDao.get(chatId)
        val asks = recent.filter { it.direction.equals("IN", ignoreCase = true) && it.messageType != "away" }
            .map { it.message.replace(Regex("\\s+"), " ").trim().take(60) }
            .filter { it.isNotBlank() }
            .takeLast(5)
        val count = (previous?.messageCount ?: 0) + recent.count { it.timestamp > (previous?.lastUpdated ?: 0L) }
        val summary = buildString {
            append("Messages in this chat: $count.")
            if (asks.isNotEmpty()) append("\nRecently said: ${asks.joinToString(" | ")}")
        }
        chatSummaryDao.upsert(ChatSummaryEntity(chatId = chatId, summary = summary, messageCount = count))
    }

    private companion object {
        const val SUMMARY_WINDOW = 30
    }
}
