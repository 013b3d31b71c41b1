/*
 * Adapts a DashboardViewModel to a no-argument callback; each invocation calls stopService.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel

internal class StopServiceAction(
    private val viewModel: DashboardViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.stopService()
    }
}
