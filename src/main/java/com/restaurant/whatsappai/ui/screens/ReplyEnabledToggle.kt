package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

private class ReplyEnabledToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    /**
     * Switch callback: copies the current settings and changes only replyEnabled.
     */
    override fun invoke(it: Boolean) {
        viewModel.updateField { e -> e.copy(replyEnabled = it) }
    }
}
