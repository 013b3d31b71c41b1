/*
 * Passes the callback's Boolean straight to the view model's background-service setter, with no
 * check or conversion.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

internal class BackgroundServiceToggle(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        viewModel.setBackgroundServiceEnabled(it)
    }
}
