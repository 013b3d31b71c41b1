/*
 * Starts the view model's OpenRouter connection test each time the callback is invoked.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

internal class TestOpenRouterConnection(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.testOpenRouterConnection()
    }
}
