/*
 * Hides the dialog by setting the held showDialog state to false.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissDialogAction(
    private val showDialog: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    showDialog.value = false
  }
}
