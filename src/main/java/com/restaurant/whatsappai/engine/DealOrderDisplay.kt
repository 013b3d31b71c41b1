package com.restaurant.whatsappai.engine

object DealOrderDisplay {

    /** "Zinger + Fries, Drink & Dip" gives the four parts, one line each. */
    fun expandDescription(desc: String): List<String> =
        desc.split('\n', '+', ',', '&').map { it.trim() }.filter { it.isNotBlank() }
}
