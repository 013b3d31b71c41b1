/*
 * Turns an order's customer fields into display lines. Empty fields are left out, and so is the
 * chat line when the name or phone already identifies the chat.
 */
package com.restaurant.whatsappai.util

import com.restaurant.whatsappai.data.entity.OrderEntity

/** The customer lines of an order card: name, phone, and the chat when neither names it. */
object OrderCustomerLabel {
    fun uiLines(order: OrderEntity): List<String> {
        val name = order.customerName.trim()
        val phone = order.customerPhone.trim()
        val chat = ChatScope.bareChatId(order.chatId.trim())
        val phoneDigits = phone.filter { it.isDigit() }
        // Example: phone "+92 300 1234567" and chat "923001234567" have the same digits, so no
        // chat line is added. A phone made only of digits is shown with a leading "+".
        val chatNamed = chat.isBlank() || chat.equals(name, ignoreCase = true) ||
            (phoneDigits.isNotEmpty() && chat.filter { it.isDigit() } == phoneDigits)
        return listOfNotNull(
            name.takeIf { it.isNotEmpty() }?.let { "Customer: $it" },
            phone.takeIf { it.isNotEmpty() }?.let { "Phone: " + if (it.all(Char::isDigit)) "+$it" else it },
            if (chatNamed) null else "Chat: $chat (${WhatsAppPackages.displayLabel(ChatScope.packageName(order.chatId))})",
        )
    }
}
