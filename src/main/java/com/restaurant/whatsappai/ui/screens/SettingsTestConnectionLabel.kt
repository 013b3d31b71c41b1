/*
 * Supplies a button label that reads the shared settings UI state, so the label recomposes
 * whenever connectionTesting changes.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ui.viewmodel.SettingsUiState

internal class SettingsTestConnectionLabel(
    private val uiState: State<SettingsUiState>
) {
    @Composable
    fun RowScope.Label() {
        // Shows the fixed text "Testing…" while a test runs, and otherwise shows the localized
        // test_connection resource.
        Text(
            if (uiState.value.connectionTesting) "Testing…"
            else stringResource(R.string.test_connection)
        )
    }
}
