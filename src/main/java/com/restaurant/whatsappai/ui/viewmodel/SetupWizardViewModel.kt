/*
 * Runs the first-run wizard. refresh rebuilds uiState from the permission snapshot, whether the AI
 * and speech keys are stored, and whether the chosen WhatsApp app is installed. Saving a key or
 * acknowledging the OEM step writes first and then refreshes, so the screen shows the new state.
 * finish proceeds only while canFinish holds: it stores the completion flag and starts the message
 * pipeline before handing control back.
 */
package com.restaurant.whatsappai.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.security.SecurePrefsManager
import com.restaurant.whatsappai.service.MessagePipeline
import com.restaurant.whatsappai.util.PackageInstallHelper
import com.restaurant.whatsappai.util.PermissionsCoordinator
import com.restaurant.whatsappai.util.PermissionsSnapshot
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class SetupWizardUiState(
    val permissions: PermissionsSnapshot = PermissionsSnapshot(),
    val apiKeySet: Boolean = false,
    val speechKeySet: Boolean = false,
    val whatsappInstalled: Boolean = false,
) {
    /** Without notification access no message arrives, and without an AI key none is answered. */
    val canFinish: Boolean get() = permissions.notificationListenerEnabled && apiKeySet
}

@HiltViewModel
class SetupWizardViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val permissionsCoordinator: PermissionsCoordinator,
    private val securePrefs: SecurePrefsManager,
    private val settingsRepository: SettingsRepository,
    private val messagePipeline: MessagePipeline,
) : ViewModel() {

    /**
     * Every flag starts false, so canFinish stays false until the first refresh completes.
     */
    private val _uiState = MutableStateFlow(SetupWizardUiState())
    val uiState: StateFlow<SetupWizardUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    /** Re-reads every step; the screen calls it whenever it resumes from a system settings page. */
    fun refresh() {
        // Launched because reading the settings row suspends. The state is replaced as one value,
        // so the screen never sees half-updated fields.
        viewModelScope.launch {
            val whatsappPackage = settingsRepository.getSettings().whatsappPackage
            _uiState.value = SetupWizardUiState(
                permissions = permissionsCoordinator.snapshot(),
                apiKeySet = !securePrefs.getApiKey().isNullOrBlank(),
                speechKeySet = !securePrefs.getGoogleSpeechApiKey().isNullOrBlank(),
                whatsappInstalled = PackageInstallHelper(context).isInstalled(whatsappPackage),
            )
        }
    }

    fun saveApiKey(key: String) {
        // A blank key is ignored and leaves any stored key as it is. Otherwise surrounding spaces
        // are trimmed before storing.
        if (key.isBlank()) return
        securePrefs.setApiKey(key.trim())
        refresh()
    }

    fun saveGoogleSpeechKey(key: String) {
        // Same rules as saveApiKey. The speech key is not part of canFinish.
        if (key.isBlank()) return
        securePrefs.setGoogleSpeechApiKey(key.trim())
        refresh()
    }

    fun acknowledgeOemStep() {
        permissionsCoordinator.acknowledgeOemStep()
        refresh()
    }

    /** Stores the flag MainActivity reads, wires the message pipeline, then leaves the wizard. */
    fun finish(onSetupComplete: () -> Unit) {
        // Checks the last refreshed state rather than the system, so a permission revoked since
        // that refresh is not seen here.
        if (!_uiState.value.canFinish) return
        securePrefs.putString(KEY_SETUP_COMPLETE, "1")
        messagePipeline.start()
        onSetupComplete()
    }

    companion object {
        /** SecurePrefs key of the setup-complete flag ("1" once finished), shared with MainActivity. */
        const val KEY_SETUP_COMPLETE = "setup_complete"

        /**
         * Anything other than exactly "1", including a missing value, counts as not complete.
         */
        fun isSetupComplete(securePrefs: SecurePrefsManager): Boolean = securePrefs.getString(KEY_SETUP_COMPLETE) == "1"
    }
}
