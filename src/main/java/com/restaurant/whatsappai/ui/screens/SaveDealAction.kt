/*
 * Gathers the current form field values and passes them to the view model's saveDeal, then closes
 * the dialog.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.ui.viewmodel.DealsViewModel

internal class SaveDealAction(
    private val viewModel: DealsViewModel,
    private val title: MutableState<String>,
    private val description: MutableState<String>,
    private val priceText: MutableState<String>,
    private val aliases: MutableState<String>,
    private val isActive: MutableState<Boolean>,
    private val editing: MutableState<DealEntity?>,
    private val showDialog: MutableState<Boolean>,
) : Function0<Unit> {
  override fun invoke() {
    // A blank title stops the save early and leaves the dialog open, so nothing is saved.
    if (title.value.isBlank()) return
    // The price goes through as raw text, so any parsing is left to saveDeal.
    viewModel.saveDeal(
      title.value,
      description.value,
      priceText.value,
      aliases.value,
      isActive.value,
      editing.value,
    )
    showDialog.value = false
  }
}
