package com.restaurant.whatsappai.data.repository

import com.restaurant.whatsappai.data.dao.ChatMessageDao
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class ChatMessageRepository @Inject constructor(
    private val dao: ChatMessageDao
) {
    /**
     * The newest [limit] messages of the chat, returned oldest first as a prompt history reads.
     */
    suspend fun getRecentMessages(chatId: String, limit: Int): List<ChatMessageEntity> =
        dao.getRecent(chatId, limit)

    /**
     * The newest messages of all chats, newest first.
     */
    fun observeRecentGlobal(limit: Int): Flow<List<ChatMessageEntity>> = dao.observeRecentGlobal(limit)

    /**
     * Stores the row as given; direction and type are the caller's.
     */
    suspend fun saveMessage(message: ChatMessageEntity) {
        dao.insert(message)
    }

    suspend fun clearAll() = dao.deleteAll()
}
