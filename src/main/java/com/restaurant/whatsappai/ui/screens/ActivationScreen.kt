/*
 * Draws the activation screen from the view model's uiState flow: an optional free trial, a list
 * of monthly plans to pick from, a WhatsApp button and a field for the support code. Data moves
 * one way. The state decides what is drawn, and each button or field calls a view model method.
 * Where activation can finish, onActivated is passed along so the view model can invoke it. The
 * WhatsApp button stays disabled until a plan is selected, so selectPlan must run before
 * buildWhatsAppUri can be reached from here. PlanCard draws one plan, and PlansSkeleton draws
 * placeholder cards while plans load.
 */
package com.restaurant.whatsappai.ui.screens

import android.content.Intent
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.license.PlanInfo
import com.restaurant.whatsappai.ui.viewmodel.ActivationViewModel

@Composable
fun ActivationScreen(viewModel: ActivationViewModel = hiltViewModel(), onActivated: () -> Unit = {}) {
    // collectAsState recomposes this whole column whenever any field of the state changes.
    val state by viewModel.uiState.collectAsState()
    val scrollState = rememberScrollState()
    val context = LocalContext.current

    // imePadding adds bottom space while the soft keyboard is up, and verticalScroll lets the user
    // scroll the code field and buttons into view above it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .imePadding()
            .navigationBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Sphere Desk",
            style = MaterialTheme.typography.headlineLarge,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(R.string.activation_wa_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(20.dp))

        // The spinner shows on every load, including a refresh while plans are already listed. The
        // skeleton appears only when neither plans nor a trial are available to show yet.
        if (state.plansLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .height(22.dp)
                    .testTag("activation_plans_loading"),
            )
            Spacer(Modifier.height(12.dp))
            if (state.plans.isEmpty() && state.trial == null) {
                PlansSkeleton()
                Spacer(Modifier.height(12.dp))
            }
        }

        // The trial card is drawn unselected and its click does nothing, so the trial never
        // becomes selectedPlanId. It is taken only through its own button.
        state.trial?.let { trial ->
            PlanCard(plan = trial, selected = false, onClick = {})
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = { viewModel.startFreeTrial(onActivated) },
                enabled = !state.isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("activation_trial_button"),
            ) { Text("Start free trial") }
            Spacer(Modifier.height(16.dp))
            Text(
                "Or pick a monthly plan",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(12.dp))
        }

        // Selection is by id. With plans a and b and selectedPlanId equal to b.id, only b gets the
        // primary border. Tapping a calls selectPlan(a.id), and the new state redraws both cards.
        state.plans.forEach { plan ->
            PlanCard(
                plan = plan,
                selected = state.selectedPlanId == plan.id,
                onClick = { viewModel.selectPlan(plan.id) },
            )
            Spacer(Modifier.height(10.dp))
        }

        // Error and status messages are read separately, so both can show at the same time.
        state.errorMessage?.let { msg ->
            Text(
                msg,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(8.dp))
        }
        state.statusMessage?.let { msg ->
            Text(
                msg,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
        }

        // If buildWhatsAppUri returns null, the click does nothing and onWhatsAppOpened is not
        // called.
        Button(
            onClick = {
                val uri = viewModel.buildWhatsAppUri()
                if (uri != null) {
                    // runCatching swallows a failed startActivity, such as when no app handles the
                    // URI, and onWhatsAppOpened still runs afterwards. FLAG_ACTIVITY_NEW_TASK lets
                    // the launch work even when context is not an Activity.
                    runCatching {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        )
                    }
                    viewModel.onWhatsAppOpened()
                }
            },
            enabled = !state.isLoading && state.selectedPlanId != null,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("activation_wa_button"),
        ) {
            Text(stringResource(R.string.activation_wa_button))
        }
        Text(
            text = "WhatsApp: ${stringResource(R.string.activation_support_number)}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = 6.dp),
        )
        Spacer(Modifier.height(16.dp))

        Text(
            "After support sends your code:",
            style = MaterialTheme.typography.titleSmall,
        )
        Spacer(Modifier.height(8.dp))
        // Each keystroke goes to onSupportCodeChange and the field shows state.supportCode, so the
        // view model holds the text. minLines = 2 leaves room for a long pasted code.
        OutlinedTextField(
            value = state.supportCode,
            onValueChange = viewModel::onSupportCodeChange,
            label = { Text(stringResource(R.string.activation_code_hint)) },
            minLines = 2,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("activation_code_field"),
        )
        Spacer(Modifier.height(8.dp))
        // isNotBlank keeps the button off for an empty or whitespace-only code. While isLoading is
        // true the label becomes a spinner. The same flag also disables the trial and WhatsApp
        // buttons, so none can be pressed while a request is running.
        Button(
            onClick = { viewModel.activateSupportCode(onActivated) },
            enabled = !state.isLoading && state.supportCode.isNotBlank(),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("activation_submit_button"),
        ) {
            if (state.isLoading) CircularProgressIndicator(Modifier.height(20.dp))
            else Text("Activate code")
        }

        // This retry stays enabled even during loading, so refreshPlans can be called again while
        // plans are still being fetched.
        TextButton(onClick = viewModel::refreshPlans) {
            Text(stringResource(R.string.retry))
        }
    }
}

/**
 * Three bordered placeholders with the same 12.dp corners and 14.dp padding as PlanCard. Dotted
 * lines in the outline colour stand in for the name and detail text.
 */
@Composable
private fun PlansSkeleton() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        repeat(3) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        shape = RoundedCornerShape(12.dp),
                    )
                    .padding(14.dp),
            ) {
                Text(
                    "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
            }
        }
    }
}

/**
 * The whole card is clickable. Its 2.dp border uses the primary colour when selected and
 * outlineVariant otherwise.
 */
@Composable
private fun PlanCard(
    plan: PlanInfo,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Voice only gives "Text · Voice", images only gives "Text · Images", both give "Text · Voice
    // · Images", and neither gives "Text only".
    val tier = buildString {
        append("Text")
        if (plan.allowVoice) append(" · Voice")
        if (plan.allowImage) append(" · Images")
        else if (!plan.allowVoice) append(" only")
    }
    val border = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(2.dp, border, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(14.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(plan.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
            // Any price of zero or below reads "Free". For example, 1500 reads "Rs 1500/mo".
            Text(
                if (plan.pricePkr <= 0) "Free" else "Rs ${plan.pricePkr}/mo",
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        // With msgLimit 500 and no voice or images this reads "500 msgs/mo · Text only".
        Text(
            text = "${plan.msgLimit} msgs/mo · $tier",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
