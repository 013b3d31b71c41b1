package com.restaurant.whatsappai.engine

/**
 * Cleans an order-mode draft: drops bubble markers and cart cards while the customer is only
 * browsing; a confirmation the facts do not back blanks the whole draft.
 */
object OrderReplyGuard {

    private val bubbleMarker = Regex("\\|\\|\\|(BUBBLE|SPLIT)?")
    private val falseConfirmation = Regex(
        "(?i)\\b(order|booking)\\b.{0,24}\\b(confirmed|placed|(confirm|place)\\s*(ho|kar)\\s*(gaya|gya|diya|dia))\\b",
    )
    private val cartCardLine = Regex("(?i)^(items|total|address)\\s*:")
    private val orderingSteps = setOf(
        ConversationStep.CONFIRM_ITEMS,
        ConversationStep.COLLECT_ADDRESS,
        ConversationStep.CONFIRM_ADDRESS,
        ConversationStep.CONFIRM_ORDER,
    )

    /** A claim that the order is confirmed or placed. */
    fun looksLikeFalseConfirmation(reply: String): Boolean = falseConfirmation.containsMatchIn(reply)

    /** May return "" when nothing safe is left. */
    fun sanitize(text: String, ctx: OrderProcessResult?): String {
        val confirmed = ctx?.event == OrderEvent.ORDER_CONFIRMED || ctx?.orderStatus == "confirmed"
        if (!confirmed && looksLikeFalseConfirmation(text)) return ""
        val browsing = ctx == null || (ctx.pendingItems.isEmpty() && ctx.step !in orderingSteps)
        return text.replace(bubbleMarker, "\n\n")
            .lines()
            .filterNot { browsing && cartCardLine.containsMatchIn(it.trim()) }
            .joinToString("\n")
            .replace(Regex("\n{3,}"), "\n\n")
            .trim()
    }
}
