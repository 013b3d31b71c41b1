package com.restaurant.whatsappai.ai

/**
 * How many bubbles the reply may use, from the length of the customer's message.
 */
object BurstReplyPlanner {

    fun bubbleHint(messageLength: Int, multiBubbleEnabled: Boolean): String = when {
        !multiBubbleEnabled -> "Reply in ONE bubble only."
        messageLength < 40 -> "1 short bubble (2 only if you must)."
        messageLength < 120 -> "1-2 short bubbles, blank line between."
        else -> "1-3 short bubbles, blank line between."
    }
}
