package com.restaurant.whatsappai.ai

/** A weaker match, offered to the customer as an option. */
data class MenuCandidateFact(val name: String, val price: Double, val stock: Int)
