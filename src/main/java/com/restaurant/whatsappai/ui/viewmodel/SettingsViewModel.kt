/*
 * Backs the settings screen. uiState merges the stored settings row with state only this ViewModel
 * holds: the installed WhatsApp apps, the send helper and the connection test. A change to either
 * side emits a new state. Every write to the row passes through writeLock so read-modify-write
 * steps cannot interleave. Switching the WhatsApp app also resets sessions and caches.
 */
package com.restaurant.whatsappai.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ai.LanguagePivotService
import com.restaurant.whatsappai.ai.OpenRouterService
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.repository.ChatMessageRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.merge.MessageMergeDebouncer
import com.restaurant.whatsappai.notification.WhatsAppSendAccessibilityService
import com.restaurant.whatsappai.service.AutoReplyLifecycle
import com.restaurant.whatsappai.service.MessagePipeline
import com.restaurant.whatsappai.service.SessionResetHelper
import com.restaurant.whatsappai.util.PackageInstallHelper
import com.restaurant.whatsappai.util.WhatsAppPackages
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

data class SettingsUiState(
    /** Null until the stored settings are first read. */
    val settings: AppSettingsEntity? = null,
    val connectionTesting: Boolean = false,
    val connectionResult: String? = null,
    val messengerInstalled: Boolean = false,
    val businessInstalled: Boolean = false,
    val sendHelperEnabled: Boolean = false,
)

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: SettingsRepository,
    private val licenseManager: LicenseManager,
    private val messagePipeline: MessagePipeline,
    private val mergeDebouncer: MessageMergeDebouncer,
    private val packageInstallHelper: PackageInstallHelper,
    private val autoReplyLifecycle: AutoReplyLifecycle,
    private val languagePivotService: LanguagePivotService,
    private val chatMessageRepository: ChatMessageRepository,
    private val sessionResetHelper: SessionResetHelper,
    private val openRouterService: OpenRouterService,
) : ViewModel() {

    /**
     * The settings field here is never set. The combine below fills it from the repository on each
     * emission.
     */
    private val local = MutableStateFlow(SettingsUiState())

    /**
     * Started eagerly at construction, so a screen that subscribes later still gets the latest row
     * at once.
     */
    val uiState: StateFlow<SettingsUiState> =
        combine(settingsRepository.settings, local) { settings, state -> state.copy(settings = settings) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, SettingsUiState())

    // Every change is a read-modify-write of the one settings row; the lock keeps two quick
    // changes from overwriting each other.
    private val writeLock = Mutex()

    /**
     * Fills the installed-app and send-helper flags at once, since local starts with all of them
     * false.
     */
    init {
        refresh()
    }

    /** Re-reads what can change outside the app: installed WhatsApp apps and the send helper. */
    fun refresh() {
        local.update {
            it.copy(
                messengerInstalled = packageInstallHelper.isInstalled(WhatsAppPackages.CONSUMER),
                businessInstalled = packageInstallHelper.isInstalled(WhatsAppPackages.BUSINESS),
                sendHelperEnabled = WhatsAppSendAccessibilityService.isEnabled(context),
            )
        }
    }

    /**
     * The row is read, transformed and written inside the lock, so two quick calls are applied one
     * after the other. Because transform may suspend, a slow transform holds the lock and delays
     * every other write.
     */
    fun updateField(transform: suspend (AppSettingsEntity) -> AppSettingsEntity) {
        viewModelScope.launch {
            writeLock.withLock { settingsRepository.updateSettings(transform(settingsRepository.getSettings())) }
        }
    }

    fun saveAssistantName(name: String) = updateField { it.copy(aiAssistantName = name) }

    /**
     * The lifecycle stores the flag itself, then starts or stops the auto-reply service; under the
     * same lock, since its write is a read-modify-write of the row too.
     */
    fun setBackgroundServiceEnabled(enabled: Boolean) {
        viewModelScope.launch {
            writeLock.withLock { if (enabled) autoReplyLifecycle.startProcessing() else autoReplyLifecycle.stopProcessing() }
        }
    }

    /** Chats are kept per WhatsApp app, so switching apps starts every conversation afresh. */
    fun setWhatsappPackage(packageName: String) {
        viewModelScope.launch {
            // The compare and the write happen under the lock, so the decision uses the row as it
            // is at that moment. changed is true only when the new package differs from the stored
            // one.
            val changed = writeLock.withLock {
                val current = settingsRepository.getSettings()
                if (current.whatsappPackage != packageName) {
                    settingsRepository.updateSettings(current.copy(whatsappPackage = packageName))
                }
                current.whatsappPackage != packageName
            }
            // The resets run outside the lock and only on a real change, so picking the app that
            // is already selected keeps existing conversations.
            if (changed) {
                sessionResetHelper.resetAllSessions()
                settingsRepository.clearSessionCaches()
            }
        }
    }

    fun testOpenRouterConnection() {
        // A tap while a test is running is ignored, so only one request is out at a time.
        if (local.value.connectionTesting) return
        local.update { it.copy(connectionTesting = true, connectionResult = null) }
        viewModelScope.launch {
            // The result reads as the connection_success text plus ": " and the value, or the
            // connection_failed text plus the exception's message, which is empty when there is
            // none.
            val result = openRouterService.testConnection().fold(
                onSuccess = { "${context.getString(R.string.connection_success)}: $it" },
                onFailure = { "${context.getString(R.string.connection_failed)}: ${it.message.orEmpty()}" },
            )
            // Clearing connectionTesting allows another test. The result stays shown until the
            // next test sets it back to null.
            local.update { it.copy(connectionTesting = false, connectionResult = result) }
        }
    }
}
