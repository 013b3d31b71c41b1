/*
 * Builds OrderToolExecutor and OrderStateMachine over a file-backed Room database and runs one
 * turn's two tool calls, set_address and update_cart, concurrently for each of 30 chats. Both
 * calls write the same conversation-state row of a chat. The test then checks that every row holds
 * both the address and the cart, so a write that overwrote the other would show up as a missing
 * field.
 */
package com.restaurant.whatsappai.ai.agent

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.engine.CalendarChecker
import com.restaurant.whatsappai.engine.FuzzyMatcher
import com.restaurant.whatsappai.engine.OrderStateMachine
import com.restaurant.whatsappai.notification.OrderAlertNotifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** One turn's tool calls run concurrently (as OrderAgentRunner runs them) and each keeps its write. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrderToolExecutorTest {
    /**
     * A named database file rather than an in-memory one; it is closed after the test.
     */
    private val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext<Application>(), AppDatabase::class.java, "tools.db").build()

    @After
    fun close() = db.close()

    @Test
    fun updateCartAndSetAddressInOneTurnBothStayInTheStateRow() = runBlocking {
        val (inventory, deals, orders) = Triple(InventoryRepository(db.inventoryDao()), DealRepository(db.dealDao()), OrderRepository(db.orderDao()))
        val (alerts, fuzzy, gson) = Triple(OrderAlertNotifier(ApplicationProvider.getApplicationContext()), FuzzyMatcher(), Gson())
        val machine = OrderStateMachine(db.conversationStateDao(), inventory, deals, orders, alerts, fuzzy, gson)
        val executor = OrderToolExecutor(inventory, deals, CalendarChecker(BusinessHoursRepository(db.businessHoursDao())), db.conversationStateDao(), orders, gson, fuzzy, alerts, machine)
        // Both calls of the turn write the chat's conversation-state row: one sets the address,
        // the other sets the cart.
        val turn = listOf(
            "set_address" to """{"address":"House 5 Street 2"}""",
            "update_cart" to """{"items":[{"name":"Chicken Biryani","qty":2,"price":450.0,"inventoryId":2}]}""",
        )
        // Thirty chats, numbered 10 to 39 and appended to the prefix, e.g.
        // "com.whatsapp::9230000000010".
        val chats = (10..39).map { "com.whatsapp::92300000000$it" }
        for (chat in chats) {
            // The two calls run in parallel on the IO dispatcher, and coroutineScope waits for
            // both before the next chat starts.
            coroutineScope { turn.map { (name, args) -> async(Dispatchers.IO) { executor.execute(name, args, chat, "", "Ali") } }.awaitAll() }
        }
        val rows = chats.map { db.conversationStateDao().get(it) }
        // Each row must hold the address and a cart that names Chicken Biryani; a lost write shows
        // as a null address or false.
        assertEquals(chats.map { "House 5 Street 2" to true }, rows.map { it?.deliveryAddress to (it?.pendingItemsJson?.contains("Chicken Biryani") == true) })
    }
}
