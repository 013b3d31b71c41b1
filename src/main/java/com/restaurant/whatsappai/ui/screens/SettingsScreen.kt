/*
 * Renders the settings page from SettingsViewModel's state and sends each control's change
 * straight back to the view model. The screen collects uiState, asks the view model to refresh on
 * every resume, and shows only the header row until settings is non-null. Switch and radio rows
 * get callback objects or lambdas bound to the view model. Some of them call updateField with a
 * copied settings value. The assistant name is typed into a local draft that is handed to
 * SaveAssistantName. The WhatsApp rows, send-helper status and connection test all read flags from
 * the same uiState.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ui.navigation.Screen
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.SettingsViewModel
import com.restaurant.whatsappai.util.WhatsAppPackages

/**
 * Wait choices in milliseconds, each paired with its label string. A row shows as chosen only when
 * settings.debounceMs equals its value exactly, so a stored value outside this list, such as
 * 4_000, leaves every delay row unselected.
 */
private val mergeDelays = listOf(
    3_000L to R.string.merge_delay_3s, 5_000L to R.string.merge_delay_5s, 8_000L to R.string.merge_delay_8s,
    10_000L to R.string.merge_delay_10s, 20_000L to R.string.merge_delay_20s, 30_000L to R.string.merge_delay_30s,
    45_000L to R.string.merge_delay_45s, 60_000L to R.string.merge_delay_60s,
)

/** Every change is stored at once; there is no save button. */
@Composable
fun SettingsScreen(
    onNavigate: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    // The code reads this through .value in composition, so each read subscribes the screen and
    // any new emission recomposes it.
    val uiState = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Installed apps and the send helper change in other apps, so they are read again on resume.
    DisposableEffect(lifecycleOwner) {
        // Only ON_RESUME triggers a refresh; every other lifecycle event passes through untouched.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh() }
        lifecycleOwner.lifecycle.addObserver(observer)
        // A DisposableEffect must end with its dispose result. The result is built from the same
        // owner and observer that were just registered. The effect is keyed on lifecycleOwner, so
        // a new owner disposes the old effect and registers again.
        SettingsScreenDisposable(lifecycleOwner, observer)
    }
    // The effect below is keyed on settings == null, so it runs twice. The first run happens while
    // settings is still null and does nothing. The second run happens when settings first turns
    // non-null and copies aiAssistantName in. Later emissions keep the key false, so they never
    // reset the draft.
    val nameDraft = remember { mutableStateOf("") }
    // Null until the view model has loaded the stored settings row.
    val settings = uiState.value.settings
    // The name field keeps its draft once filled, as the away message text does.
    LaunchedEffect(settings == null) { settings?.let { nameDraft.value = it.aiAssistantName } }

    // verticalScroll comes before padding, so the padding sits inside the scrolled content and
    // scrolls with it.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(AppDimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text(stringResource(R.string.back)) }
            Text(stringResource(R.string.settings_title), style = MaterialTheme.typography.headlineLarge)
        }
        // Returning from the Column lambda here leaves only the back row on screen. Past this
        // line, settings is smart-cast to non-null.
        if (settings == null) return@Column

        Section(R.string.settings_section_replies)
        SwitchRow(stringResource(R.string.auto_reply_toggle), settings.autoReplyEnabled, ReplyEnabledToggle(viewModel))
        SwitchRow(stringResource(R.string.background_service), settings.backgroundServiceEnabled, BackgroundServiceToggle(viewModel))
        SwitchRow(stringResource(R.string.smart_memory_enabled), settings.smartMemoryEnabled, SmartMemoryToggle(viewModel))
        // This switch builds its change inline, copying the switch's new state into
        // orderModeEnabled.
        SwitchRow(stringResource(R.string.order_mode_enabled), settings.orderModeEnabled) { on -> viewModel.updateField { it.copy(orderModeEnabled = on) } }
        Text(stringResource(R.string.order_mode_hint), style = MaterialTheme.typography.bodySmall)

        Section(R.string.settings_section_assistant)
        // The field shows the local draft rather than settings.aiAssistantName, so a stored value
        // arriving later doesn't replace what is being typed.
        OutlinedTextField(
            value = nameDraft.value,
            onValueChange = SaveAssistantName(viewModel, nameDraft),
            label = { Text(stringResource(R.string.ai_assistant_name)) },
            supportingText = { Text(stringResource(R.string.ai_assistant_name_support)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )

        Section(R.string.settings_section_language)
        // The language is stored as the plain strings "english" and "roman_urdu". Any other stored
        // value leaves both rows unselected.
        ChoiceRow(stringResource(R.string.language_english), settings.whatsappReplyLanguage == "english", LanguageSelection(viewModel, "english"))
        ChoiceRow(stringResource(R.string.language_roman_urdu), settings.whatsappReplyLanguage == "roman_urdu", LanguageSelection(viewModel, "roman_urdu"))

        Section(R.string.message_merge_delay)
        // Only a true report acts. A tap on the row already chosen reports false and is dropped.
        // FastBurstReplyUpdate(true)::invoke is passed to updateField as its change function.
        ChoiceRow(stringResource(R.string.merge_mode_fast_burst), settings.fastBurstReplyEnabled) { if (it) viewModel.updateField(FastBurstReplyUpdate(true)::invoke) }
        ChoiceRow(stringResource(R.string.merge_mode_user_delay), !settings.fastBurstReplyEnabled) { if (it) viewModel.updateField(FastBurstReplyUpdate(false)::invoke) }
        // The fixed delays are listed only in user-delay mode.
        if (!settings.fastBurstReplyEnabled) {
            // With debounceMs at 8_000, only the third row is selected. A tap on another row hands
            // that row's ms value to DelayToggle.
            mergeDelays.forEach { (ms, label) -> ChoiceRow(stringResource(label), settings.debounceMs == ms, DelayToggle(viewModel, ms)) }
        }

        Section(R.string.settings_section_whatsapp)
        // Two fixed rows, one per package. Each Triple holds the package name, its label resource
        // and whether uiState reports that app installed.
        listOf(
            Triple(WhatsAppPackages.CONSUMER, R.string.whatsapp_messenger, uiState.value.messengerInstalled),
            Triple(WhatsAppPackages.BUSINESS, R.string.whatsapp_business, uiState.value.businessInstalled),
        ).forEach { (pkg, label, installed) ->
            val selected = settings.whatsappPackage == pkg
            // The whole row is the click target. The row stays selectable even when the app is
            // missing, and the installed flag is passed to SetWhatsappPackageAction with the
            // package.
            Row(
                modifier = Modifier.fillMaxWidth().selectable(selected, onClick = SetWhatsappPackageAction(installed, viewModel, pkg)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onClick = null leaves taps to the row's selectable modifier, so the button and
                // the text act as one target.
                RadioButton(selected = selected, onClick = null)
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    Text(stringResource(label))
                    // The missing-app check comes first. A selected but uninstalled package shows
                    // the error line, not the active line. An installed package that is not
                    // selected shows neither line.
                    when {
                        !installed -> Text(
                            stringResource(R.string.whatsapp_package_not_installed, stringResource(label)),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error,
                        )
                        selected -> Text(stringResource(R.string.whatsapp_package_active), style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
        Text(
            stringResource(if (uiState.value.sendHelperEnabled) R.string.whatsapp_send_a11y_status_on else R.string.whatsapp_send_a11y_status_off),
            style = MaterialTheme.typography.bodySmall,
        )
        // The status text above updates after returning from system settings, because the resume
        // observer calls refresh.
        OutlinedButton(onClick = OpenAccessibilitySettings(context)) { Text(stringResource(R.string.whatsapp_send_a11y_enable)) }

        Section(R.string.settings_section_connection)
        // Disabled while connectionTesting is true, so this button can't start another test until
        // the current one reports back.
        Button(onClick = TestOpenRouterConnection(viewModel), enabled = !uiState.value.connectionTesting) {
            with(SettingsTestConnectionLabel(uiState)) { Label() }
        }
        // Nothing is shown until the view model has a result string.
        uiState.value.connectionResult?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        OutlinedButton(onClick = { onNavigate(Screen.Permissions.route) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.open_permissions_screen))
        }
    }
}

@Composable
private fun Section(title: Int) {
    Text(stringResource(title), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
}

@Composable
private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the label take the leftover width, pushing the Switch to the row's end.
        // Only the Switch itself reacts to taps.
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** A radio row; a tap on the chosen row reports false, which the callbacks ignore. */
@Composable
private fun ChoiceRow(label: String, selected: Boolean, onValueChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(value = selected, onValueChange = onValueChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick = null hands taps to the row's toggleable modifier instead.
        RadioButton(selected = selected, onClick = null)
        Text(label, modifier = Modifier.padding(start = 8.dp))
    }
}
