/*
 * Shared singleton callback whose invocation does nothing and returns Unit.
 */
package com.restaurant.whatsappai.ui.screens

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
