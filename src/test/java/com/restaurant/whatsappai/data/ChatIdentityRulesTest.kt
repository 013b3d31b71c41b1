/*
 * Tests two chat identity rules over an in-memory database. ConversationIdMigrator rewrites
 * unscoped chat ids into package-scoped ones. ExclusionRepository matches excluded contacts by
 * phone or by name. The migrator gets every DAO that stores chat ids, plus a ChatPhoneCache and a
 * ConversationIdentityResolver that share one cache. That shared cache is what lets a known
 * contact name turn into a phone-based id.
 */
package com.restaurant.whatsappai.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.ConversationStateEntity
import com.restaurant.whatsappai.data.repository.ExclusionRepository
import com.restaurant.whatsappai.notification.ChatPhoneCache
import com.restaurant.whatsappai.notification.ConversationIdentityResolver
import com.restaurant.whatsappai.util.ChatRouteContext
import com.restaurant.whatsappai.util.PhoneExtractor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatIdentityRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val phones = PhoneExtractor()

    @After
    fun close() = db.close()

    @Test
    fun migratorScopesLegacyIdsOnceAndLeavesScopedOnes() = runBlocking {
        // Seeds the cache with one contact name under com.whatsapp, so that name should migrate to
        // the phone number and not to the name.
        val cache = ChatPhoneCache(context).apply { put("com.whatsapp", "Ali", "923331112222") }
        val migrator = ConversationIdMigrator(
            context, db.chatMessageDao(), db.conversationStateDao(), db.chatSummaryDao(), db.mergeBufferDao(),
            db.pendingAiRequestDao(), db.pendingReplyDao(), cache, phones, ConversationIdentityResolver(phones, cache)
        )
        val messages = db.chatMessageDao()
        // Covers four legacy forms: a phone JID, a cached name, an uncached name, and an id
        // already scoped to another package.
        listOf("923001234567@s.whatsapp.net", "Ali", "Sara", "com.whatsapp.w4b::Sara").forEach {
            messages.insert(ChatMessageEntity(chatId = it, message = "hi", direction = "IN"))
        }
        // This state row sits under a legacy id, so the check after migration shows that tables
        // other than messages are rewritten too.
        db.conversationStateDao().upsert(ConversationStateEntity(chatId = "Sara", currentStep = "CONFIRM_ITEMS"))

        migrator.migrateIfNeeded()
        // Worked mapping: the JID loses its suffix and becomes com.whatsapp::923001234567. The
        // cached name becomes its phone. The uncached name "Sara" becomes com.whatsapp::Sara. The
        // already scoped w4b id is left unchanged.
        assertEquals(
            listOf("com.whatsapp.w4b::Sara", "com.whatsapp::923001234567", "com.whatsapp::923331112222", "com.whatsapp::Sara"),
            messages.getDistinctChatIds().sorted()
        )
        assertEquals("CONFIRM_ITEMS", db.conversationStateDao().get("com.whatsapp::Sara")?.currentStep)

        // A row added after the first run is left unscoped by the second run, so the migration
        // runs at most once rather than on every call.
        messages.insert(ChatMessageEntity(chatId = "Later", message = "hi", direction = "IN"))
        migrator.migrateIfNeeded()
        assertTrue("Later" in messages.getDistinctChatIds())
    }

    @Test
    fun exclusionMatchesLocalOrInternationalPhoneAndNameIgnoringCase() = runBlocking {
        val repository = ExclusionRepository(db.excludedContactDao(), phones)
        // The first two entries hold only a phone or only a name, and one filled field is enough
        // to store an entry.
        repository.add("0300 1234567", "", "")
        repository.add("", "Ammi Jaan", "family")
        // An entry whose phone and name are both blank is not stored, which is why only two rows
        // remain.
        repository.add(" ", " ", "nothing to match")
        assertEquals(2, db.excludedContactDao().observeAll().first().size)

        // The local 0300 form matches the spaced international +92 form.
        assertTrue(repository.isExcluded(ChatRouteContext(customerPhone = "+92 300 1234567")))
        // The phone can also come from the bare chat id when no customer phone is given.
        assertTrue(repository.isExcluded(ChatRouteContext(bareChatId = "923001234567@s.whatsapp.net")))
        assertTrue(repository.isExcluded(ChatRouteContext(contactTitle = "ammi jaan")))
        // A different phone and a name that is only part of the stored one ("Ammi") do not match.
        assertFalse(repository.isExcluded(ChatRouteContext(customerPhone = "923009999999", contactTitle = "Ammi")))
    }
}
