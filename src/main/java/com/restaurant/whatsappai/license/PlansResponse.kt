package com.restaurant.whatsappai.license

/** Plan catalogue: monthly plans, the free trial (if offered) and the bank account for IBFT. */
data class PlansResponse(
    val plans: List<PlanInfo> = emptyList(),
    val trial: PlanInfo? = null,
    val bank: BankInfo? = null,
)
