/*
 * Stores each typed price string unparsed in the held MutableState, replacing the old text.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class PriceChangeHandler(
    private val priceText: MutableState<String>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    priceText.value = it
  }
}
