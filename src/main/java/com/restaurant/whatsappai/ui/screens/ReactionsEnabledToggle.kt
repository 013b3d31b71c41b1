package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

private class ReactionsEnabledToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    /**
     * Switch callback: copies the current settings and changes only reactionsEnabled.
     */
    override fun invoke(it: Boolean) {
        viewModel.updateField { e -> e.copy(reactionsEnabled = it) }
    }
}
