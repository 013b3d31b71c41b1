package com.restaurant.whatsappai.engine

/**
 * Backstop against replies that invent food or prices. Before an auto-sent
 * reply reaches the customer it is checked against the menu facts:
 *
 * - Rs / rs amounts must match a price in DB facts
 * - Plain text must not introduce priced food not in the allow list
 * - Item names should appear on the allow list or in the cart
 */
object CatalogFactGuard {

    /**
     * Needs 2 to 6 digits, so "Rs 5" or a seven-digit amount is not matched.
     */
    private val rsAmount = Regex("(?i)\\brs\\.?\\s*\\d{2,6}\\b")
    /** Generic invented food pattern (Dragon Burger etc.) */
    private val inventItemClaim = Regex(
        "(?i)\\b(we have|available|menu pe|hamare paas)\\b.{0,40}\\b(dragon|unicorn|xyz|abc123)\\b",
    )

    /** Fancy fake menu: "Name — Rs 402" or "Name, Rs 250" or "Name Rs 180"; group 2 is the price. */
    private val pricedFood = Regex(
        "(?i)\\b([a-z][a-z0-9]*(?:\\s+[a-z][a-z0-9]*){0,3})\\s*[—\\-–,]?\\s*rs\\.?\\s*(\\d{2,6})\\b",
    )

    /** "Name hai" / "Name available" without Rs */
    private val availabilityClaim = Regex(
        "(?i)\\b([a-z][a-z0-9]*(?:\\s+[a-z][a-z0-9]*){0,2})\\s+(hai|ha|hy|hain|available|milta|milte|mil\\s*jata)\\b",
    )

    private val foodStopwords = setOf(
        "the", "and", "with", "for", "deal", "offer", "combo", "special", "menu",
        "item", "rs", "rupees", "price", "total", "qty", "order", "hai", "haan", "han", "ji",
        "yes", "no", "nahi", "bhai", "yar", "yaar", "kya", "kitna", "style", "type",
        "medium", "large", "small", "regular", "only", "also", "aur", "one", "two",
        "salam", "hello", "ok", "theek", "acha", "dekho", "batao", "chahiye", "mangwana",
        "open", "opened", "opening", "closed", "close", "closing", "band", "baje", "tak",
        "timing", "timings", "hours", "hour", "today", "kal", "abhi", "time", "am", "pm",
    )

    private val hoursOnlyLine = Regex(
        "(?i)\\b(open|close[sd]?|band|baje|timing|hours?|calendar|am|pm|\\d{1,2}\\s*[:.]\\s*\\d{2})\\b",
    )

    // Quantity lines like "2x Chicken Chap"; group 2 is the item label.
    private val qtyLine =
        Regex("(?i)(\\d{1,2})\\s*[xX×]\\s*([A-Za-z][A-Za-z0-9]*(?:\\s+[A-Za-z][A-Za-z0-9]*){0,2})")

    // Replies claiming the address was noted / saved / confirmed.
    private val fakeAddressNoted = Regex(
        "(?i)\\b(noted|address\\s+(save[d]?|ho\\s*gaya|lag\\s*gaya)|delivery\\s+\\w+.{0,60}confirm\\s+kar)\\b",
    )

    /**
     * @return sanitized reply, or blank when unsafe (caller → human queue / safe fallback).
     */
    fun sanitize(
        reply: String,
        allowedItemNames: Set<String>,
        hasMatchedItems: Boolean,
        hasMatchedAddress: Boolean,
        step: ConversationStep = ConversationStep.GREETING,
        event: OrderEvent = OrderEvent.NONE,
        cartItems: List<OrderItem> = emptyList(),
        allowedPrices: Set<Int> = emptySet(),
    ): String {
        // Blank input comes back blank, which the caller reads the same as an unsafe reply.
        if (reply.isBlank()) return reply

        // Confirmed/completed/post-order replies pass through unchanged
        if (event == OrderEvent.ORDER_CONFIRMED ||
            step == ConversationStep.COMPLETED ||
            event == OrderEvent.POST_ORDER_ACK
        ) {
            // These states skip every check, scrubbing included.
            return reply
        }

        // Hard-block fake confirmations outside confirmed state
        if (OrderReplyGuard.looksLikeFalseConfirmation(reply) &&
            event != OrderEvent.ORDER_CONFIRMED
        ) {
            return ""
        }

        // When checkout is collecting address but FACT has none, block
        // fabricated "address … noted / confirm karen" replies.
        if (event == OrderEvent.ADDRESS_NEEDED) {
            // Checked before the cart checks so a fake address note is blocked whatever the cart
            // holds.
            if (fakeAddressNoted.containsMatchIn(reply)) return ""
        }

        // Deal talk for a menu-only cart, or off-cart qty lines for a deal-only cart
        if (cartItems.isNotEmpty() && cartModeMismatch(reply, cartItems)) {
            return ""
        }

        // Qty labels the cart does not contain
        if (cartItems.isNotEmpty() && cartClaimsMismatch(reply, cartItems)) {
            return ""
        }

        // A real item named with an Rs amount that is not in the DB price facts
        if (allowedPrices.isNotEmpty()) {
            val allow = allowedNamesLower(allowedItemNames, cartItems)
            val wrongPrice = pricedFood.findAll(reply).any { m ->
                val name = m.groupValues[1].trim().lowercase()
                val food = name.split(Regex("\\s+")).any { it.length >= 3 && it !in foodStopwords }
                food && m.groupValues[2].toInt() !in allowedPrices && allow.any { nameMatchesAllow(name, it) }
            }
            if (wrongPrice) return ""
        }

        if (step == ConversationStep.COLLECT_ADDRESS || step == ConversationStep.CONFIRM_ADDRESS) {
            if (!hasMatchedAddress && event != OrderEvent.ADDRESS_NEEDED && event != OrderEvent.ADDRESS_CAPTURED) {
                // No address in play yet: fall through to the menu invent checks below
            } else {
                // Address in play: skip the item-claim check, block only fake address notes
                if (event != OrderEvent.ORDER_SUBMITTED && event != OrderEvent.ORDER_CONFIRMED) {
                    if (fakeAddressNoted.containsMatchIn(reply)) return ""
                }
                // With an address in play, inventItemClaim is not applied; only line scrubbing
                // runs.
                return scrubOffCatalog(reply, allowedItemNames, cartItems)
            }
        }

        if (inventItemClaim.containsMatchIn(reply)) return ""

        return scrubOffCatalog(reply, allowedItemNames, cartItems)
    }

    /**
     * Removes ONLY lines that invent priced / available food not on the allow list; keeps the rest.
     *
     * @return cleaned text; may be blank if every line was invent-message only.
     */
    fun scrubOffCatalog(
        reply: String,
        allowedItemNames: Set<String>,
        cartItems: List<OrderItem> = emptyList(),
    ): String {
        val allow = allowedNamesLower(allowedItemNames, cartItems)
        // Lines admitting an item is missing are kept even when they carry a price or food name.
        val honestOos = Regex("(?i)\\b(nahi|not\\s+on|unavailable|missing|menu\\s*pe\\s*nahi)\\b")
        // Lines are trimmed and blank lines removed, so the output can differ from the input even
        // when nothing is dropped.
        return reply.lines()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .filter { line ->
                // Honest OOS lines are never stripped
                if (honestOos.containsMatchIn(line)) return@filter true
                !lineIsOffCatalogInvent(line, allow)
            }
            .joinToString("\n")
            .trim()
    }

    /**
     * True only when there is a REAL off-catalog invent line (for logging / routing decisions).
     */
    fun inventsOffCatalog(
        reply: String,
        allowedItemNames: Set<String>,
        allowedPrices: Set<Int> = emptySet(),
        cartItems: List<OrderItem> = emptyList(),
    ): Boolean {
        val scrubbed = scrubOffCatalog(reply, allowedItemNames, cartItems)
        // Any dropped line counts, not just a fully emptied reply.
        if (scrubbed.isBlank() && reply.isNotBlank()) return true
        // Scrubbing trims lines and drops blank ones, so kept lines are counted, not compared.
        if (scrubbed.lines().size != reply.lines().count { it.isNotBlank() }) return true
        // A price (>= 100) not in DB facts counts as invent when a priced food name is not allowed
        if (allowedPrices.isNotEmpty() && rsAmount.containsMatchIn(reply)) {
            val allow = allowedNamesLower(allowedItemNames, cartItems)
            val hasLinePrice = pricedFood.containsMatchIn(reply) || availabilityClaim.containsMatchIn(reply)
            if (hasLinePrice) {
                // Prices under 100 and prices found in DB facts are ignored. Any other price makes
                // every unallowed priced name an invent, even one on a different line. Example:
                // facts {250}, "Dragon Burger Rs 402" gives 402, and "dragon burger" is not
                // allowed, so the result is true.
                for (price in Regex("(?i)rs\\.?\\s*(\\d{2,6})").findAll(reply)
                    .mapNotNull { it.groupValues[1].toIntOrNull() }) {
                    if (allowedPrices.contains(price)) continue
                    if (price < 100) continue
                    for (hit in pricedFood.findAll(reply)) {
                        val name = hit.groupValues[1].trim().lowercase()
                        if (name in foodStopwords) continue
                        if (allow.any { nameMatchesAllow(name, it) }) continue
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun lineIsOffCatalogInvent(line: String, allow: Set<String>): Boolean {
        val hasPriceLine = rsAmount.containsMatchIn(line) ||
            availabilityClaim.containsMatchIn(line) ||
            pricedFood.containsMatchIn(line)
        if (!hasPriceLine) return false
        // Keeps timing lines caught only by availabilityClaim, e.g. "Shop 11:30 tak open hai", so
        // hours answers are not scrubbed as food.
        if (!rsAmount.containsMatchIn(line) &&
            !pricedFood.containsMatchIn(line) &&
            hoursOnlyLine.containsMatchIn(line)
        ) {
            return false
        }
        // With no allow list, every priced or availability line counts as invented.
        if (allow.isEmpty()) {
            return rsAmount.containsMatchIn(line) ||
                pricedFood.containsMatchIn(line) ||
                availabilityClaim.containsMatchIn(line)
        }
        val candidates = mutableSetOf<String>()
        for (m in pricedFood.findAll(line)) candidates.add(m.groupValues[1].trim().lowercase())
        for (m in availabilityClaim.findAll(line)) candidates.add(m.groupValues[1].trim().lowercase())
        if (candidates.isEmpty()) return false
        for (name in candidates) {
            // A candidate made only of stopwords or words under 3 letters, such as "total hai", is
            // not treated as food.
            val words = name.split(Regex("\\s+")).filter { it.length >= 3 && it !in foodStopwords }
            if (words.isEmpty()) continue
            val matchesAllow = allow.any { a ->
                nameMatchesAllow(name, a) || words.any { w -> nameMatchesAllow(w, a) }
            }
            if (!matchesAllow) return true
        }
        return false
    }

    private fun nameMatchesAllow(name: String, allow: String): Boolean {
        // Substring match runs both ways, so "chicken" is accepted for "chicken chap" and the
        // reverse.
        if (allow.contains(name) || name.contains(allow)) return true
        val words = name.split(Regex("\\s+")).filter { it.length >= 3 && it !in foodStopwords }
        val allowWords = allow.split(Regex("\\s+")).filter { it.length >= 3 && it !in foodStopwords }
        for (w in words) {
            for (a in allowWords) {
                if (a.contains(w) || w.contains(a)) return true
            }
        }
        return false
    }

    private fun allowedNamesLower(
        allowedItemNames: Set<String>,
        cartItems: List<OrderItem>,
    ): Set<String> {
        // Names under 2 characters are dropped; a one-letter entry would substring-match almost
        // any candidate in nameMatchesAllow.
        return (allowedItemNames.map { it.lowercase() } +
            cartItems.map { it.name.trim().lowercase() })
            .filter { it.length >= 2 }
            .toSet()
    }

    /** Calm clarifier when the invent guard drops a bad reply. */
    fun dbTruthFallback(
        safeMenuLines: List<String>,
        dealLines: List<String>,
        english: Boolean = false,
        /** Authoritative shop-hours line (calendar/DB only) — never model tokens. */
        shopHoursSummary: String = "",
        /** When true the customer asked hours/timing — answer with shop facts, not menu. */
        hoursAsk: Boolean = false,
    ): String {
        // Hours question → timing from shop data, not a menu reply
        if (hoursAsk && shopHoursSummary.isNotBlank()) {
            val hrs = shopHoursSummary.trim()
            return if (english) {
                // English keeps the text after the known prefix; the other branch keeps the text
                // after the first colon. An empty remainder falls back to the full line.
                val short = hrs.removePrefix("Today hours (admin calendar only):").trim()
                short.ifBlank { hrs }
            } else {
                val short = hrs.substringAfter(':').trim()
                "Aaj timing: ${short.ifBlank { hrs }}"
            }
        }
        val safe = safeMenuLines.map { it.trim().removePrefix("-").trim() }.filter { it.isNotBlank() }
        val deals = dealLines.map { it.trim().removePrefix("-").trim() }.filter { it.isNotBlank() }
        val pick = when {
            // Menu lines win over deal lines, and at most three are listed.
            safe.isNotEmpty() -> safe.take(3)
            deals.isNotEmpty() -> deals.take(3)
            else -> emptyList()
        }
        if (pick.isNotEmpty()) {
            // just list up to three lines we actually have
            return pick.joinToString("\n")
        }
        return if (english) {
            "That one is not on our menu — what else would you like?"
        } else {
            "Wo cheez menu pe nahi — kuch aur batao?"
        }
    }

    internal fun cartModeMismatch(reply: String, cartItems: List<OrderItem>): Boolean {
        // A cart mixing deal and menu lines passes both branches and returns false.
        val hasDealCart = cartItems.any { it.dealId != null }
        val hasMenuCart = cartItems.any { it.dealId == null }
        if (hasMenuCart && !hasDealCart) {
            val softDeal = Regex(
                "(?i)\\b(deal|offer|combo)\\s+[\\\"']?[a-z0-9][a-z0-9\\s]{1,24}|\\b(aapka|your)\\s+deal\\b|\\bdeal\\s+(add|laga|lock|confirm)",
            )
            if (softDeal.containsMatchIn(reply)) return true
        }
        if (hasDealCart && !hasMenuCart) {
            val qty = qtyLine.findAll(reply).map { it.groupValues[2].trim().lowercase() }.toList()
            if (qty.isEmpty()) return false
            // Two or more qty claims with one not matching a cart name means off-cart items were listed
            val cartNames = cartItems.map { it.name.trim().lowercase() }
            // A deal-only cart tolerates a single qty line; one off-cart label among two or more
            // qty claims blocks the reply.
            val offLabel = qty.any { token ->
                cartNames.none { it.contains(token) || token.contains(it) }
            }
            return offLabel && qty.size >= 2
        }
        return false
    }

    /**
     * Quantity labels the model printed ("3x chicken chap") that do not appear in the cart.
     */
    internal fun cartClaimsMismatch(
        reply: String,
        cartItems: List<OrderItem>,
    ): Boolean {
        // Threshold is half the claims rounded up: 1 claim needs 1 unknown, 3 claims need 2, 4
        // claims need 2.
        val claimed = qtyLine.findAll(reply).map { it.groupValues[2].trim().lowercase() }.toList()
        if (claimed.isEmpty()) return false
        val cartNames = cartItems.map { it.name.trim().lowercase() }.filter { it.length >= 2 }
        if (cartNames.isEmpty()) return false
        // A claimed item must fuzzy-match at least one cart line name.
        val unknown = claimed.filter { label ->
            cartNames.none { c -> c.contains(label) || label.contains(c) }
        }
        // Half or more (rounded up) ungrounded qty claims means the model invented lines
        return unknown.size >= (claimed.size + 1) / 2
    }
}
