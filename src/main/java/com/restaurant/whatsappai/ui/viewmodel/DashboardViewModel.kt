/*
 * Builds the dashboard screen state and handles its buttons. At construction it starts an update
 * check and collects a merge of settings, license, connectivity, order counts, inventory and
 * recent chat messages. Each merged emission is joined with values read on the spot (pending
 * replies, permissions, service liveness, WhatsApp install, listener connection, send diagnostics)
 * into one DashboardUiState published through uiState. Those on-the-spot values refresh only when
 * one of the observed flows emits. The command methods write through the repositories or the
 * lifecycle. Start and stop also patch the state at once, and the next collected emission
 * overwrites that patch.
 */
package com.restaurant.whatsappai.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import com.restaurant.whatsappai.data.repository.OrderRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.license.LicenseState
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.notification.SendDiagnostics
import com.restaurant.whatsappai.service.AutoReplyLifecycle
import com.restaurant.whatsappai.update.AppUpdateManager
import com.restaurant.whatsappai.update.UpdateUiState
import com.restaurant.whatsappai.util.NetworkMonitor
import com.restaurant.whatsappai.util.NotificationListenerHelper
import com.restaurant.whatsappai.util.PackageInstallHelper
import com.restaurant.whatsappai.util.PermissionsCoordinator
import com.restaurant.whatsappai.util.ServiceRunningHelper
import com.restaurant.whatsappai.util.WhatsAppPackages
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val orderRepository: OrderRepository,
    private val inventoryRepository: InventoryRepository,
    private val chatMessageRepository: ChatMessageRepository,
    private val pendingReplyRepository: PendingReplyRepository,
    private val licenseManager: LicenseManager,
    private val networkMonitor: NetworkMonitor,
    private val serviceRunningHelper: ServiceRunningHelper,
    private val packageInstallHelper: PackageInstallHelper,
    private val autoReplyLifecycle: AutoReplyLifecycle,
    private val permissionsCoordinator: PermissionsCoordinator,
    private val appUpdateManager: AppUpdateManager
) : ViewModel() {

    /**
     * Holds the latest settings, license, connectivity and both order counts; the two counts
     * arrive as one pair from the nested combine and are unpacked here.
     */
    private data class CoreSlice(
        val settings: AppSettingsEntity,
        val license: LicenseState,
        val online: Boolean,
        val totalOrders: Int,
        val pendingOrders: Int
    )

    /**
     * Only the inventory size and the first five recent messages are read from this slice.
     */
    private data class ExtraSlice(
        val inventory: List<InventoryItemEntity>,
        val recent: List<ChatMessageEntity>
    )

    /**
     * Holds DashboardUiState defaults until every source flow has emitted once. Afterwards it is
     * written by the collector and by startService and stopService.
     */
    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /**
     * Passed straight through from the update manager, so update progress never goes through
     * uiState.
     */
    val updateState: StateFlow<UpdateUiState> = appUpdateManager.state

    init {
        // Runs in its own coroutine so the update check cannot delay the dashboard collector
        // below.
        viewModelScope.launch {
            appUpdateManager.checkForUpdate()
        }
        viewModelScope.launch {
        // combine emits only after each of its sources has produced a value, so one silent flow
        // keeps the whole dashboard at its defaults.
        val core = combine(
            settingsRepository.settings,
            licenseManager.licenseState,
            networkMonitor.isOnlineFlow(),
            combine(
                orderRepository.observeCount(),
                orderRepository.observePendingCount()
            ) { total, pending -> total to pending }
        ) { settings, license, isOnline, (totalOrders, pendingOrders) ->
            CoreSlice(
                settings, license, isOnline, totalOrders, pendingOrders
            )
        }

        val extras = combine(
            inventoryRepository.items,
            chatMessageRepository.observeRecentGlobal(limit = 8)
        ) { inv, recent ->
            ExtraSlice(inv, recent)
        }

        // distinctUntilChanged compares the pair of data classes by equals. Values read inside
        // collect are not part of that comparison, so a change in one of them alone does not rerun
        // the block.
        combine(core, extras) { c, extra -> c to extra }
            .distinctUntilChanged()
            .collect { (c, extra) ->
                val settings = c.settings
                val whatsappPkg = settings.whatsappPackage
                // A one-off count taken at emission time rather than an observed flow.
                val pendingReplies = pendingReplyRepository.countPending()
                val permsSnap = permissionsCoordinator.snapshot()
                // The warning shows if battery optimization is still on, or an OEM step is
                // required and not yet acknowledged. For example, optimization disabled with an
                // OEM step required but unacknowledged gives true.
                val batteryWarn = !permsSnap.batteryOptimizationDisabled ||
                    (permsSnap.requiresOemStep && !permsSnap.oemBackgroundStepAcknowledged)
                // Running only when the user enabled the service and
                // the service is actually alive in this process.
                val live = settings.backgroundServiceEnabled &&
                    serviceRunningHelper.isAutoReplyServiceRunning()

                val newState = DashboardUiState(
                    isServiceRunning = live,
                    awayModeManual = settings.awayModeManual,
                    isOnline = c.online,
                    isLicenseActive = c.license.isActive,
                    licenseExpiresAt = c.license.expiresAt,
                    totalOrders = c.totalOrders,
                    pendingOrders = c.pendingOrders,
                    inventoryCount = extra.inventory.size,
                    whatsappPackage = whatsappPkg,
                    whatsappPackageLabel = WhatsAppPackages.displayLabel(whatsappPkg),
                    isWhatsAppInstalled = packageInstallHelper.isInstalled(whatsappPkg),
                    recentActivity = extra.recent.take(5).map { it.toActivityLine() },
                    listenerConnected = NotificationListenerHelper.isConnected(),
                    pendingReplyCount = pendingReplies,
                    lastSendDiagnostic = SendDiagnostics.dashboardLine(),
                    aiDiagnostic = SendDiagnostics.aiDashboardLine(),
                    notifyDiagnostic = SendDiagnostics.notifyDashboardLine(),
                    lastAiLatencyMs = SendDiagnostics.lastAiLatencyMs(),
                    orderModeEnabled = settings.orderModeEnabled,
                    batteryWarning = batteryWarn,
                    // Subscription quota widget.
                    planId = c.license.planId,
                    msgUsed = c.license.msgUsed,
                    msgLimit = c.license.msgLimit,
                    quotaWarnVisible = c.license.quotaWarn || c.license.quotaExhausted,
                    quotaExhaustedVisible = c.license.quotaExhausted,
                )
                // Skip identical states so collectors don't recompose
                // for nothing.
                if (newState != _uiState.value) {
                    _uiState.value = newState
                }
            }
        }
    }

    /**
     * Turns a stored message into a dashboard row holding its direction and a preview capped at 80
     * characters.
     */
    private fun ChatMessageEntity.toActivityLine(): ActivityLine {
        val dir = when (direction) {
            "IN" -> "IN"
            "OUT" -> "OUT"
            else -> direction
        }
        // For a 100-character message the preview is its first 80 characters plus "…". A message
        // of exactly 80 characters gets no ellipsis.
        val text = message.take(80)
        return ActivityLine(
            direction = dir,
            preview = if (message.length > 80) "$text…" else text
        )
    }

    /**
     * Reads the current settings and writes back a copy with the manual away flag flipped.
     * Switching away on also forces awayMessageEnabled to true. Switching it off leaves
     * awayMessageEnabled as it was.
     */
    fun toggleAwayMode() {
        viewModelScope.launch {
            val settings = settingsRepository.getSettings()
            val next = !settings.awayModeManual
            settingsRepository.updateSettings(
                settings.copy(
                    awayModeManual = next,
                    awayMessageEnabled = if (next) true else settings.awayMessageEnabled
                )
            )
        }
    }

    fun startService() {
        viewModelScope.launch {
            // The optimistic flag is set only after startProcessing returns, inside the same
            // coroutine.
            autoReplyLifecycle.startProcessing()
            // Optimistic update; the combined flow above corrects it
            // on its next emission.
            _uiState.value = _uiState.value.copy(isServiceRunning = true)
        }
    }

    fun stopService() {
        viewModelScope.launch {
            // Once processing stops, running is shown as false. A later emission keeps it false
            // unless the service still reports itself running with backgroundServiceEnabled set.
            autoReplyLifecycle.stopProcessing()
            _uiState.value = _uiState.value.copy(isServiceRunning = false)
        }
    }

    fun installAppUpdate() {
        // Launched in viewModelScope, so the download is cancelled if this ViewModel is cleared.
        viewModelScope.launch { appUpdateManager.downloadAndInstall() }
    }

}
