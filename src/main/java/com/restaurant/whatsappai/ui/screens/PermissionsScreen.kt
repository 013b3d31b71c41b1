/*
 * Builds the permissions screen as a scrolling column: a muted subtitle sits above the shared
 * permissions panel, and the panel is driven by a view model that Hilt supplies unless the caller
 * passes one.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ui.components.PermissionsPanel
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel

@Composable
fun PermissionsScreen(viewModel: PermissionsViewModel = hiltViewModel()) {
    // Scroll comes before padding, so the padding is inside the scrolled content and moves with it
    // instead of staying fixed at the screen edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(AppDimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.permissions_screen_subtitle),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        // The view model is handed over as the panel's model, so all permission state and actions
        // come from it. The panel's own header is switched off, leaving the subtitle above as this
        // screen's lead text.
        PermissionsPanel(model = viewModel, showHeader = false)
    }
}
