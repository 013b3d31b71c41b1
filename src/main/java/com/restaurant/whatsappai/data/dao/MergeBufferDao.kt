package com.restaurant.whatsappai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.restaurant.whatsappai.data.entity.MessageMergeBufferEntity

/**
 * Buffered customer messages per chat, merged into one text when the debounce timer fires.
 */
@Dao
interface MergeBufferDao {
    @Query("SELECT COUNT(*) FROM message_merge_buffer WHERE chatId = :chatId")
    suspend fun countPending(chatId: String): Int

    @Query("SELECT DISTINCT chatId FROM message_merge_buffer")
    suspend fun getChatIdsWithPending(): List<String>

    @Query("DELETE FROM message_merge_buffer")
    suspend fun clearAllPending()

    @Insert
    suspend fun insert(entry: MessageMergeBufferEntity): Long

    @Query("SELECT * FROM message_merge_buffer WHERE chatId = :chatId ORDER BY receivedAt ASC, id ASC")
    suspend fun getPending(chatId: String): List<MessageMergeBufferEntity>

    @Query("DELETE FROM message_merge_buffer WHERE chatId = :chatId AND id <= :maxId")
    suspend fun deleteUpTo(chatId: String, maxId: Long)

    @Query("UPDATE message_merge_buffer SET chatId = :newId WHERE chatId = :oldId")
    suspend fun renameChatId(oldId: String, newId: String)
}

/**
 * Adds one customer message to the chat's buffer.
 */
suspend fun MergeBufferDao.append(chatId: String, text: String) {
    insert(MessageMergeBufferEntity(chatId = chatId, messageText = text))
}

/**
 * Takes the chat's buffered messages oldest first, removes them and returns their texts joined by
 * newlines; "" when the buffer is empty. Only the rows read here are removed, so a message appended
 * meanwhile (a higher id) stays for the next flush.
 */
suspend fun MergeBufferDao.flush(chatId: String): String {
    val rows = getPending(chatId)
    if (rows.isEmpty()) return ""
    deleteUpTo(chatId, rows.maxOf { it.id })
    return rows.joinToString("\n") { it.messageText }
}
