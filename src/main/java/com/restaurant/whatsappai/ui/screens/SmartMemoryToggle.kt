package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

// Applies a switch's new state to the settings being edited
internal class SmartMemoryToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    /**
     * Only smartMemoryEnabled is set from the switch state.
     */
    override fun invoke(enabled: Boolean) {
        viewModel.updateField { it.copy(
            smartMemoryEnabled = enabled
        ) }
    }
}
