/*
 * Writes each received string into the held title MutableState, replacing the previous text.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class TitleChangeHandler(
    private val title: MutableState<String>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    title.value = it
  }
}
