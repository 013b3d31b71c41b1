/*
 * Writes each received string into the held aliases MutableState, replacing the previous text.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class AliasesChangeHandler(
    private val aliases: MutableState<String>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    aliases.value = it
  }
}
