/*
 * Supplies a callback that does nothing when invoked, for slots that require an action.
 */
package com.restaurant.whatsappai.ui.screens

internal class NoOpCallback : () -> Unit {
    override fun invoke() {}
}
