/*
 * Serves as cleanup for a Compose DisposableEffect: when the effect leaves composition or its keys
 * change, dispose removes the held observer from the owner's lifecycle.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class SettingsScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
