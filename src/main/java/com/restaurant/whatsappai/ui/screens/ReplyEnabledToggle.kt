package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

internal class ReplyEnabledToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    /**
     * Switch callback: copies the current settings and changes only autoReplyEnabled.
     */
    override fun invoke(it: Boolean) {
        viewModel.updateField { e -> e.copy(autoReplyEnabled = it) }
    }
}
