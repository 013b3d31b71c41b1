/*
 * Renders the update button text from the observed update state.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.restaurant.whatsappai.update.UpdateUiState

@Composable
internal fun RowScope.UpdateButtonLabel(updateState: State<UpdateUiState>) {
    // Reading value here makes the label recompose on state changes; installing true shows
    // Updating…, otherwise Update APK.
    Text(if (updateState.value.installing) "Updating\u2026" else "Update APK")
}
