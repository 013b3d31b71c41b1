/*
 * Dispatches named tool calls from a chat agent to handlers that read inventory, deals, opening
 * hours and past orders, or that change the chat's conversation state row. Every handler answers
 * with a JSON string, and failures come back as an object with a single "error" key. update_cart
 * and set_address write the cart and address through updateState, under one mutex. create_order
 * later reads what they stored, checks the items and area against current prices through
 * OrderCreateCheckpoint, and then inserts or updates a pending order. It then resets the state row
 * and alerts staff.
 */
package com.restaurant.whatsappai.ai.agent

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.restaurant.whatsappai.data.dao.ConversationStateDao
import com.restaurant.whatsappai.data.entity.ConversationStateEntity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.engine.CalendarChecker
import com.restaurant.whatsappai.engine.FuzzyMatcher
import com.restaurant.whatsappai.engine.OrderCreateCheckpoint
import com.restaurant.whatsappai.engine.OrderItem
import com.restaurant.whatsappai.engine.OrderStateMachine
import com.restaurant.whatsappai.notification.OrderAlertNotifier
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Executes agent tool calls against the local repositories and services,
 * returning each result as a JSON string.
 */
@Singleton
class OrderToolExecutor @Inject constructor(
    private val inventoryRepository: InventoryRepository,
    private val dealRepository: DealRepository,
    private val calendarChecker: CalendarChecker,
    private val conversationStateDao: ConversationStateDao,
    private val orderRepository: OrderRepository,
    private val gson: Gson,
    private val fuzzyMatcher: FuzzyMatcher,
    private val orderAlertNotifier: OrderAlertNotifier,
    private val orderStateMachine: OrderStateMachine
) {
    /** One turn's tool calls run concurrently; [updateState] holds this lock around each read-and-write of a state row. */
    private val stateLock = Mutex()

    /**
     * chatId, customerPhone and customerName come from the caller rather than from argsJson, so
     * the tool arguments cannot point a handler at a different chat or customer.
     */
    suspend fun execute(
        name: String,
        argsJson: String,
        chatId: String,
        customerPhone: String,
        customerName: String
    ): String {
        // An exception thrown by a handler is logged and turned into an error JSON, using the
        // exception message when it has one.
        return try {
            val args = runCatching {
                // Blank text becomes "{}", and anything that is not a JSON object (for example
                // "[1]") falls back to an empty object, so handlers report their missing required
                // argument instead of a parse failure.
                JsonParser.parseString(argsJson.ifBlank { "{}" }).asJsonObject
            }.getOrDefault(JsonObject())

            // The string cases are the tool names the agent must use; any other name yields
            // "Unknown tool" as an error JSON.
            when (name) {
                "get_cart" -> getCart(chatId)
                "update_cart" -> updateCart(args, chatId)
                "search_inventory" -> searchInventory(args)
                "get_deals" -> getDeals()
                "set_address" -> setAddress(args, chatId)
                "create_order" -> createOrder(chatId, customerPhone, customerName)
                "get_order_status" -> getOrderStatus(chatId, customerPhone)
                "get_hours" -> getHours()
                else -> errorJson("Unknown tool: $name")
            }
        } catch (e: Exception) {
            android.util.Log.e("OrderToolExecutor", "Tool $name failed", e)
            errorJson(e.message ?: "Unexpected error in $name")
        }
    }

    // ── search_inventory ──────────────────────────────────────────────────────

    private suspend fun searchInventory(args: JsonObject): String {
        // getString treats a non-primitive value such as {"query": {}} the same as a missing key.
        val query = getString(args, "query") ?: return errorJson("Missing required arg: query")

        val items = inventoryRepository.getActiveItems()
        // Each active item is scored on its name and its aliases, and at most 8 matches scoring
        // 0.55 or more are kept; aliases that fail to parse count as none.
        val matches = fuzzyMatcher.findTopMatches(
            query = query,
            items = items,
            nameOf = { it.name },
            aliasesOf = { parseAliases(it.aliasesJson) },
            minScore = 0.55,
            maxResults = 8
        )

        val results = matches.map { m ->
            mapOf(
                "id" to m.item.id,
                "name" to m.item.name,
                "price" to m.item.price,
                "stock" to m.item.stock
            )
        }

        // An empty match still returns a "results" key, holding an empty list and a note that
        // echoes the query.
        return if (results.isEmpty()) {
            gson.toJson(mapOf("results" to emptyList<Any>(), "note" to "No inventory items matched '$query'"))
        } else {
            gson.toJson(mapOf("results" to results))
        }
    }

    // ── get_deals ─────────────────────────────────────────────────────────────

    private suspend fun getDeals(): String {
        val deals = dealRepository.getActiveDeals()
        val results = deals.map { d ->
            mapOf(
                "id" to d.id,
                "title" to d.title,
                "price" to d.effectivePrice(),
                "description" to d.description.ifBlank { d.priceOrDiscount }
            )
        }
        return gson.toJson(mapOf("results" to results))
    }

    // ── get_hours ─────────────────────────────────────────────────────────────

    private suspend fun getHours(): String {
        val summary = calendarChecker.todayHoursSummary()
        val closed = calendarChecker.isClosed()
        return gson.toJson(mapOf("summary" to summary, "isClosed" to closed))
    }

    // ── get_cart ──────────────────────────────────────────────────────────────

    private suspend fun getCart(chatId: String): String {
        val state = conversationStateDao.get(chatId)
        // Without a state row, the cart is empty: itemCount is 0 and deliveryAddress is "".
        val items = parseCartItems(state?.pendingItemsJson ?: "[]")
        val address = state?.deliveryAddress.orEmpty()
        return gson.toJson(
            mapOf(
                "items" to items,
                "deliveryAddress" to address,
                "itemCount" to items.size
            )
        )
    }

    // ── update_cart ───────────────────────────────────────────────────────────

    private suspend fun updateCart(args: JsonObject, chatId: String): String {
        val itemsElement = args.get("items") ?: return errorJson("Missing required arg: items")
        // A malformed items value returns an error with Gson's message; an explicit null parses to
        // null, becomes an empty list and is rejected just below.
        val items = try {
            gson.fromJson<List<CartItemArg>>(
                itemsElement,
                object : TypeToken<List<CartItemArg>>() {}.type
            ) ?: emptyList()
        } catch (e: Exception) {
            return errorJson("Invalid items format: ${e.message}")
        }
        if (items.isEmpty()) {
            return errorJson("items list is empty — use a non-empty list to update the cart")
        }

        // The new list replaces the whole cart instead of merging with it; quantities below 1
        // become 1 and negative prices become 0, so qty 0 at price -5 is stored as 1 × 0.0, and
        // names are trimmed.
        val orderItems = items.map { a ->
            OrderItem(
                name = a.name.trim(),
                quantity = a.qty.coerceAtLeast(1),
                price = a.price.coerceAtLeast(0.0),
                inventoryId = a.inventoryId,
                dealId = a.dealId
            )
        }

        // Serialising before updateState keeps the work done while holding the lock to the read
        // and write of the row.
        val json = gson.toJson(orderItems)
        updateState(chatId) { state ->
            state.copy(
                pendingItemsJson = json,
                updatedAt = System.currentTimeMillis(),
                currentStep = "CONFIRM_ITEMS"
            )
        }
        // This total uses the prices the agent sent, e.g. 2 × 3.5 plus 1 × 4.0 gives 11.0;
        // create_order takes its stored total from the checkpoint result instead.
        return gson.toJson(
            mapOf(
                "success" to true,
                "itemCount" to orderItems.size,
                "total" to orderItems.sumOf { it.price * it.quantity }
            )
        )
    }

    // ── set_address ───────────────────────────────────────────────────────────

    private suspend fun setAddress(args: JsonObject, chatId: String): String {
        val address = getString(args, "address")?.trim()
            ?: return errorJson("Missing required arg: address")

        val inventory = inventoryRepository.getActiveItems()
        val deals = dealRepository.getActiveDeals()
        // The address is checked against the active inventory and deals, and one that fails is not
        // saved, so the state row keeps its previous address.
        val validated = orderStateMachine.isHardValidAreaName(address, inventory, deals)
        if (!validated) {
            return errorJson("Address rejected — provide a real delivery area/address (not a menu item name)")
        }

        updateState(chatId) { state ->
            state.copy(
                deliveryAddress = address,
                updatedAt = System.currentTimeMillis(),
                currentStep = "CONFIRM_ADDRESS"
            )
        }
        return gson.toJson(mapOf("success" to true, "savedAddress" to address))
    }

    // ── create_order ──────────────────────────────────────────────────────────

    private suspend fun createOrder(
        chatId: String,
        customerPhone: String,
        customerName: String
    ): String {
        // With no state row there is no cart to order, so an error returns before any repository
        // is queried.
        val state = conversationStateDao.get(chatId)
            ?: return errorJson("No conversation state found — cart is empty")

        val rawItems = parseCartItems(state.pendingItemsJson)
        val address = state.deliveryAddress.trim()
        val inventory = inventoryRepository.getActiveItems()
        val deals = dealRepository.getActiveDeals()
        val inventoryPrices = inventory.associate { it.id to it.price }
        val dealPrices = deals.associate { it.id to it.effectivePrice() }

        // Both the customer's open pending order in this chat and the draft id held in the state
        // row are handed to the checkpoint, which decides Pass or Fail.
        val openOrder = orderRepository.getOpenPendingForCustomer(customerPhone, chatId)
        val checkpoint = OrderCreateCheckpoint.verify(
            OrderCreateCheckpoint.Input(
                frozenItems = rawItems,
                areaName = address,
                inventoryPrices = inventoryPrices,
                dealPrices = dealPrices,
                isAreaHardValid = { orderStateMachine.isHardValidAreaName(it, inventory, deals) },
                openPendingOrderId = openOrder?.id,
                reuseOrderId = state.pendingOrderId
            )
        )

        // On Fail the state row is left untouched, so the cart and address stay in place for a
        // corrected retry.
        if (checkpoint is OrderCreateCheckpoint.Result.Fail) {
            android.util.Log.w(
                "OrderToolExecutor",
                "createOrder checkpoint failed: ${checkpoint.reason} — ${checkpoint.detail}"
            )
            return errorJson("Order validation failed (${checkpoint.reason}): ${checkpoint.detail}")
        }

        val ok = checkpoint as OrderCreateCheckpoint.Result.Pass
        val total = ok.total
        // The stored items, area and total come from the checkpoint's Pass result, not from the
        // raw cart JSON.
        val itemsJsonCanonical = gson.toJson(ok.items)
        val now = System.currentTimeMillis()
        val targetId = state.pendingOrderId
        // A draft is reused only if its id still loads and its status is "pending" in any letter
        // case; otherwise a new order row is inserted.
        val existingDraft = targetId?.let { orderRepository.getById(it) }?.takeIf {
            it.status.equals("pending", ignoreCase = true)
        }

        val order = if (existingDraft == null) {
            val order = OrderEntity(
                customerPhone = customerPhone,
                customerName = customerName,
                chatId = chatId,
                areaName = ok.areaName,
                itemsJson = itemsJsonCanonical,
                totalAmount = total,
                status = "pending",
                createdAt = now
            )
            val id = orderRepository.insert(order)
            // The row is re-read after insert to return what was stored; if it cannot be loaded,
            // the local entity with the generated id is used.
            orderRepository.getById(id) ?: order.copy(id = id)
        } else {
            // A blank phone or name in this call keeps the draft's values, while area, items and
            // total are overwritten by the checkpoint result.
            val merged = existingDraft.copy(
                customerPhone = customerPhone.ifBlank { existingDraft.customerPhone },
                customerName = customerName.ifBlank { existingDraft.customerName },
                chatId = chatId,
                areaName = ok.areaName,
                itemsJson = itemsJsonCanonical,
                totalAmount = total,
                status = "pending"
            )
            orderRepository.update(merged)
            merged
        }

        // Reset the conversation: cart and address are emptied, the area id and pending order id cleared
        conversationStateDao.upsert(
            state.copy(
                currentStep = "COMPLETED",
                pendingItemsJson = "[]",
                matchedAreaId = null,
                deliveryAddress = "",
                pendingOrderId = null,
                updatedAt = now
            )
        )

        // A failed alert is only logged; the order is already saved and the state reset, so the
        // call still reports success.
        try {
            orderAlertNotifier.notifyNewPendingOrder(order)
        } catch (e: Exception) {
            android.util.Log.w("OrderToolExecutor", "Admin notification failed for order #${order.id}", e)
        }

        android.util.Log.i("OrderToolExecutor", "create_order success orderId=${order.id} total=$total chat=$chatId")
        // "event" marks this reply as a completed submission, unlike the "success" replies of the
        // cart and address tools.
        return gson.toJson(
            mapOf(
                "success" to true,
                "orderId" to order.id,
                "total" to total,
                "status" to "pending",
                "areaName" to ok.areaName,
                "event" to "ORDER_SUBMITTED"
            )
        )
    }

    // ── get_order_status ──────────────────────────────────────────────────────

    private suspend fun getOrderStatus(chatId: String, customerPhone: String): String {
        // At most 5 orders are fetched, matched on the customer's phone and chat id; an empty
        // result still returns an "orders" key with a note.
        val recent = orderRepository.getRecentForCustomer(customerPhone, chatId, limit = 5)
        if (recent.isEmpty()) {
            return gson.toJson(mapOf("orders" to emptyList<Any>(), "note" to "No recent orders found"))
        }
        val orders = recent.map { o ->
            mapOf(
                "id" to o.id,
                "status" to o.status,
                "areaName" to o.areaName,
                "total" to o.totalAmount,
                "createdAt" to o.createdAt,
                "items" to parseCartItemsRaw(o.itemsJson)
            )
        }
        return gson.toJson(mapOf("orders" to orders))
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Reads the chat's state row (a new one when none), changes it and writes it back, under [stateLock]. */
    private suspend fun updateState(chatId: String, change: (ConversationStateEntity) -> ConversationStateEntity) {
        // update_cart and set_address can run in the same turn, and without the lock both could
        // read the old row, so the later write would drop the other's change.
        stateLock.withLock {
            // A chat with no row starts from a new entity holding only chatId, with every other
            // field at its default.
            conversationStateDao.upsert(change(conversationStateDao.get(chatId) ?: ConversationStateEntity(chatId = chatId)))
        }
    }

    /**
     * Malformed JSON or a literal "null" gives an empty cart rather than an error.
     */
    private fun parseCartItems(json: String): List<OrderItem> = try {
        gson.fromJson(json, object : TypeToken<List<OrderItem>>() {}.type) ?: emptyList()
    } catch (_: Exception) {
        emptyList()
    }

    private fun parseCartItemsRaw(json: String): List<Map<String, Any>> = try {
        gson.fromJson(json, object : TypeToken<List<Map<String, Any>>>() {}.type) ?: emptyList()
    } catch (_: Exception) {
        emptyList()
    }

    /**
     * Every handler error goes through here, so an error reply always has the single key "error".
     */
    private fun errorJson(message: String): String =
        gson.toJson(mapOf("error" to message))

    private fun getString(args: JsonObject, key: String): String? {
        val el = args.get(key) ?: return null
        // Numbers and booleans are primitives too, so a value of 42 is returned as "42".
        return if (el.isJsonPrimitive) el.asString else null
    }

    /**
     * An item whose aliases text is malformed or "null" is matched on its name alone.
     */
    private fun parseAliases(json: String): List<String> = try {
        gson.fromJson(json, object : TypeToken<List<String>>() {}.type) ?: emptyList()
    } catch (_: Exception) {
        emptyList()
    }

    /**
     * The field names are the JSON keys update_cart accepts; because every parameter has a
     * default, Kotlin provides a no-argument constructor, and an item sent without qty counts as
     * 1.
     */
    private data class CartItemArg(
        val name: String = "",
        val qty: Int = 1,
        val price: Double = 0.0,
        val inventoryId: Long? = null,
        val dealId: Long? = null
    )
}
