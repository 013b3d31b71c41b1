/*
 * One plan: price in rupees, message quota and media allowances.
 */
package com.restaurant.whatsappai.license

data class PlanInfo(
    val id: String = "",
    val name: String = "",
    val pricePkr: Int = 0,
    val msgLimit: Int = 0,
    val allowVoice: Boolean = false,
    val allowImage: Boolean = false,
)
