package com.restaurant.whatsappai.engine

/**
 * Order conversation steps. The names are stored in conversation_state.currentStep.
 */
enum class ConversationStep {
    GREETING,
    CONFIRM_ITEMS,
    COLLECT_ADDRESS,
    CONFIRM_ADDRESS,
    CONFIRM_ORDER,
    COMPLETED,
}
