package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.ui.navigation.Screen
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.DealsViewModel

/** Deals: the list (built by DealsListContent), an add button and the add / edit dialog. */
@Composable
fun DealsScreen(viewModel: DealsViewModel = hiltViewModel()) {
    val deals = viewModel.deals.collectAsState()
    val editing = remember { mutableStateOf<DealEntity?>(null) }
    val showDialog = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(AppDimens.screenPadding),
            content = DealsListContent(deals, viewModel, editing, showDialog),
        )
        FloatingActionButton(
            onClick = { editing.value = null; showDialog.value = true },
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
        ) {
            Icon(Icons.Filled.Add, contentDescription = "Add deal")
        }
    }

    if (showDialog.value) DealDialog(viewModel, editing, showDialog)
}

@Composable
internal fun DealsListHeader() {
    Text(Screen.Deals.title, style = MaterialTheme.typography.headlineLarge, modifier = Modifier.padding(bottom = 8.dp))
}

/** Title, description, price text and other names; dimmed while inactive. A tap edits. */
@Composable
internal fun DealCardContent(
    deal: DealEntity,
    inactive: Boolean,
    viewModel: DealsViewModel,
    editing: MutableState<DealEntity?>,
    showDialog: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { editing.value = deal; showDialog.value = true }
            .alpha(if (inactive) 0.5f else 1f)
            .padding(AppDimens.cardPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(deal.title, style = MaterialTheme.typography.titleMedium)
            if (deal.description.isNotBlank()) Text(deal.description, style = MaterialTheme.typography.bodySmall)
            if (deal.priceOrDiscount.isNotBlank()) {
                Text(deal.priceOrDiscount, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.primary)
            }
            val aliases = viewModel.aliasesText(deal)
            if (aliases.isNotEmpty()) Text(aliases, style = MaterialTheme.typography.bodySmall)
        }
        TextButton(onClick = { viewModel.deleteDeal(deal) }) { Text(stringResource(R.string.delete)) }
    }
}

/** The fields start from the edited deal, or empty and active for a new one. */
@Composable
private fun DealDialog(viewModel: DealsViewModel, editing: MutableState<DealEntity?>, showDialog: MutableState<Boolean>) {
    val deal = editing.value
    val title = remember { mutableStateOf(deal?.title.orEmpty()) }
    val description = remember { mutableStateOf(deal?.description.orEmpty()) }
    val priceText = remember { mutableStateOf(deal?.priceOrDiscount.orEmpty()) }
    val aliases = remember { mutableStateOf(deal?.let(viewModel::aliasesText).orEmpty()) }
    val isActive = remember { mutableStateOf(deal?.isActive ?: true) }
    AlertDialog(
        onDismissRequest = DismissDialogAction(showDialog),
        title = { Text(if (deal == null) "Add deal" else "Edit deal") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(title.value, TitleChangeHandler(title), label = { Text("Title") }, singleLine = true)
                OutlinedTextField(description.value, DescriptionChangeHandler(description), label = { Text("Description") })
                OutlinedTextField(priceText.value, PriceChangeHandler(priceText), label = { Text(stringResource(R.string.item_price)) }, singleLine = true)
                OutlinedTextField(aliases.value, AliasesChangeHandler(aliases), label = { Text(stringResource(R.string.item_aliases)) })
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.item_active), modifier = Modifier.weight(1f))
                    Switch(checked = isActive.value, onCheckedChange = ActiveChangeHandler(isActive))
                }
            }
        },
        confirmButton = {
            TextButton(onClick = SaveDealAction(viewModel, title, description, priceText, aliases, isActive, editing, showDialog)) {
                Text(stringResource(R.string.save))
            }
        },
        dismissButton = { TextButton(onClick = DismissDialogAction(showDialog)) { Text(stringResource(R.string.cancel)) } },
    )
}
