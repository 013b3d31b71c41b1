/*
 * Adapts a DashboardViewModel to a Boolean callback that toggles away mode.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel

internal class ToggleAwayModeAction(
    private val viewModel: DashboardViewModel,
) : (Boolean) -> Unit {
    /**
     * The enabled value is not passed on; every call toggles.
     */
    override fun invoke(enabled: Boolean) {
        viewModel.toggleAwayMode()
    }
}
