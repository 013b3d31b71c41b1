/*
 * Selects the given WhatsApp package in settings, but only if the instance was built with
 * installed set to true; otherwise invoking it does nothing.
 */
package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel

internal class SetWhatsappPackageAction(
    private val installed: Boolean,
    private val viewModel: SettingsViewModel,
    private val packageName: String
) : () -> Unit {
    override fun invoke() {
        if (installed) {
            viewModel.setWhatsappPackage(packageName)
        }
    }
}
