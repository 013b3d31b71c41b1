/*
 * When selected, sets the settings' WhatsApp reply language to this instance's fixed language
 * string; a false argument changes nothing.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

internal class LanguageSelection(
    private val viewModel: SettingsViewModel,
    private val language: String
) : (Boolean) -> Unit {
    override fun invoke(sel: Boolean) {
        if (sel) viewModel.updateField { e -> e.copy(whatsappReplyLanguage = language) }
    }
}
