/*
 * Text-change callback that stores the raw price text. It is parsed to a number only when the item
 * is saved.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class PriceChanged(
    private val priceState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        priceState.value = value
    }
}
