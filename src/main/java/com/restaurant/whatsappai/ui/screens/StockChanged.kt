/*
 * Text-change callback that stores the raw stock text. SaveItemClick parses it into an integer
 * later.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class StockChanged(
    private val stockState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        stockState.value = value
    }
}
