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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.InventoryViewModel

/** The menu: search, the item list (built by InventoryListContent), add and edit dialog. */
@Composable
fun InventoryScreen(viewModel: InventoryViewModel = hiltViewModel()) {
    val items = viewModel.items.collectAsState()
    val query by viewModel.searchQuery.collectAsState()
    val editingItem = remember { mutableStateOf<InventoryItemEntity?>(null) }
    val showDialog = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize().padding(AppDimens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
        ) {
            OutlinedTextField(
                value = query,
                onValueChange = SearchQueryChanged(viewModel),
                label = { Text(stringResource(R.string.search)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            LazyColumn(
                modifier = Modifier.weight(1f, fill = false),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = InventoryListContent(items, editingItem, showDialog, viewModel),
            )
            if (items.value.isEmpty() && query.isBlank()) {
                Text(stringResource(R.string.no_inventory), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.no_inventory_hint), style = MaterialTheme.typography.bodySmall)
            }
        }
        FloatingActionButton(
            onClick = OpenNewItemDialog(editingItem, showDialog),
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
        ) {
            Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.add_item))
        }
    }

    if (showDialog.value) {
        InventoryItemDialog(editingItem.value, viewModel, onDismiss = { showDialog.value = false })
    }
}

/** Add (editing null) or edit dialog; the fields start from the edited item. */
@Composable
private fun InventoryItemDialog(editing: InventoryItemEntity?, viewModel: InventoryViewModel, onDismiss: () -> Unit) {
    val name = remember { mutableStateOf(editing?.name.orEmpty()) }
    val price = remember { mutableStateOf(editing?.price?.toString().orEmpty()) }
    val stock = remember { mutableStateOf(editing?.stock?.toString().orEmpty()) }
    val aliases = remember { mutableStateOf(editing?.let(viewModel::aliasesText).orEmpty()) }
    val onSave: (String, Double, Int, String) -> Unit = { n, p, s, a ->
        if (viewModel.saveItem(editing, n, p, s, a)) onDismiss()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(if (editing == null) R.string.add_item else R.string.edit_item)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(name.value, NameChanged(name), label = { Text(stringResource(R.string.item_name)) }, singleLine = true)
                OutlinedTextField(
                    price.value, PriceChanged(price),
                    label = { Text(stringResource(R.string.item_price)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                )
                OutlinedTextField(
                    stock.value, StockChanged(stock),
                    label = { Text(stringResource(R.string.item_stock)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
                OutlinedTextField(aliases.value, AliasesChanged(aliases), label = { Text(stringResource(R.string.item_aliases)) })
            }
        },
        confirmButton = {
            TextButton(onClick = SaveItemClick(onSave, name, price, stock, aliases), enabled = name.value.isNotBlank()) {
                Text(stringResource(R.string.save))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/**
 * The item row in the compiled calling form ItemCardContent uses (it passes the composer itself):
 * the composable body below runs with that composer.
 */
internal fun InventoryItemCard(
    item: InventoryItemEntity,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    composer: Composer,
    changed: Int,
) {
    // The compiler keeps this capture-free lambda as a ComposableLambda, whose five-argument
    // invoke takes the composer.
    (inventoryItemCardBody as ComposableLambda)(item, onEdit, onDelete, composer, changed)
}

private val inventoryItemCardBody: @Composable (InventoryItemEntity, () -> Unit, () -> Unit) -> Unit =
    { item, onEdit, onDelete -> InventoryItemCardContent(item, onEdit, onDelete) }

/** Name, price and stock; a tap edits, delete asks first. */
@Composable
private fun InventoryItemCardContent(item: InventoryItemEntity, onEdit: () -> Unit, onDelete: () -> Unit) {
    var confirmDelete by remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onEdit)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(AppDimens.cardPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(item.name, style = MaterialTheme.typography.titleMedium)
                Text(
                    "${stringResource(R.string.item_price)}: ${item.price} · ${stringResource(R.string.item_stock)}: ${item.stock}",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            TextButton(onClick = { confirmDelete = true }) { Text(stringResource(R.string.delete)) }
        }
    }
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text(stringResource(R.string.delete_item)) },
            text = { Text(stringResource(R.string.delete_item_confirm)) },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; onDelete() }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text(stringResource(R.string.cancel)) } },
        )
    }
}

/** Holds the list's header row, which InventoryListContent adds above the items. */
object InventoryListHeader {
    internal var content: @Composable LazyItemScope.() -> Unit = {
        Text(stringResource(R.string.inventory_title), style = MaterialTheme.typography.headlineLarge)
    }
}
