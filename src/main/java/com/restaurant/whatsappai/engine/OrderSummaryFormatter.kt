package com.restaurant.whatsappai.engine

/**
 * Which steps confirm the order, and the confirm wording hint for the prompt.
 */
object OrderSummaryFormatter {

    /** Steps that ask the customer to confirm something (a longer reply is allowed). */
    fun isConfirmStep(step: ConversationStep): Boolean =
        step == ConversationStep.CONFIRM_ITEMS || isSummaryStep(step)

    /** Steps whose reply repeats the whole order (items, total, address). */
    fun isSummaryStep(step: ConversationStep): Boolean =
        step == ConversationStep.CONFIRM_ADDRESS || step == ConversationStep.CONFIRM_ORDER

    fun confirmationHint(step: ConversationStep, english: Boolean): String = when {
        step == ConversationStep.CONFIRM_ORDER && english ->
            "Confirm: repeat items, total and address once, then ask for a clear yes to send the order. Never say confirmed."
        step == ConversationStep.CONFIRM_ORDER ->
            "Confirm: items, total aur address ek baar bolo, phir saaf haan maango order bhejne ke liye. Confirmed mat bolo."
        english -> "Confirm: items, total and address in your own words, then \"sound good?\"."
        else -> "Confirm: items, total aur address apne lafzon mein, phir \"theek hai?\"."
    }
}
