/*
 * Text-change callback that writes each new aliases string into the shared aliases state exactly
 * as typed.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class AliasesChanged(
    private val aliasesState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        aliasesState.value = value
    }
}
