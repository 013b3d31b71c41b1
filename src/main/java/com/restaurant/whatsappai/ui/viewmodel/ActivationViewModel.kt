/*
 * Drives the activation screen: it loads the plan list, builds a WhatsApp link to ask support for
 * a code, and activates either a free trial or a pasted support code. All screen state lives in
 * one ActivationUiState held in a MutableStateFlow, changed only through update with copies. Both
 * activation paths share runActivation. It sets loading, runs the licence call in viewModelScope,
 * and on success sets up default settings before calling back. Failures from any call become a
 * user-facing message through messageFor.
 */
package com.restaurant.whatsappai.ui.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.license.LicenseError
import com.restaurant.whatsappai.license.LicenseException
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.license.LicenseState
import com.restaurant.whatsappai.license.PlanInfo
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * supportCode mirrors the code field. errorMessage is cleared by selectPlan, onSupportCodeChange
 * and each activation attempt. statusMessage is cleared only by a new activation attempt.
 */
data class ActivationUiState(
    val plansLoading: Boolean = false,
    val plans: List<PlanInfo> = emptyList(),
    val trial: PlanInfo? = null,
    val isLoading: Boolean = false,
    val selectedPlanId: String? = null,
    val errorMessage: String? = null,
    val statusMessage: String? = null,
    val supportCode: String = "",
)

/**
 * Plan choice, free trial and support-code activation. Every licence call goes through
 * LicenseManager, so a success here is the server's answer and nothing else.
 */
@HiltViewModel
class ActivationViewModel @Inject constructor(
    private val licenseManager: LicenseManager,
    private val settingsRepository: SettingsRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ActivationUiState())
    val uiState: StateFlow<ActivationUiState> = _uiState.asStateFlow()

    /**
     * The cached plans are applied before refreshPlans starts, so the screen never waits on the
     * network for a first list.
     */
    init {
        // Cached plans show at once; the server's list replaces them when it arrives.
        licenseManager.loadCachedPlans()?.let { cached ->
            _uiState.update { it.copy(plans = cached.plans, trial = cached.trial) }
        }
        refreshPlans()
    }

    fun refreshPlans() {
        // Set before the coroutine starts, so the loading flag is visible at once.
        _uiState.update { it.copy(plansLoading = true) }
        viewModelScope.launch {
            // A failed fetch keeps whatever plans are already shown, cached or fetched earlier,
            // and only adds an error.
            licenseManager.fetchPlans()
                .onSuccess { body ->
                    _uiState.update { it.copy(plansLoading = false, plans = body.plans, trial = body.trial) }
                }
                .onFailure { e -> _uiState.update { it.copy(plansLoading = false, errorMessage = messageFor(e)) } }
        }
    }

    /**
     * Clears any earlier error so a new choice starts clean.
     */
    fun selectPlan(planId: String) {
        _uiState.update { it.copy(selectedPlanId = planId, errorMessage = null) }
    }

    /** wa.me link to support with the chosen plan and this device's id; null until a plan is chosen. */
    fun buildWhatsAppUri(): Uri? {
        // No plan chosen means no link, and the caller gets null.
        val planId = _uiState.value.selectedPlanId ?: return null
        // Only digits survive, so any plus sign, spaces or dashes in the resource are dropped
        // before the number goes into the path.
        val number = context.getString(R.string.activation_support_number).filter { it.isDigit() }
        // Two lines of text. Uri.encode escapes the newline, spaces and colons so the whole
        // message stays one text parameter.
        val text = "Plan: $planId\nDevice: ${licenseManager.deviceId()}"
        return Uri.parse("https://wa.me/$number?text=${Uri.encode(text)}")
    }

    fun onWhatsAppOpened() {
        _uiState.update { it.copy(statusMessage = "Send the message in WhatsApp, then paste the code support sends you below.") }
    }

    fun onSupportCodeChange(code: String) {
        _uiState.update { it.copy(supportCode = code, errorMessage = null) }
    }

    fun startFreeTrial(onActivated: () -> Unit) = runActivation(onActivated) { licenseManager.startFreeTrial() }

    fun activateSupportCode(onActivated: () -> Unit) =
        runActivation(onActivated) { licenseManager.activate(_uiState.value.supportCode) }

    /**
     * The call is a suspend lambda, so both licence methods run inside the coroutine launched
     * below.
     */
    private fun runActivation(onActivated: () -> Unit, call: suspend () -> Result<LicenseState>) {
        // Clears the previous attempt's messages before the new call starts.
        _uiState.update { it.copy(isLoading = true, errorMessage = null, statusMessage = null) }
        viewModelScope.launch {
            call()
                .onSuccess {
                    // Runs before the success message and before onActivated, so the defaults step
                    // is finished by the time the caller is notified.
                    settingsRepository.ensureDefaults()
                    _uiState.update { it.copy(isLoading = false, statusMessage = context.getString(R.string.activation_success)) }
                    // viewModelScope runs on the main dispatcher, so the callback runs on the main
                    // thread.
                    onActivated()
                }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, errorMessage = messageFor(e)) } }
        }
    }

    private fun messageFor(e: Throwable): String {
        // Only a LicenseException's error picks a string. For any other throwable, a null error,
        // or an error not listed, the else branch returns straight away. It gives the throwable's
        // own message, or the generic string when that message is null.
        val res = when ((e as? LicenseException)?.error) {
            LicenseError.INVALID_CODE -> R.string.activation_invalid_code
            LicenseError.DEVICE_MISMATCH -> R.string.activation_device_mismatch
            LicenseError.EXPIRED -> R.string.activation_expired
            LicenseError.REVOKED -> R.string.activation_revoked
            LicenseError.SUSPENDED -> R.string.activation_suspended
            LicenseError.NO_INTERNET -> R.string.activation_no_internet
            else -> return e.message ?: context.getString(R.string.error_generic)
        }
        return context.getString(res)
    }
}
