/*
 * Renders the dashboard as one scrolling column of cards built from three state snapshots: the
 * dashboard view model's `uiState` and `updateState`, and the permissions view model's `uiState`.
 * The composable keeps no state of its own apart from the scroll position. Each card or line
 * appears or hides only from fields in those snapshots, so any new emission recomposes the
 * affected parts. Actions go out on two routes: install, start, stop and away mode call into the
 * dashboard view model directly, while opening permissions and managing the plan are handed back
 * to the caller through the two lambda parameters.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.license.PlanDisplayNames
import com.restaurant.whatsappai.ui.components.PermissionsPanel
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.DashboardViewModel
import com.restaurant.whatsappai.ui.viewmodel.PermissionsViewModel

/**
 * Both callback parameters default to empty lambdas, so a caller that passes nothing gets
 * permission and plan buttons that render and respond to taps but do nothing. The view model
 * defaults to a Hilt-provided instance, so callers normally omit it.
 */
@Composable
fun DashboardScreen(
    viewModel: DashboardViewModel = hiltViewModel(),
    onOpenPermissions: () -> Unit = {},
    onManagePlan: () -> Unit = {},
) {
    // `collectAsState()` is called with no initial value, which the Compose API allows only on a
    // `StateFlow`. Each read of `uiState` or `updateState` below therefore sees the flow's current
    // value, and a new emission recomposes the readers.
    val uiState by viewModel.uiState.collectAsState()
    val updateState by viewModel.updateState.collectAsState()
    // The permissions view model is fetched here rather than taken as a parameter. The same
    // instance feeds both the warning card's `snapshot` and the `PermissionsPanel` at the bottom,
    // so the two always reflect one state.
    val permissionsViewModel: PermissionsViewModel = hiltViewModel()
    val permissionsState by permissionsViewModel.uiState.collectAsState()
    // `verticalScroll` comes before `padding`, so the padding sits inside the scrolled content and
    // scrolls away with it. `spacedBy` adds `sectionSpacing` only between children actually
    // emitted, so hidden cards leave no gap.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(AppDimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
    ) {
        Text(
            text = stringResource(R.string.dashboard_title),
            style = MaterialTheme.typography.headlineLarge,
        )

        // The update card exists only while `updateState.available` is true. Its heading falls
        // back to a fixed English string when `message` is null.
        if (updateState.available) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                ),
            ) {
                Column(
                    modifier = Modifier.padding(AppDimens.cardPadding),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = updateState.message ?: "Update available",
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = "Safe in-place update — your orders and settings stay on this phone.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The button is disabled while `installing` is true, so repeated taps cannot
                    // call `installAppUpdate` again until that flag drops. The label switches on
                    // the same flag.
                    Button(
                        onClick = viewModel::installAppUpdate,
                        enabled = !updateState.installing,
                    ) {
                        Text(
                            if (updateState.installing) "Downloading…"
                            else "Download & install update",
                        )
                    }
                }
            }
        }

        // This single line picks between two localized strings on `orderModeEnabled`; no other
        // card on this screen reads that flag.
        Text(
            text = if (uiState.orderModeEnabled) stringResource(R.string.dashboard_mode_order) else stringResource(R.string.dashboard_mode_friend),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.primary,
        )

        // The background-risk warning is a plain error-coloured card with no action. It is shown
        // only while `batteryWarning` is true.
        if (uiState.batteryWarning) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer,
                ),
            ) {
                Text(
                    text = stringResource(R.string.dashboard_background_risk),
                    modifier = Modifier.padding(AppDimens.cardPadding),
                    color = MaterialTheme.colorScheme.onErrorContainer,
                )
            }
        }

        // The permissions warning appears whenever the snapshot reports anything not granted.
        // `missingCount` is passed as the format argument, so a snapshot with 2 missing
        // permissions formats `permissions_missing_count` with 2.
        if (!permissionsState.snapshot.allGranted) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer,
                ),
            ) {
                Column(
                    modifier = Modifier.padding(AppDimens.cardPadding),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = stringResource(R.string.permissions_warning_title),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onErrorContainer,
                    )
                    Text(
                        text = stringResource(
                            R.string.permissions_missing_count,
                            permissionsState.snapshot.missingCount,
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onErrorContainer,
                    )
                    Button(
                        onClick = onOpenPermissions,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(stringResource(R.string.open_permissions_screen))
                    }
                }
            }
        }

        // The listening card uses the human label in its heading. The not-installed line below
        // uses the raw `whatsappPackage` value instead, so the user sees the exact package that
        // was checked.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.primaryContainer,
            ),
        ) {
            Column(
                modifier = Modifier.padding(AppDimens.cardPadding),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = stringResource(
                        R.string.dashboard_listening_on,
                        uiState.whatsappPackageLabel,
                    ),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                )
                if (!uiState.isWhatsAppInstalled) {
                    Text(
                        text = stringResource(
                            R.string.whatsapp_package_not_installed,
                            uiState.whatsappPackage,
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Both the text and its colour key on `listenerConnected`. A disconnected listener
                // therefore shows the disconnected string in the error colour, and a connected one
                // uses the normal on-container colour.
                Text(
                    text = if (uiState.listenerConnected) {
                        stringResource(R.string.dashboard_listener_connected)
                    } else {
                        stringResource(R.string.dashboard_listener_disconnected)
                    },
                    style = MaterialTheme.typography.bodySmall,
                    color = if (uiState.listenerConnected) {
                        MaterialTheme.colorScheme.onPrimaryContainer
                    } else {
                        MaterialTheme.colorScheme.error
                    },
                )
                // The pending-replies line shows only for a count above zero. A count of 3 formats
                // `dashboard_pending_replies` with 3, while 0 or a negative value hides the line
                // entirely.
                if (uiState.pendingReplyCount > 0) {
                    Text(
                        text = stringResource(
                            R.string.dashboard_pending_replies,
                            uiState.pendingReplyCount,
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                if (uiState.quotaExhaustedVisible) {
                    Text(
                        text = stringResource(R.string.quota_exhausted_banner),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // `lastSendDiagnostic` and `aiDiagnostic` below are nullable strings shown
                // verbatim in the error colour. A null value emits no `Text` and so adds no
                // spacing.
                uiState.lastSendDiagnostic?.let { line ->
                    Text(
                        text = line,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Latency is printed only when above zero; 0 or below hides the line. A value of
                // 850 is passed as the format argument of `dashboard_ai_latency`.
                if (uiState.lastAiLatencyMs > 0) {
                    Text(
                        text = stringResource(
                            R.string.dashboard_ai_latency,
                            uiState.lastAiLatencyMs,
                        ),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                    )
                }
                uiState.aiDiagnostic?.let { line ->
                    Text(
                        text = line,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(AppDimens.cardPadding),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = stringResource(R.string.dashboard_recent_activity),
                    style = MaterialTheme.typography.titleMedium,
                )
                // An empty list shows the placeholder string instead of the entries. Otherwise
                // each entry becomes one line of the form direction, colon, preview, using each
                // field's string form.
                if (uiState.recentActivity.isEmpty()) {
                    Text(
                        text = stringResource(R.string.dashboard_no_activity),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                } else {
                    // Every entry in `recentActivity` is composed inside the scrolling column,
                    // with no cap or lazy list here. The list's length directly sets how many
                    // lines this card draws.
                    uiState.recentActivity.forEach { line ->
                        Text(
                            text = "${line.direction}: ${line.preview}",
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(),
        ) {
            Column(
                modifier = Modifier.padding(AppDimens.cardPadding),
            ) {
                Text(
                    text = stringResource(R.string.license_status),
                    style = MaterialTheme.typography.titleMedium,
                )
                // The active or inactive label depends only on `isLicenseActive`. The expiry line
                // below is independent of it and shows whenever `licenseExpiresAt` is non-null.
                Text(
                    text = if (uiState.isLicenseActive) {
                        stringResource(R.string.license_active)
                    } else {
                        stringResource(R.string.license_inactive)
                    },
                )
                uiState.licenseExpiresAt?.let {
                    Text(
                        text = stringResource(R.string.license_expires, it),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The usage block and everything nested in it depend on `msgLimit` being above
                // zero. With `msgUsed` 40 and `msgLimit` 100 it formats `plan_usage` with 40 and
                // 100. With a limit of 0, the plan label and quota warning stay hidden even if
                // `planId` is set or `quotaWarnVisible` is true.
                if (uiState.msgLimit > 0) {
                    Text(
                        text = stringResource(
                            R.string.plan_usage,
                            uiState.msgUsed,
                            uiState.msgLimit,
                        ),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // `isNotBlank` skips both empty and whitespace-only ids. Any other id goes
                    // through `PlanDisplayNames.label` before being formatted into
                    // `plan_active_label`.
                    if (uiState.planId.isNotBlank()) {
                        Text(
                            text = stringResource(
                                R.string.plan_active_label,
                                PlanDisplayNames.label(uiState.planId),
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                    // The quota warning here is separate from `quotaExhaustedVisible` in the
                    // listening card. Each has its own flag and can show independently of the
                    // other.
                    if (uiState.quotaWarnVisible) {
                        Text(
                            text = stringResource(R.string.plan_quota_warn),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
                // The manage-plan button is drawn regardless of license state or limit. It just
                // calls the caller-supplied `onManagePlan`.
                OutlinedButton(
                    onClick = onManagePlan,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(stringResource(R.string.plan_manage))
                }
            }
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(AppDimens.cardPadding),
            ) {
                Text(
                    text = stringResource(R.string.service_status),
                    style = MaterialTheme.typography.titleMedium,
                )
                // The status text and both buttons below key on the same `isServiceRunning` flag,
                // so the card stays consistent within one recomposition.
                Text(
                    text = if (uiState.isServiceRunning) {
                        stringResource(R.string.service_running)
                    } else {
                        stringResource(R.string.service_stopped)
                    },
                )
                Spacer(Modifier.height(8.dp))
                // Start is enabled only when the service is not running and stop only when it is,
                // so exactly one of the two buttons is enabled at any time. After a tap, the
                // buttons change only once `uiState` reports the new running state.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(
                        onClick = viewModel::startService,
                        enabled = !uiState.isServiceRunning,
                    ) { Text(stringResource(R.string.start_service)) }
                    OutlinedButton(
                        onClick = viewModel::stopService,
                        enabled = uiState.isServiceRunning,
                    ) { Text(stringResource(R.string.stop_service)) }
                }
            }
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppDimens.cardPadding),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The caption mirrors the switch's `checked` value. Both read `awayModeManual`, so
                // the text and the switch change together.
                Column {
                    Text(
                        text = stringResource(R.string.away_mode),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = if (uiState.awayModeManual) {
                            stringResource(R.string.away_mode_on)
                        } else {
                            stringResource(R.string.away_mode_off)
                        },
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The switch is driven only by uiState.awayModeManual. A tap flips the stored
                // flag through ToggleAwayModeAction, and the switch moves only once that flag changes in
                // uiState.
                Switch(
                    checked = uiState.awayModeManual,
                    onCheckedChange = ToggleAwayModeAction(viewModel),
                )
            }
        }

        // Each stats line concatenates a localized label, a literal colon and space, and the raw
        // number, rather than using a format string. For example, 12 total orders yields the
        // `total_orders` string followed by ": 12".
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(AppDimens.cardPadding),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = stringResource(R.string.quick_stats),
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(text = stringResource(R.string.total_orders) + ": ${uiState.totalOrders}")
                Text(text = stringResource(R.string.pending_orders) + ": ${uiState.pendingOrders}")
                Text(text = stringResource(R.string.inventory_items) + ": ${uiState.inventoryCount}")
                // The online or offline text reads only `isOnline`; nothing else on this screen
                // depends on it.
                Text(
                    text = if (uiState.isOnline) {
                        stringResource(R.string.network_online)
                    } else {
                        stringResource(R.string.network_offline)
                    },
                )
            }
        }

        // The panel is given the same `permissionsViewModel` read at the top, a bare `Modifier`,
        // and two positional `true` flags. Its contents and the warning card above therefore track
        // one permissions state.
        PermissionsPanel(permissionsViewModel, Modifier, true, true)
    }
}
