/*
 * Shows restaurant orders from OrdersViewModel, with status filter chips, a short-lived action
 * message and one card per order offering confirm, reject and delete. OrdersScreen collects the
 * view model's flows, parses each order's itemsJson with one remembered Gson into OrderItem lists,
 * and passes those lists and the deals map to OrderCard. OrderCard turns the items into display
 * lines through expandOrderItemLines, where a deal item looks up its description in dealsById and
 * adds one indented sub-line per expanded entry. Button presses go back to the view model as
 * callbacks, and busyOrderId disables the buttons of the order being processed.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.engine.DealOrderDisplay
import com.restaurant.whatsappai.engine.OrderItem
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.OrdersViewModel
import com.restaurant.whatsappai.util.OrderCustomerLabel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay

/**
 * The cap applies to lines after expansion, so a deal's sub-lines count toward the 50 along with
 * its header line.
 */
private const val MAX_VISIBLE_ORDER_ITEMS = 50

@Composable
fun OrdersScreen(viewModel: OrdersViewModel = hiltViewModel()) {
    val orders by viewModel.orders.collectAsState()
    val filter by viewModel.filter.collectAsState()
    val dealsById by viewModel.dealsById.collectAsState()
    val busyOrderId by viewModel.busyOrderId.collectAsState()
    val actionMessage by viewModel.actionMessage.collectAsState()
    // Remembered so that one Gson instance parses every order's JSON across recompositions.
    val gson = remember { Gson() }
    // The effect is keyed on the message, so a new message cancels the pending delay and restarts
    // the 3.5 second timer. A null message only ends the effect.
    LaunchedEffect(actionMessage) {
        if (actionMessage != null) {
            delay(3500)
            viewModel.clearActionMessage()
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(AppDimens.screenPadding)) {
        Text(stringResource(R.string.orders_title), style = MaterialTheme.typography.headlineLarge)

        actionMessage?.let { msg ->
            Text(
                msg,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }

        Row(
            modifier = Modifier.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The keys are raw strings passed to setFilter, and a chip is selected by equality
            // with the view model's filter, so a filter value outside these four leaves no chip
            // selected.
            listOf(
                "all" to R.string.filter_all,
                "pending" to R.string.filter_pending,
                "confirmed" to R.string.filter_confirmed,
                "rejected" to R.string.filter_rejected,
            ).forEach { (key, labelRes) ->
                FilterChip(
                    selected = filter == key,
                    onClick = { viewModel.setFilter(key) },
                    label = { Text(stringResource(labelRes)) },
                )
            }
        }

        if (orders.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(stringResource(R.string.no_orders), style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.no_orders_hint))
                Text(
                    stringResource(R.string.no_orders_enable_order_mode),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Keying by order id keeps each card's remembered expand and dialog state with its
                // order when the list reorders. Parsing is not memoized, so it runs each time this
                // item recomposes.
                items(orders, key = { it.id }) { order ->
                    val items = parseOrderItems(gson, order.itemsJson)
                    // Confirm sends the parsed items along with the order, while reject and delete
                    // need only the order.
                    OrderCard(
                        order = order,
                        items = items,
                        dealsById = dealsById,
                        busy = busyOrderId == order.id,
                        onConfirm = { viewModel.confirmOrder(order, items) },
                        onReject = { viewModel.rejectOrder(order) },
                        onDelete = { viewModel.deleteOrder(order) },
                    )
                }
            }
        }
    }
}

/**
 * Any exception from Gson, and a null result, both become an empty list. OrderCard then tells a
 * failed parse apart from a real empty list by checking the raw JSON.
 */
private fun parseOrderItems(gson: Gson, itemsJson: String): List<OrderItem> {
    // The anonymous TypeToken subclass keeps the generic List<OrderItem> type, which a plain class
    // literal would lose to erasure.
    val type = object : TypeToken<List<OrderItem>>() {}.type
    return try {
        gson.fromJson(itemsJson, type) ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }
}

@Composable
private fun OrderCard(
    order: OrderEntity,
    items: List<OrderItem>,
    dealsById: Map<Long, DealEntity>,
    busy: Boolean = false,
    onConfirm: () -> Unit = {},
    onReject: () -> Unit = {},
    onDelete: () -> Unit = {},
) {
    // Both flags are remembered with order.id as the key, so they reset to false if this slot is
    // reused for a different order.
    var showAllItems by remember(order.id) { mutableStateOf(false) }
    var showDeleteDialog by remember(order.id) { mutableStateOf(false) }
    // Status is compared without regard to case. Only a pending order gets Confirm and Reject.
    // Only a confirmed order gets the secondary-container chip, and every other status, rejected
    // included, shares the surfaceVariant colors.
    val pending = order.status.equals("pending", ignoreCase = true)
    val confirmed = order.status.equals("confirmed", ignoreCase = true)
    val statusChipColors = when {
        confirmed -> AssistChipDefaults.assistChipColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            labelColor = MaterialTheme.colorScheme.onSecondaryContainer,
        )
        else -> AssistChipDefaults.assistChipColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            labelColor = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(modifier = Modifier.padding(AppDimens.cardPadding)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Order #${order.id}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                // The chip only labels the status, because its click handler does nothing.
                AssistChip(
                    onClick = {},
                    label = { Text(order.status) },
                    colors = statusChipColors,
                )
            }

            Spacer(Modifier.height(4.dp))

            OrderCustomerLabel.uiLines(order).forEach { line ->
                Text(line, style = MaterialTheme.typography.bodyMedium)
            }

            // A blank areaName shows the pending-area string in the error color, which marks
            // orders that still lack a delivery address.
            Text(
                text = if (order.areaName.isNotBlank()) "Address: ${order.areaName}" else stringResource(R.string.order_area_pending),
                style = MaterialTheme.typography.bodyMedium,
                color = if (order.areaName.isBlank()) {
                    MaterialTheme.colorScheme.error
                } else {
                    MaterialTheme.colorScheme.onSurface
                },
            )

            HorizontalDivider(Modifier.padding(vertical = 8.dp))

            if (items.isNotEmpty()) {
                Text(
                    "Items",
                    style = MaterialTheme.typography.labelLarge,
                )
                Spacer(Modifier.height(4.dp))
                // Example: 60 expanded lines while collapsed gives lines of size 50 and
                // hiddenCount 10, shown as "+10 more". Once expanded, hiddenCount is 0 and the
                // toggle reads "Show less".
                val expandedLines = expandOrderItemLines(items, dealsById)
                val lines = if (showAllItems) expandedLines else expandedLines.take(MAX_VISIBLE_ORDER_ITEMS)
                val hiddenCount = expandedLines.size - lines.size
                lines.forEach { line ->
                    val isSub = line.trimStart().startsWith("–") || line.trimStart().startsWith("-")
                    Text(
                        line,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (isSub) {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                    )
                }
                // The toggle appears only when the expanded lines exceed the cap, so shorter
                // orders always show every line.
                if (expandedLines.size > MAX_VISIBLE_ORDER_ITEMS) {
                    Text(
                        if (showAllItems) "Show less" else "+$hiddenCount more",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .clickable { showAllItems = !showAllItems },
                    )
                }
            } else if (order.itemsJson.isNotBlank() && order.itemsJson != "[]") {
                Text("Items: (could not parse)", color = MaterialTheme.colorScheme.error)
            }

            Spacer(Modifier.height(8.dp))
            // "%.0f" rounds the total to whole rupees, so 1249.5 is shown as "1250". It uses the
            // default locale's digits.
            Text(
                "${stringResource(R.string.order_total)}: Rs ${"%.0f".format(order.totalAmount)}",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // createdAt is read as epoch milliseconds. The text is rebuilt only when that value
            // changes. It uses English month names and the device's default time zone.
            val createdText = remember(order.createdAt) {
                SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.ENGLISH).format(Date(order.createdAt))
            }
            Text(
                createdText,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            // Confirm and Reject are both disabled while busy is true, which blocks a second
            // action on the same order while the first is still in progress.
            if (pending) {
                Spacer(Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                    ) { Text("Confirm") }
                    OutlinedButton(
                        onClick = onReject,
                        modifier = Modifier.weight(1f),
                        enabled = !busy,
                    ) { Text("Reject") }
                }
            }

            Spacer(Modifier.height(8.dp))
            // Delete is offered for every status, but it only opens a confirmation dialog and does
            // not delete at once.
            OutlinedButton(
                onClick = { showDeleteDialog = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
            ) { Text("Delete") }

            if (showDeleteDialog) {
                // Dismissing the dialog, whether by tapping outside it or pressing Cancel, only
                // clears the flag. onDelete runs only from the confirm button, after the dialog is
                // closed.
                AlertDialog(
                    onDismissRequest = { showDeleteDialog = false },
                    title = { Text("Delete order #${order.id}?") },
                    text = { Text("This order will be removed permanently.") },
                    confirmButton = {
                        TextButton(onClick = {
                            showDeleteDialog = false
                            onDelete()
                        }) { Text("Delete") }
                    },
                    dismissButton = {
                        TextButton(onClick = { showDeleteDialog = false }) { Text("Cancel") }
                    },
                )
            }
        }
    }
}

/**
 * Builds one "•" header line per item, showing name, quantity and line total (price times
 * quantity). For example, price 450 with quantity 2 gives "Rs 900". An item with a dealId gets a
 * "DEAL" header, followed by an indented line for each entry that
 * DealOrderDisplay.expandDescription returns from the deal's description. If the deal is missing
 * from dealsById, expandDescription receives an empty description. Lines keep the item order.
 */
private fun expandOrderItemLines(
    items: List<OrderItem>,
    dealsById: Map<Long, DealEntity>,
): List<String> {
    val lines = mutableListOf<String>()
    items.forEach { item ->
        val dealId = item.dealId
        if (dealId != null) {
            val desc = dealsById[dealId]?.description.orEmpty()
            // Item names are trimmed so that stray spaces in the parsed JSON do not shift the line
            // layout.
            lines += "• DEAL ${item.name.trim()} x${item.quantity} — Rs ${"%.0f".format(item.price * item.quantity)}"
            DealOrderDisplay.expandDescription(desc).forEach { subLine ->
                lines += "  – $subLine"
            }
        } else {
            lines += "• ${item.name.trim()} x${item.quantity} — Rs ${"%.0f".format(item.price * item.quantity)}"
        }
    }
    return lines
}
