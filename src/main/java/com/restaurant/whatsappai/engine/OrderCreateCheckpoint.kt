package com.restaurant.whatsappai.engine

/**
 * Final checkpoint before a kitchen order is created.
 *
 * Re-validates the frozen cart and quotation. Fails closed with a specific [FailReason].
 */
object OrderCreateCheckpoint {

    const val MIN_QTY = 1
    const val MAX_QTY = 99

    /** Money parity tolerance. */
    private const val MONEY_EPSILON = 0.01

    enum class FailReason {
        EMPTY_CART,
        ADDRESS_MISSING,
        ADDRESS_INVALID,
        QTY_OUT_OF_RANGE,
        UNKNOWN_ITEM,
        PRICE_MISMATCH,
        TOTAL_MISMATCH,
        DUPLICATE_CREATE,
        OPEN_ORDER_EXISTS,
        /** No catalog/deal id and customer never named this item. */
        UNVERIFIED_ITEM
    }

    sealed class Result {
        data class Pass(
            val items: List<OrderItem>,
            val total: Double,
            val areaName: String
        ) : Result()

        data class Fail(
            val reason: FailReason,
            val detail: String
        ) : Result() {
            val isAddressFailure: Boolean
                get() = reason == FailReason.ADDRESS_MISSING || reason == FailReason.ADDRESS_INVALID
        }
    }

    data class Input(
        val frozenItems: List<OrderItem>,
        val areaName: String,
        /** Quotation declared total; null = skip cross-check. */
        val declaredTotal: Double? = null,
        /** inventoryId → authoritative unit price from active catalog. */
        val inventoryPrices: Map<Long, Double> = emptyMap(),
        /** dealId → authoritative price from active deals. */
        val dealPrices: Map<Long, Double> = emptyMap(),
        /** When true, offer/deal lines must match [dealPrices]. */
        val sealDealPrices: Boolean = true,
        /** Caller's strict hard-valid verdict for [areaName]. */
        val isAreaHardValid: (String) -> Boolean = { it.isNotBlank() },
        val duplicateCreate: Boolean = false,
        /** Latest customer messages — item names must trace here unless id-seeded. */
        val customerWords: String = "",
        /** Open pending order id for this contact, if any. */
        val openPendingOrderId: Long? = null,
        /** If editing this order id, open-order block does not apply. */
        val reuseOrderId: Long? = null
    )

    /**
     * Verify before create. [frozenItems] are copies — freeze before calling.
     */
    fun verify(input: Input): Result {
        val items = input.frozenItems

        // Checks run cart, address, duplicate, open order, then each line; the first failure is
        // returned.
        if (items.isEmpty()) {
            return Result.Fail(FailReason.EMPTY_CART, "cart empty at create time")
        }

        val area = input.areaName.trim()
        if (area.isBlank()) {
            return Result.Fail(FailReason.ADDRESS_MISSING, "areaName blank")
        }
        // The default validator accepts any non-blank area, so stricter rules must come from the
        // caller.
        if (!input.isAreaHardValid(area)) {
            return Result.Fail(FailReason.ADDRESS_INVALID, "areaName rejected: ${area.take(40)}")
        }

        if (input.duplicateCreate) {
            return Result.Fail(FailReason.DUPLICATE_CREATE, "identical kitchen row already sealed")
        }
        val open = input.openPendingOrderId
        // An open order blocks creation unless it is the very order being edited.
        if (open != null && open != input.reuseOrderId) {
            return Result.Fail(
                FailReason.OPEN_ORDER_EXISTS,
                "open pending order #$open blocks new create"
            )
        }

        for (item in items) {
            if (item.quantity < MIN_QTY || item.quantity > MAX_QTY) {
                return Result.Fail(
                    FailReason.QTY_OUT_OF_RANGE,
                    "${item.name} qty=${item.quantity} outside $MIN_QTY..$MAX_QTY"
                )
            }
            // A negative price is reported as PRICE_MISMATCH even when it is not compared to any
            // catalog.
            if (item.price < 0.0) {
                return Result.Fail(
                    FailReason.PRICE_MISMATCH,
                    "${item.name} negative price ${item.price}"
                )
            }

            sealLine(item, input)?.let { return it }

            // Free-text lines: customer must have named the item.
            val seeded = item.inventoryId != null || item.dealId != null
            // Id-seeded lines skip the trace gate even when sealLine skipped them because the
            // price maps were empty.
            if (!seeded && !itemTracesToCustomer(item.name, input.customerWords)) {
                return Result.Fail(
                    FailReason.UNVERIFIED_ITEM,
                    "${item.name} not found in customer words"
                )
            }
        }

        // Built from the frozen line prices, for example 2 × 450 + 1 × 120 = 1020. Pass reports
        // this value, not declaredTotal.
        val computed = items.sumOf { it.price * it.quantity }
        input.declaredTotal?.let { declared ->
            if (!sameMoney(declared, computed)) {
                return Result.Fail(
                    FailReason.TOTAL_MISMATCH,
                    "declared=$declared sealed=$computed"
                )
            }
        }

        return Result.Pass(items = items, total = computed, areaName = area)
    }

    /**
     * True when the customer's message carries an add cue such as "aur", "one more" or "extra".
     */
    fun hasExplicitAddIntent(message: String): Boolean {
        val t = message.trim()
        if (t.isEmpty()) return false
        // leadingAddRegex and countedAddRegex also cover "aur", "or" and "plus", which
        // explicitAddRegex lacks.
        if (leadingAddRegex.containsMatchIn(t)) return true
        if (countedAddRegex.containsMatchIn(t)) return true
        if (explicitAddRegex.containsMatchIn(t)) return true
        return false
    }

    /** Message opening with an add word. */
    private val leadingAddRegex = Regex(
        """(?i)^\s*(?:aur|or|add|plus|mazeed|mazid|majeed|extra|another|more)\b"""
    )

    private val countedAddRegex = Regex(
        """(?i)\b(?:\d{1,2}|ek|aik|aikk|one|do|teen)\s+(?:aur|or|more|extra|mazeed|mazid)\b"""
    )

    private val explicitAddRegex = Regex(
        """(?i)\b(?:add|more|another|extra|mazeed|mazid|majeed)\b"""
    )

    /** Item name must overlap customer wording (trace gate for free-text lines). */
    fun itemTracesToCustomer(itemName: String, customerWords: String): Boolean {
        val corpus = customerWords.lowercase()
        // With no customer words every free-text line passes, and the default for customerWords is
        // empty.
        if (corpus.isBlank()) return true
        val name = itemName.lowercase()
        // Only a-z and 0-9 survive the split, so other letters act as separators. Tokens under 3
        // characters and stopwords are dropped, so "Zinger Deal" checks only "zinger".
        val tokens = name.split(Regex("[^a-z0-9]+"))
            .filter { it.length >= 3 && it !in stopwords }
        // A name made only of short words or stopwords falls back to the whole name, which must be
        // at least 2 characters.
        if (tokens.isEmpty()) {
            val whole = itemName.trim().lowercase()
            return whole.length >= 2 && corpus.contains(whole)
        }
        // Plain substring match, and one hit is enough: "Chicken Karahi" gives tokens ["chicken",
        // "karahi"], so a customer who wrote "karahi chahiye" passes.
        val hits = tokens.count { corpus.contains(it) }
        if (hits >= 1) return true
        // Fall back to the whole trimmed name
        val whole = itemName.trim().lowercase()
        return corpus.contains(whole)
    }

    private val stopwords = setOf(
        "the", "and", "with", "for", "deal", "offer", "combo", "special", "menu", "item"
    )

    private fun sealLine(item: OrderItem, input: Input): Result.Fail? {
        val id = item.inventoryId
        // inventoryId wins. A line carrying both ids is checked only against the catalog, and its
        // deal price is ignored.
        if (id != null) {
            // An empty price map skips the inventory check entirely. A non-empty map missing this
            // id fails as UNKNOWN_ITEM.
            if (input.inventoryPrices.isEmpty()) return null
            val catalog = input.inventoryPrices[id]
                ?: return Result.Fail(
                    FailReason.UNKNOWN_ITEM,
                    "${item.name} inventoryId=$id not in active catalog"
                )
            if (!sameMoney(catalog, item.price)) {
                return Result.Fail(
                    FailReason.PRICE_MISMATCH,
                    "${item.name} cart=${item.price} catalog=$catalog"
                )
            }
            return null
        }

        val dealId = item.dealId
        // With sealDealPrices false, deal lines are never price-checked.
        if (dealId != null && input.sealDealPrices) {
            if (input.dealPrices.isEmpty()) return null
            val deal = input.dealPrices[dealId]
                ?: return Result.Fail(
                    FailReason.UNKNOWN_ITEM,
                    "${item.name} dealId=$dealId not in active deals"
                )
            if (!sameMoney(deal, item.price)) {
                return Result.Fail(
                    FailReason.PRICE_MISMATCH,
                    "${item.name} cart=${item.price} deal=$deal"
                )
            }
        }
        return null
    }

    /**
     * Inclusive tolerance, so any difference up to about a cent counts as equal.
     */
    private fun sameMoney(a: Double, b: Double): Boolean =
        kotlin.math.abs(a - b) <= MONEY_EPSILON
}
