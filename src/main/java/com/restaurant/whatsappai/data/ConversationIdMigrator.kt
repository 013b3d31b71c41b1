/*
 * Moves stored chat rows onto package-scoped ids, once per install. For each of six DAOs it lists
 * the stored chat ids (for the merge buffer, only ids with pending rows) and skips ids already
 * scoped. Each remaining id is resolved for the legacy package and renamed through that DAO. The
 * shared-preferences flag is written only after all six passes. A failure part-way therefore
 * leaves it unset, and the next call repeats the passes, skipping ids already renamed.
 */
package com.restaurant.whatsappai.data

import android.content.Context
import com.restaurant.whatsappai.data.dao.ChatMessageDao
import com.restaurant.whatsappai.data.dao.ChatSummaryDao
import com.restaurant.whatsappai.data.dao.ConversationStateDao
import com.restaurant.whatsappai.data.dao.MergeBufferDao
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao
import com.restaurant.whatsappai.data.dao.PendingReplyDao
import com.restaurant.whatsappai.notification.ChatPhoneCache
import com.restaurant.whatsappai.notification.ConversationIdentityResolver
import com.restaurant.whatsappai.util.ChatScope
import com.restaurant.whatsappai.util.PhoneExtractor
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Rewrites, once per install, the chat ids stored before ids were scoped by WhatsApp package:
 * every id not yet in the "<package>::<bare id>" form becomes the id the identity resolver gives
 * it. Such ids came from the consumer app, the only one answered then.
 */
@Singleton
class ConversationIdMigrator @Inject constructor(
    @ApplicationContext private val context: Context,
    private val chatMessageDao: ChatMessageDao,
    private val conversationStateDao: ConversationStateDao,
    private val chatSummaryDao: ChatSummaryDao,
    private val mergeBufferDao: MergeBufferDao,
    private val pendingAiRequestDao: PendingAiRequestDao,
    private val pendingReplyDao: PendingReplyDao,
    private val chatPhoneCache: ChatPhoneCache,
    private val phoneExtractor: PhoneExtractor,
    private val identityResolver: ConversationIdentityResolver
) {
    suspend fun migrateIfNeeded() {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_DONE, false)) return
        rescope(chatMessageDao.getDistinctChatIds()) { old, new -> chatMessageDao.renameChatId(old, new) }
        rescope(conversationStateDao.getDistinctChatIds()) { old, new -> conversationStateDao.renameChatId(old, new) }
        rescope(chatSummaryDao.getDistinctChatIds()) { old, new -> chatSummaryDao.renameChatId(old, new) }
        rescope(mergeBufferDao.getChatIdsWithPending()) { old, new -> mergeBufferDao.renameChatId(old, new) }
        rescope(pendingAiRequestDao.getDistinctChatIds()) { old, new -> pendingAiRequestDao.renameChatId(old, new) }
        rescope(pendingReplyDao.getDistinctChatIds()) { old, new -> pendingReplyDao.renameChatId(old, new) }
        prefs.edit().putBoolean(KEY_DONE, true).apply()
    }

    /**
     * Blank ids are left alone, and the DAO is called only when the resolved id differs from the
     * old one.
     */
    private suspend fun rescope(chatIds: List<String>, rename: suspend (String, String) -> Unit) {
        for (old in chatIds) {
            if (old.isBlank() || ChatScope.isScoped(old)) continue
            // A phone cached for this chat wins; otherwise the extractor is asked to read one from
            // the bare id itself.
            val phone = chatPhoneCache.get(LEGACY_PACKAGE, old) ?: phoneExtractor.extract(old)
            // Resolved separately in each pass, so an id present in several tables is resolved
            // once per table.
            val new = identityResolver.scopedChatId(LEGACY_PACKAGE, old, phone)
            if (new != old) rename(old, new)
        }
    }

    private companion object {
        /**
         * Every unscoped id is treated as belonging to this package.
         */
        const val LEGACY_PACKAGE = "com.whatsapp"
        const val PREFS = "conversation_id_migration"
        const val KEY_DONE = "scoped_ids_done"
    }
}
