/*
 * Renders the away-message settings screen from the view model's settings flow. Each switch sends
 * its new flag straight to the view model through update and shows whatever value the flow emits
 * next. The message text instead lives in a local draft, copied once from the stored settings and
 * sent on every keystroke through updateAwayText. The preview card reads that draft, so it follows
 * typing at once. Until settings is non-null only the title is drawn.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.AwayMessageViewModel

@Composable
fun AwayMessageScreen(viewModel: AwayMessageViewModel = hiltViewModel()) {
    // Each emission triggers a recomposition. A null value is treated as not yet available: both
    // the effect and the column body stop early on it.
    val settings by viewModel.settings.collectAsState()
    // Both values are held with remember, so they persist across recompositions but reset when the
    // composable leaves the composition. When that happens the draft is seeded again from the
    // stored text.
    var textDraft by remember { mutableStateOf("") }
    var seeded by remember { mutableStateOf(false) }

    // Fill the draft from the stored settings only once, so later edits are not overwritten.
    LaunchedEffect(settings) {
        // The effect restarts on every change to settings. A null emission returns without
        // seeding, so seeded stays false until the first real value arrives.
        val current = settings ?: return@LaunchedEffect
        if (!seeded) {
            textDraft = current.awayMessageText
            seeded = true
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .navigationBarsPadding()
            .padding(AppDimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
    ) {
        Text(text = stringResource(R.string.away_title), style = MaterialTheme.typography.headlineLarge)
        // This returns from the Column content lambda only, so the title stays visible while the
        // rest waits for a non-null emission.
        val current = settings ?: return@Column
        ToggleRow(
            label = stringResource(R.string.enable_away_message),
            checked = current.awayMessageEnabled,
            onCheckedChange = { viewModel.update(awayMessageEnabled = it) },
        )
        ToggleRow(
            label = stringResource(R.string.manual_away_mode),
            checked = current.awayModeManual,
            onCheckedChange = { viewModel.update(awayModeManual = it) },
        )
        // The field is bound to the draft rather than to current.awayMessageText. After seeding,
        // later stored values never reach it.
        OutlinedTextField(
            value = textDraft,
            onValueChange = {
                textDraft = it
                viewModel.updateAwayText(it)
            },
            label = { Text(text = stringResource(R.string.away_message_template)) },
            modifier = Modifier.fillMaxWidth(),
            minLines = 4,
        )
        ToggleRow(
            label = stringResource(R.string.away_on_offline),
            checked = current.awayOnOffline,
            onCheckedChange = { viewModel.update(awayOnOffline = it) },
        )
        ToggleRow(
            label = stringResource(R.string.away_on_closed),
            checked = current.awayOnClosed,
            onCheckedChange = { viewModel.update(awayOnClosed = it) },
        )
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(AppDimens.cardPadding), verticalArrangement = Arrangement.Top) {
                Text(text = stringResource(R.string.preview_away), style = MaterialTheme.typography.titleMedium)
                // This shows the local draft, not the stored text, so an empty draft gives an
                // empty preview.
                Text(text = textDraft, modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodyMedium)
            }
        }
        Text(
            text = stringResource(R.string.away_cooldown_info),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun ToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the label all width the switch does not need, so a long label wraps
        // instead of pushing the switch off the row.
        Text(text = label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
