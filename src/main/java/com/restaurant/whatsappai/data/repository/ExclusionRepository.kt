package com.restaurant.whatsappai.data.repository

import com.restaurant.whatsappai.data.dao.ExcludedContactDao
import com.restaurant.whatsappai.data.entity.ExcludedContactEntity
import com.restaurant.whatsappai.util.ChatRouteContext
import com.restaurant.whatsappai.util.PhoneExtractor
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Contacts that never get automatic replies.
 */
@Singleton
class ExclusionRepository @Inject constructor(
    private val dao: ExcludedContactDao,
    private val phoneExtractor: PhoneExtractor
) {
    fun observeAll(): Flow<List<ExcludedContactEntity>> = dao.observeAll()

    /**
     * A chat is excluded when its phone (the route's, or one found in the chat id or title) or its
     * title / bare chat id, ignoring case, is on the list.
     */
    suspend fun isExcluded(route: ChatRouteContext): Boolean {
        val phone = phoneExtractor.normalize(route.customerPhone)
            .ifEmpty { phoneExtractor.extract(route.bareChatId, route.contactTitle).orEmpty() }
        if (phone.isNotEmpty() && dao.findByPhone(phone) != null) return true
        return listOf(route.contactTitle, route.bareChatId).map { it.trim() }.distinct()
            .any { it.isNotEmpty() && dao.findByName(it) != null }
    }

    /**
     * The phone is kept as digits; an entry with neither a phone nor a name is not stored.
     */
    suspend fun add(phone: String, name: String, note: String) {
        val normalized = phoneExtractor.normalize(phone).ifEmpty { null }
        val displayName = name.trim().ifEmpty { null }
        if (normalized == null && displayName == null) return
        dao.insert(ExcludedContactEntity(phoneNormalized = normalized, displayName = displayName, note = note.trim()))
    }

    suspend fun remove(contact: ExcludedContactEntity) = dao.delete(contact)
}
