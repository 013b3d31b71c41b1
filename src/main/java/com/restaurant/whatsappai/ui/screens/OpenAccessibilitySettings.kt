/*
 * When invoked, opens the system accessibility settings screen through the held Context, using an
 * intent with no extra data.
 */
package com.restaurant.whatsappai.ui.screens

import android.content.Context
import android.content.Intent
import android.provider.Settings

internal class OpenAccessibilitySettings(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
    }
}
