package com.restaurant.whatsappai.ui.screens

/**
 * Stands in where a callback is required but nothing should happen.
 */
internal class SettingsScreenNoOp : () -> Unit {
    override fun invoke() {}
}
