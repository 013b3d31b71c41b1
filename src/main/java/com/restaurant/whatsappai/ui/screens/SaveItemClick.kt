/*
 * Collects the four form fields and passes them to the save callback, parsing price and stock from
 * their text.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class SaveItemClick(
    private val onSave: Function4<String, Double, Int, String, Unit>,
    private val nameState: MutableState<String>,
    private val priceState: MutableState<String>,
    private val stockState: MutableState<String>,
    private val aliasesState: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // Text that does not parse falls back to zero. For example, "12,5" gives a price of 0.0
        // and "3.5" gives a stock of 0. Name and aliases are passed as typed.
        onSave(
            nameState.value,
            priceState.value.toDoubleOrNull() ?: 0.0,
            stockState.value.toIntOrNull() ?: 0,
            aliasesState.value
        )
    }
}
