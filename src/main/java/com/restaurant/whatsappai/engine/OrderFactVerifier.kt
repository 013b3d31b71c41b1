/*
 * Checks a drafted customer reply against the structured order result before sending, and builds
 * canned replies for when a draft is rejected. verify first runs requiredActionMissing. It then
 * runs the address re-ask and invented-place checks, whose strictness depends on whether the
 * address is locked. Last, it tests each number in the reply against allowedMoneyAndQty plus
 * caller-supplied extras, which numbersFromTruthLines can derive from truth lines. The first
 * failing check returns a Verdict with a reason code and a bracketed rewrite instruction. The two
 * fallback builders derive replies only from the same OrderProcessResult fields, chosen by its
 * event.
 */
package com.restaurant.whatsappai.engine

internal object OrderFactVerifier {

    /**
     * ok is true only when every check passed; reason and rewriteNudge then stay empty. On
     * failure, reason is a short code and rewriteNudge is the bracketed instruction for the
     * rewrite.
     */
    data class Verdict(
        val ok: Boolean,
        val reason: String = "",
        val rewriteNudge: String = "",
    )

    /**
     * These patterns fail a reply only while the address is locked and the event is not
     * ADDRESS_NEEDED.
     */
    private val addressReAsk = Regex(
        """(?i)\b(landmark|phase|block|gali|exact location|bike walay|location chahiye|area\s*/\s*phase|near landmark|bata\s*do|bhej\s*do.*(address|area)|delivery address|address bhej|koi\s*(gali|landmark|phase|block)|gali\s*ya\s*landmark|landmark\s*hai|confirm\s*kar\s*raha)\b""",
    )
    /**
     * Once the address is locked, a match here fails the reply only if the matched text is not a
     * substring of the saved area name.
     */
    private val inventPlace = Regex(
        """(?i)\b(bus\s*stop|chowk|adda|district|tehsil|sheikhupura|lahore\s*ke\s*paas|ka\s*tehsil|wala\s*city|geography|wikipedia)\b""",
    )
    /**
     * For OPEN_ORDER_BLOCKED, a match here is an alternative to mentioning the pending order id.
     */
    private val pendingMention = Regex(
        """(?i)\b(pending|pehle|pichla|previous|open|clear|confirm\s*kare|confirm\s*karega|restaurant\s*confirm|naya\s*order|new\s*order|abhi\s*(pending|clear))\b""",
    )
    private val addressAsk = Regex(
        """(?i)\b(address|adress|adres|area|location|deliver|kahan|kahaan|bhej\s*do)\b""",
    )
    private val whichItemAsk = Regex(
        """(?i)\b(kaunsi|konsi|which|item|qty|quantity)\b""",
    )
    /**
     * Under ORDER_SUBMITTED, any reply whose lowercase text contains "order" also passes, whether
     * or not this pattern matches.
     */
    private val submittedAck = Regex(
        """(?i)\b(chala\s*gaya|received|mila|restaurant\s*confirm|order\s*#?\d+|pending)\b""",
    )

    fun verify(
        reply: String,
        ctx: OrderProcessResult?,
        allowedExtraNumbers: Set<Int> = emptySet(),
    ): Verdict {
        val t = reply.trim()
        if (t.isBlank()) {
            return Verdict(ok = false, reason = "blank", rewriteNudge = "[Rewrite short. Use only FACTS TO SAY. One or two bubbles.]")
        }

        /**
         * The required-action check runs first, so a reply missing the required content gets that
         * reason even if it also invents a price.
         */
        requiredActionMissing(t, ctx)?.let { return it }

        /**
         * Locked means the area is already settled. It is true when an area name is matched, the
         * address was just captured, the step is CONFIRM_ORDER, or the order was submitted or
         * confirmed.
         */
        val addrLocked =
            !ctx?.matchedAreaName.isNullOrBlank() ||
                ctx?.event == OrderEvent.ADDRESS_CAPTURED ||
                (ctx?.step == ConversationStep.CONFIRM_ADDRESS && !ctx?.matchedAreaName.isNullOrBlank()) ||
                ctx?.step == ConversationStep.CONFIRM_ORDER ||
                ctx?.event == OrderEvent.ORDER_SUBMITTED ||
                ctx?.event == OrderEvent.ORDER_CONFIRMED

        /**
         * ADDRESS_NEEDED is excluded because requiredActionMissing then demands an address
         * question, and this check would reject it.
         */
        if (addrLocked && ctx?.event != OrderEvent.ADDRESS_NEEDED && addressReAsk.containsMatchIn(t)) {
            return Verdict(
                ok = false,
                reason = "address_reask",
                rewriteNudge = "[Address already FINAL in FACTS. Do NOT ask landmark/phase/gali. Soft confirm only: theek hai?]",
            )
        }
        val saved = ctx?.matchedAreaName?.trim().orEmpty()
        /**
         * Example: if the saved area is "Chowk Bazaar", a reply mentioning "chowk" passes because
         * "chowk bazaar" contains it. A reply mentioning "tehsil" fails.
         */
        if (addrLocked && inventPlace.containsMatchIn(t)) {
            val ref = saved.lowercase()
            // The return inside this inline forEach exits verify itself, so the first unsaved
            // place word decides the result.
            inventPlace.findAll(t).forEach { m ->
                val w = m.value.lowercase()
                if (!ref.contains(w)) {
                    return Verdict(
                        ok = false,
                        reason = "invented_place",
                        rewriteNudge = "[Do NOT invent places/district/tehsil/bus stop. Echo ONLY Address from FACTS. Soft confirm: theek hai?]",
                    )
                }
            }
        }
        /**
         * Before the address is locked, words like bus stop, chowk or adda pass. Only the
         * district/tehsil-style subset in the second pattern fails the reply.
         */
        if (!addrLocked && inventPlace.containsMatchIn(t) &&
            Regex("""(?i)\b(district|tehsil|sheikhupura|lahore\s*ke\s*paas|ka\s*tehsil)\b""").containsMatchIn(t)
        ) {
            return Verdict(
                ok = false,
                reason = "invented_place",
                rewriteNudge = "[Do NOT invent geography. If address missing ask once short. If address given echo their words only.]",
            )
        }

        /**
         * The allowed numbers are the cart-derived values plus whatever the caller passes, for
         * example the result of numbersFromTruthLines.
         */
        val allowed = allowedMoneyAndQty(ctx) + allowedExtraNumbers
        /**
         * Each run of up to six digits counts, with any decimal part dropped: "1250.50" is checked
         * as 1250.
         */
        Regex("""\d{1,6}(?:\.\d+)?""").findAll(t).forEach { m ->
            val n = m.value.substringBefore('.').toIntOrNull() ?: return@forEach
            // return@forEach moves on to the next number. A plain return of a Verdict below exits
            // verify.
            if (n in allowed) return@forEach
            if (t.contains("#$n") && ctx?.pendingOrderId == n.toLong()) return@forEach
            if (ctx?.orderCreated?.id == n.toLong()) return@forEach
            if (ctx?.lastConfirmedOrderId == n.toLong()) return@forEach
            // A number of 100 or more fails only when it sits next to rs/rupee on either side.
            // Example: with allowed {1, 2, 450, 900}, "Rs 950" fails as invented_price, but a bare
            // "950" passes.
            if (n >= 100 && n !in allowed &&
                Regex("""(?i)(rs\.?|rupees?)\s*${m.value}|${m.value}\s*(rs|rupees?)""").containsMatchIn(t)
            ) {
                return Verdict(
                    ok = false,
                    reason = "invented_price",
                    rewriteNudge = "[Price/qty wrong. Use ONLY numbers from FACTS TO SAY (CATALOG/DEALS/cart). Rewrite short.]",
                )
            }
            // A number from 2 to 99 fails only when it looks like a quantity: next to x, ×, or *,
            // or followed by an item word. Example: with cart quantity 1, "3x zinger" fails as
            // invented_qty. 1 is always allowed, and 0 is never checked.
            if (n in 2..99 && n !in allowed &&
                Regex("""(?i)(\b$n\s*[xX×*]|\b$n\s*(deal|combo|burger|pizza|kar|student)|[xX×*]\s*$n)""").containsMatchIn(t)
            ) {
                return Verdict(
                    ok = false,
                    reason = "invented_qty",
                    rewriteNudge = "[Qty wrong. Use ONLY cart quantities from FACTS TO SAY. Rewrite short.]",
                )
            }
        }
        return Verdict(ok = true)
    }

    /** Prices / pkr numbers appearing in structured truth lines (DEALS/CATALOG) — allow them in replies. */
    fun numbersFromTruthLines(lines: List<String>): Set<Int> {
        if (lines.isEmpty()) return emptySet()
        val blob = lines.joinToString("\n")
        // Group 1 holds digits after the currency word and group 2 holds digits before it;
        // whichever is filled is used. "Zinger Rs. 450" gives 450, and "1200 rupees" gives 1200.
        return Regex("""(?i)(?:rs\.?|rupees?)\s*(\d{2,6})|(\d{2,6})\s*(?:rs\.?|rupees?)""")
            .findAll(blob)
            .mapNotNull { m ->
                m.groupValues.getOrNull(1)?.takeIf { it.isNotBlank() }?.toIntOrNull()
                    ?: m.groupValues.getOrNull(2)?.takeIf { it.isNotBlank() }?.toIntOrNull()
            }
            .toSet()
    }

    /**
     * Returns null when ctx is null, when the event is not one of the four handled here, or when
     * the reply contains what that event requires.
     */
    fun requiredActionMissing(text: String, ctx: OrderProcessResult?): Verdict? {
        if (ctx == null) return null
        val low = text.lowercase()
        when (ctx.event) {
            OrderEvent.OPEN_ORDER_BLOCKED -> {
                val oid = ctx.pendingOrderId
                // A bare number counts only as a whole number, not inside a longer one.
                val hasNum = oid != null && (text.contains("#$oid") || Regex("\\b$oid\\b").containsMatchIn(text))
                val hasWord = pendingMention.containsMatchIn(text)
                // Either the order id or a pending-related word is enough to pass.
                if (!hasNum && !hasWord) {
                    return Verdict(
                        ok = false,
                        reason = "required_pending",
                        rewriteNudge = "[MUST tell customer their previous order is still PENDING (mention order #${oid ?: ""}). No new order. No fake confirm. Short: bhai order #X abhi pending hai.]",
                    )
                }
            }
            OrderEvent.ADDRESS_NEEDED -> {
                if (!addressAsk.containsMatchIn(text)) {
                    return Verdict(
                        ok = false,
                        reason = "required_address_ask",
                        rewriteNudge = "[MUST ask for delivery address in one short line. Do not say theek hai alone.]",
                    )
                }
            }
            OrderEvent.CART_QTY_AMBIGUOUS -> {
                if (!whichItemAsk.containsMatchIn(text)) {
                    return Verdict(
                        ok = false,
                        reason = "required_which_item",
                        rewriteNudge = "[MUST ask which cart item to change. Do not guess.]",
                    )
                }
            }
            OrderEvent.ORDER_SUBMITTED -> {
                if (!submittedAck.containsMatchIn(text) && !low.contains("order")) {
                    return Verdict(
                        ok = false,
                        reason = "required_submitted",
                        rewriteNudge = "[MUST say order received / restaurant will confirm. Do NOT say confirmed.]",
                    )
                }
            }
            else -> Unit
        }
        return null
    }

    /**
     * Collects every number a reply may state. For each pending item and each candidate it adds
     * the quantity clamped to the checkpoint limits, the unit price, and price times the raw
     * quantity, all truncated by toInt. Example: price 450.0 with quantity 2 adds 2, 450 and 900.
     */
    private fun allowedMoneyAndQty(ctx: OrderProcessResult?): Set<Int> {
        val s = mutableSetOf<Int>()
        ctx?.pendingItems?.forEach { i ->
            s.add(i.quantity.coerceIn(OrderCreateCheckpoint.MIN_QTY, OrderCreateCheckpoint.MAX_QTY))
            s.add(i.price.toInt())
            s.add((i.price * i.quantity).toInt())
        }
        ctx?.itemCandidates?.forEach { c ->
            s.add(c.quantity.coerceIn(OrderCreateCheckpoint.MIN_QTY, OrderCreateCheckpoint.MAX_QTY))
            s.add(c.price.toInt())
            s.add((c.price * c.quantity).toInt())
        }
        if (!ctx?.pendingItems.isNullOrEmpty()) {
            // The subtotal covers pending items only; candidates are not summed.
            val subtotal = ctx!!.pendingItems.sumOf { it.price * it.quantity }
            s.add(subtotal.toInt())
        }
        ctx?.pendingOrderId?.let { s.add(it.toInt()) }
        ctx?.orderCreated?.let {
            s.add(it.id.toInt())
            s.add(it.totalAmount.toInt())
        }
        ctx?.lastConfirmedOrderId?.toInt()?.let { s.add(it) }
        // 1 is always allowed, so a phrase like "1 zinger" never trips the quantity check.
        s.add(1)
        return s
    }

    /** Canned Roman Urdu reply for the given order event. */
    fun humanFallback(ctx: OrderProcessResult?): String {
        if (ctx == null) return "Ek second — dobara type kar do"
        return when (ctx.event) {
            OrderEvent.OPEN_ORDER_BLOCKED -> {
                // When there is no id, the double space left by the empty $id is collapsed by the
                // replace.
                val id = ctx.pendingOrderId?.let { "#$it" }.orEmpty()
                "Bhai aapka order $id abhi pending hai".replace("  ", " ").trim() +
                    "\n\nrestaurant confirm kare to naya le lenge"
            }
            OrderEvent.ADDRESS_NEEDED -> {
                // Items render as "quantity× name" joined by commas, for example "2× Zinger, 1×
                // Fries". The same format is used throughout both builders.
                val items = ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
                if (items.isNotBlank()) "Acha $items\n\nAddress bhej do" else "Address bhej do"
            }
            OrderEvent.CART_QTY_AMBIGUOUS ->
                "Kaunsi item?\n\n" + ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
            OrderEvent.ORDER_SUBMITTED -> {
                // pendingOrderId is preferred; the created order's id is used only when no pending
                // id exists.
                val id = ctx.pendingOrderId ?: ctx.orderCreated?.id
                if (id != null) "Order #$id chala gaya\n\nrestaurant confirm karega"
                else "Order chala gaya"
            }
            OrderEvent.CART_UPDATED ->
                "Theek — ${ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }}\n\ntheek hai?"
            // Delegates to OrderOutboundComposer for the clarification text.
            OrderEvent.CHECKPOINT_FAILED ->
                OrderOutboundComposer.checkpointClarify(ctx)
            OrderEvent.ADDRESS_CAPTURED, OrderEvent.NONE -> {
                val area = ctx.matchedAreaName?.takeIf { it.isNotBlank() }
                val items = ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
                // The total is the truncated sum of price times quantity, and it is omitted when
                // zero.
                val total = ctx.pendingItems.sumOf { it.price * it.quantity }.toInt()
                when {
                    items.isBlank() && area == null -> "Salam — kya dekhna hai?"
                    else -> buildString {
                        if (items.isNotBlank()) appendLine(items)
                        if (total > 0) appendLine("Rs $total")
                        if (area != null) appendLine(area)
                        append("theek hai?")
                    }
                }.trim()
            }
            OrderEvent.ITEMS_NOT_FOUND ->
                "Ye item menu pe clear nahi mila — naam / qty dobara bhej do"
            OrderEvent.ITEMS_AMBIGUOUS -> {
                // At most five candidate names are offered.
                val opts = ctx.itemCandidates.take(5).joinToString(", ") { it.name.trim() }
                if (opts.isNotBlank()) "Kaunsa wala?\n\n$opts"
                else "Kaunsi item? thora clear likho"
            }
            OrderEvent.CATALOG_QUERY -> {
                // Lists up to eight candidates, with the price appended only when it is positive.
                val list = ctx.itemCandidates.take(8).joinToString("\n") { c ->
                    val pr = c.price.toInt()
                    if (pr > 0) "${c.name.trim()} — Rs $pr" else c.name.trim()
                }
                if (list.isNotBlank()) list else "Salam — kya dekhna hai?"
            }
            OrderEvent.POST_ORDER_ACK ->
                "Ji — restaurant confirm karega, phir update denge"
            else -> "Salam — kya dekhna hai?"
        }
    }

    /** Canned English reply for the given order event. */
    fun humanFallbackEnglish(ctx: OrderProcessResult?): String {
        // Mirrors humanFallback event by event. The differences are that CHECKPOINT_FAILED builds
        // its own text here and CATALOG_QUERY reuses the Roman Urdu list.
        if (ctx == null) return "One sec — please type that again."
        return when (ctx.event) {
            OrderEvent.OPEN_ORDER_BLOCKED -> {
                val id = ctx.pendingOrderId?.let { "#$it" }.orEmpty()
                "Your order $id is still pending.".replace("  ", " ").trim() +
                    "\n\nOnce the restaurant confirms, we can take a new one."
            }
            OrderEvent.ADDRESS_NEEDED -> {
                val items = ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
                if (items.isNotBlank()) "Got it — $items\n\nPlease send your delivery address."
                else "Please send your delivery address."
            }
            OrderEvent.CART_QTY_AMBIGUOUS ->
                "Which item?\n\n" + ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
            OrderEvent.ORDER_SUBMITTED -> {
                val id = ctx.pendingOrderId ?: ctx.orderCreated?.id
                if (id != null) "Order #$id sent.\n\nThe restaurant will confirm."
                else "Order sent."
            }
            OrderEvent.CART_UPDATED ->
                "Got it — ${ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }}\n\nDoes that look right?"
            OrderEvent.CHECKPOINT_FAILED -> {
                val items = ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
                when {
                    // Asks the customer to reconfirm the current cart when it is non-empty;
                    // otherwise it asks for the item and quantity again.
                    items.isNotBlank() ->
                        "Hold on — please reconfirm:\n$items\nReply yes if correct, or send the right qty/item."
                    else ->
                        "Please send the item and quantity again (e.g. 2 zinger)."
                }
            }
            OrderEvent.ADDRESS_CAPTURED, OrderEvent.NONE -> {
                val area = ctx.matchedAreaName?.takeIf { it.isNotBlank() }
                val items = ctx.pendingItems.joinToString(", ") { "${it.quantity}× ${it.name.trim()}" }
                // The total is computed the same way as in humanFallback and is left out when
                // zero.
                val total = ctx.pendingItems.sumOf { it.price * it.quantity }.toInt()
                when {
                    items.isBlank() && area == null -> "What would you like — item + qty (e.g. 2 zinger)?"
                    else -> buildString {
                        if (items.isNotBlank()) appendLine(items)
                        if (total > 0) appendLine("Rs $total")
                        if (area != null) appendLine(area)
                        append("Does that look right?")
                    }
                }.trim()
            }
            OrderEvent.ITEMS_NOT_FOUND ->
                "I couldn't match that to the menu — please resend the name and quantity."
            OrderEvent.ITEMS_AMBIGUOUS -> {
                // Offers at most five candidate names, matching the Roman Urdu version.
                val opts = ctx.itemCandidates.take(5).joinToString(", ") { it.name.trim() }
                if (opts.isNotBlank()) "Which one?\n\n$opts"
                else "Which item did you mean?"
            }
            // The item list with prices is the same in both languages.
            OrderEvent.CATALOG_QUERY ->
                if (ctx.itemCandidates.isNotEmpty()) humanFallback(ctx) else "What would you like?"
            // Used after an order is placed; it makes no claim that the order is confirmed.
            OrderEvent.POST_ORDER_ACK ->
                "Got it — the restaurant will confirm, then we'll update you."
            else -> "What would you like?"
        }
    }
}
