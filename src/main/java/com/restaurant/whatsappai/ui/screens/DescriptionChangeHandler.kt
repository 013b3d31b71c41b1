/*
 * Writes each received string into the held description MutableState, replacing the previous text.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class DescriptionChangeHandler(
    private val description: MutableState<String>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    description.value = it
  }
}
