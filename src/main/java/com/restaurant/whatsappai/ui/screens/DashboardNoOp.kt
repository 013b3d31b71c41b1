package com.restaurant.whatsappai.ui.screens

/** Stable no-op callback used by [DashboardScreen]. */
internal object DashboardNoOp : () -> Unit {
    /**
     * Does nothing. Being an object, every use shares one instance.
     */
    override fun invoke() = Unit
}
