/*
 * Lays out the post-activation setup steps, and each row's done mark comes from
 * SetupWizardViewModel's state. The two key fields are local drafts that reach the view model only
 * when their Save buttons are pressed. State is re-read on every resume and after each
 * runtime-permission request, so grants made in system screens show up on return. The finish
 * button is enabled by canFinish and passes onSetupComplete to the view model's finish.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ui.components.PermissionSteps
import com.restaurant.whatsappai.ui.components.StepRow
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel

// SetupWizardFinishLabel's content is cast to Function3, a cast a ComposableLambda fails at run
// time (its arity reads as 2), so the button writes its label itself.

/** The steps after activation: AI keys, WhatsApp, permissions; finish once the required ones are done. */
@Composable
fun SetupWizardScreen(onSetupComplete: () -> Unit, viewModel: SetupWizardViewModel = hiltViewModel()) {
    // Delegated read: each new state emission recomposes the screen.
    val state by viewModel.uiState.collectAsState()
    // Also fires when the screen first reaches resumed, so state is read fresh on entry as well as
    // on every return from another screen.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refresh() }
    // The grant map in the result is ignored; refresh re-reads permission status instead.
    val requestRuntime = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        viewModel.refresh()
    }
    // Both drafts start empty and are never prefilled from storage. plain remember does not save
    // them, so typed text is lost if the activity is recreated.
    var apiKey by remember { mutableStateOf("") }
    var speechKey by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding().padding(AppDimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
    ) {
        Text(stringResource(R.string.setup_wizard_title), style = MaterialTheme.typography.headlineLarge)
        Text(stringResource(R.string.setup_wizard_subtitle), style = MaterialTheme.typography.bodyMedium)

        // The hint shows only once the key is set; before that the row has no hint.
        StepRow(R.string.setup_step_api_key, if (state.apiKeySet) R.string.setup_ai_ready_hint else null, state.apiKeySet) {
            // weight works here because StepRow's content runs in a row scope. The field takes
            // whatever width the button leaves.
            OutlinedTextField(apiKey, { apiKey = it }, label = { Text(stringResource(R.string.api_key_hint)) }, singleLine = true, modifier = Modifier.weight(1f))
            // The typed text is passed as is, with no check on this screen, and an empty field is
            // saved too.
            OutlinedButton(onClick = { viewModel.saveApiKey(apiKey) }) { Text(stringResource(R.string.save)) }
        }
        StepRow(R.string.google_speech_api_key, R.string.google_speech_api_key_hint, state.speechKeySet) {
            OutlinedTextField(speechKey, { speechKey = it }, label = { Text(stringResource(R.string.api_key_hint)) }, singleLine = true, modifier = Modifier.weight(1f))
            OutlinedButton(onClick = { viewModel.saveGoogleSpeechKey(speechKey) }) { Text(stringResource(R.string.save_google_speech_key)) }
        }
        // No input for this step; it counts as done only through whatsappInstalled.
        StepRow(R.string.setup_step_whatsapp, R.string.whatsapp_package_hint, state.whatsappInstalled) {}
        // Runtime requests go through the launcher above, so their result triggers a refresh. OEM
        // steps are acknowledged through the view model.
        PermissionSteps(state.permissions, onRequestRuntime = { requestRuntime.launch(it) }, onAcknowledgeOem = viewModel::acknowledgeOemStep)

        if (!state.canFinish) {
            Text(stringResource(R.string.setup_incomplete_hint), color = MaterialTheme.colorScheme.error)
        }
        // finish receives the callback rather than this screen calling it, so whether and when
        // onSetupComplete runs is up to the view model.
        Button(
            onClick = { viewModel.finish(onSetupComplete) },
            enabled = state.canFinish,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(R.string.setup_finish))
        }
    }
}
