package com.restaurant.whatsappai.ai

/** A catalog item the customer's words matched strongly. */
data class MatchedInventoryFact(val name: String, val price: Double)
