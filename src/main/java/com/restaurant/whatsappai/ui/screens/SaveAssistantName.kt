/*
 * Handles a name edit by writing the text into the shared draft state first, so composables
 * reading it see the change, and then asking the view model to save it.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.MutableState

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

internal class SaveAssistantName(
    private val viewModel: SettingsViewModel,
    private val nameDraft: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        nameDraft.value = it
        viewModel.saveAssistantName(it)
    }
}
