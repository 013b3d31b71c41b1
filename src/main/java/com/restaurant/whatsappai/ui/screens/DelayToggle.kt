/*
 * When selected, stores this instance's fixed delay as the settings' debounceMs; a deselection
 * (false) changes nothing.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

internal class DelayToggle(
    private val viewModel: SettingsViewModel,
    private val delayMs: Long
) : (Boolean) -> Unit {
    override fun invoke(sel: Boolean) {
        if (sel) viewModel.updateField { e -> e.copy(debounceMs = delayMs) }
    }
}
