/*
 * Shows the business hours for each day of the week and lets the user edit them. The screen
 * collects the view model's hours list and recomposes whenever a new list is emitted. Each entry
 * is drawn by BusinessHoursCard. Every change is sent to viewModel.updateHours as a full copy of
 * the entity. The new list then flows back through the same state and redraws the cards. Time text
 * is held in local drafts inside each card, so typing shows at once without waiting for the stored
 * value.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.CalendarViewModel

@Composable
fun CalendarScreen(viewModel: CalendarViewModel = hiltViewModel()) {
    // collectAsState without an initial value reads the flow's current value first, so the list is
    // never empty just because nothing has been emitted yet.
    val hours by viewModel.hours.collectAsState()

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppDimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        item {
            Text(stringResource(R.string.calendar_title), style = MaterialTheme.typography.headlineSmall)
            Text(stringResource(R.string.business_hours_desc), style = MaterialTheme.typography.bodySmall)
        }

        // Keying on dayOfWeek keeps each card's remembered drafts attached to its day if the list
        // order changes; LazyColumn requires these keys to be unique.
        items(hours, key = { it.dayOfWeek }) { dayEntry ->
            BusinessHoursCard(
                entity = dayEntry,
                dayName = viewModel.dayName(dayEntry.dayOfWeek),
                onUpdate = viewModel::updateHours
            )
        }
    }
}

@Composable
private fun BusinessHoursCard(
    entity: BusinessHoursEntity,
    dayName: String,
    onUpdate: (BusinessHoursEntity) -> Unit
) {
    // Local text drafts, reset whenever the day or its stored time changes.
    var openDraft by remember(entity.dayOfWeek, entity.openTime) {
        mutableStateOf(entity.openTime)
    }
    var closeDraft by remember(entity.dayOfWeek, entity.closeTime) {
        mutableStateOf(entity.closeTime)
    }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(AppDimens.cardPadding), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(dayName, style = MaterialTheme.typography.titleMedium)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.closed), style = MaterialTheme.typography.bodySmall)
                    // The switch reads the stored flag rather than a local draft. Toggling sends
                    // only the new isClosed value and keeps the stored times, not the drafts.
                    Switch(
                        checked = entity.isClosed,
                        onCheckedChange = { newValue ->
                            onUpdate(entity.copy(isClosed = newValue))
                        }
                    )
                }
            }

            // When a day is closed, the time fields leave composition, but the drafts survive
            // because they are remembered outside this branch.
            if (!entity.isClosed) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Each keystroke sends both times together, pairing the new open text with the
                    // current close draft. For example, typing "1" into an empty open field sends
                    // openTime "1" and closeTime as drafted. The text is not validated here.
                    OutlinedTextField(
                        value = openDraft,
                        onValueChange = {
                            openDraft = it
                            onUpdate(entity.copy(openTime = it, closeTime = closeDraft))
                        },
                        label = { Text(stringResource(R.string.open_time)) },
                        modifier = Modifier.weight(1f)
                    )
                    // This mirrors the open field. The close value is sent together with the
                    // current open draft, so an unsaved open edit still goes out with it.
                    OutlinedTextField(
                        value = closeDraft,
                        onValueChange = {
                            closeDraft = it
                            onUpdate(entity.copy(openTime = openDraft, closeTime = it))
                        },
                        label = { Text(stringResource(R.string.close_time)) },
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}
