/*
 * Text-change callback that writes each new name string into the shared name state as typed.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class NameChanged(
    private val nameState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        nameState.value = value
    }
}
