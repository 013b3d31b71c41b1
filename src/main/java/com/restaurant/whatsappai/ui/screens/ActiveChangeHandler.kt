/*
 * Writes each received boolean into the held MutableState, overwriting its previous value.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class ActiveChangeHandler(
    private val isActive: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
  override fun invoke(it: Boolean) {
    isActive.value = it
  }
}
