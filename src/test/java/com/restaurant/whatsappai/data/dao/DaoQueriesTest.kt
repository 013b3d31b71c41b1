/*
 * Pins the ordering, filtering and counting rules of several Room DAO queries. Each test instance
 * gets its own in-memory AppDatabase, closed after each test. Rows carry explicit timestamps, so
 * the order checks do not rest on insert order or the clock. The last test checks
 * DealEntity.effectivePrice without the database.
 */
package com.restaurant.whatsappai.data.dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.entity.PendingAiRequestEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DaoQueriesTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    /**
     * Every helper row is incoming; only the chat, the text and the timestamp vary.
     */
    private fun msg(chatId: String, text: String, at: Long) =
        ChatMessageEntity(chatId = chatId, message = text, direction = "IN", timestamp = at)

    @Test
    fun recentHistoryIsTheNewestRowsOfTheChatOldestFirst() = runBlocking {
        val dao = db.chatMessageDao()
        // Chat "b" is inserted between rows of "a", so the per-chat query must filter as well as
        // sort.
        listOf(msg("a", "1", 10), msg("a", "2", 20), msg("b", "x", 25), msg("a", "3", 30)).forEach { dao.insert(it) }
        // The two newest rows of "a" are at times 20 and 30, and getRecent returns them oldest
        // first.
        assertEquals(listOf("2", "3"), dao.getRecent("a", 2).map { it.message })
        // Across all chats the two newest rows are at 30 and 25, returned newest first, unlike
        // getRecent.
        assertEquals(listOf("3", "x"), dao.observeRecentGlobal(2).first().map { it.message })
    }

    @Test
    fun offlineQueueTakesOldestPendingAndFailsOnlyThatOne() = runBlocking {
        val dao = db.pendingAiRequestDao()
        // mergedText is "t" plus createdAt, so each assertion can tell which row came back by its
        // time.
        fun req(chat: String, at: Long, status: String = "pending", error: String? = null) =
            PendingAiRequestEntity(chatId = chat, mergedText = "t$at", requestPayloadJson = "{}", status = status, error = error, createdAt = at)
        // Rows for "a" are inserted newest first, so "oldest" must come from createdAt, not from
        // row order.
        dao.insert(req("a", 200)); dao.insert(req("a", 100)); dao.insert(req("b", 50))
        // Chats are ordered by their oldest pending request: "b" at 50 comes before "a" at 100.
        assertEquals(listOf("b", "a"), dao.getDistinctPendingChatIds())
        assertEquals("t100", dao.getNextPendingForChat("a")?.mergedText)
        // Only the oldest pending row of "a" (t100) is failed, leaving t200 as the next one.
        dao.markOldestPendingFailed("a")
        assertEquals(1, dao.countPendingForChat("a"))
        assertEquals("t200", dao.getNextPendingForChat("a")?.mergedText)

        // Of these three failed rows, only the one with error failed_notified that is newer than
        // the 500 cutoff is reopened. The old row and the license_inactive row stay failed.
        dao.insert(req("c", 1_000, "failed", "failed_notified"))
        dao.insert(req("c", 10, "failed", "failed_notified"))
        dao.insert(req("c", 1_000, "failed", "license_inactive"))
        dao.reopenRecentMediaFailures(500)
        assertEquals(1, dao.countPendingForChat("c"))

        dao.insert(req("d", 10, "completed")); dao.insert(req("d", 900, "completed"))
        // Removes the completed row of "d" at 10 but keeps the one at 900, so "d" is still listed.
        dao.purgeCompleted(olderThan = 500)
        assertEquals(listOf("a", "b", "c", "d"), dao.getDistinctChatIds().sorted())
        // The reopened "c" row at 1_000 is completed, so the next purge at 2_000 can remove it.
        dao.updateStatus(dao.getNextPendingForChat("c")!!.id, "completed")
        dao.purgeCompleted(olderThan = 2_000)
        // "d" disappears once its last row is purged. "c" stays because its two failed rows are
        // not completed.
        assertEquals(listOf("a", "b", "c"), dao.getDistinctChatIds().sorted())
    }

    @Test
    fun openPendingOrderIsFoundByChatOrByKnownPhoneOnly() = runBlocking {
        val dao = db.orderDao()
        // Orders default to pending, created at 1, unless a test says otherwise.
        fun order(chat: String, phone: String, status: String = "pending", at: Long = 1) =
            OrderEntity(customerPhone = phone, customerName = "", chatId = chat, areaName = "", itemsJson = "[]", totalAmount = 1.0, status = status, createdAt = at)
        dao.insert(order("w::old", "923001234567", at = 5))
        dao.insert(order("w::other", ""))
        dao.insert(order("w::new", "923001234567", "confirmed", at = 9))
        // Given the phone and the current chat "w::new", the query finds the pending order from
        // the other chat. The confirmed order in "w::new" is not open pending.
        assertEquals("w::old", dao.getOpenPendingForCustomer("923001234567", "w::new")?.chatId)
        // A blank phone matches nothing, not even the blank-phone order in "w::other".
        assertNull(dao.getOpenPendingForCustomer("", "w::new"))
        // Every status is included, newest first: "w::new" at 9, then "w::old" at 5. Neither
        // belongs to chat "w::x", so they are found by phone.
        assertEquals(listOf("w::new", "w::old"), dao.getRecentForCustomer("923001234567", "w::x", 5).map { it.chatId })
    }

    @Test
    fun countFlowsFollowWrites() = runBlocking {
        val dao = db.orderDao()
        assertEquals(0, dao.observePendingCount().first())
        // No status is given, yet the pending count becomes 1, so a new OrderEntity counts as
        // pending.
        dao.insert(OrderEntity(customerPhone = "", customerName = "", chatId = "c", areaName = "", itemsJson = "[]", totalAmount = 0.0))
        // The flow must re-emit after the write; the timeout turns a missing emission into a
        // failure rather than a hang.
        assertEquals(1, withTimeout(5_000) { dao.observePendingCount().first { it == 1 } })
    }

    @Test
    fun mergeBufferFlushJoinsOldestFirstAndEmptiesTheChat() = runBlocking {
        val dao = db.mergeBufferDao()
        dao.append("a", "salam"); dao.append("b", "other"); dao.append("a", "2 burgers")
        assertEquals(2, dao.countPending("a"))
        // flush joins the rows of "a" oldest first with newlines and empties that chat's buffer.
        assertEquals("salam\n2 burgers", dao.flush("a"))
        assertEquals(0, dao.countPending("a"))
        // Flushing an empty chat returns an empty string, not null.
        assertEquals("", dao.flush("a"))
        // Chat "b" keeps its pending row because flush only touched "a".
        assertEquals(listOf("b"), dao.getChatIdsWithPending())
    }

    @Test
    fun dealEffectivePricePrefersStoredPriceThenParsesText() {
        // A stored price of 900 wins over the 1200 in the text.
        assertEquals(900.0, DealEntity(title = "d", price = 900.0, priceOrDiscount = "Rs 1200").effectivePrice(), 0.0)
        // Without a stored price, the first number in the text is used, decimals included.
        assertEquals(1250.5, DealEntity(title = "d", priceOrDiscount = "Rs 1250.5 only").effectivePrice(), 0.0)
        // Text with no number yields 0.0.
        assertEquals(0.0, DealEntity(title = "d", priceOrDiscount = "free drink").effectivePrice(), 0.0)
    }
}
