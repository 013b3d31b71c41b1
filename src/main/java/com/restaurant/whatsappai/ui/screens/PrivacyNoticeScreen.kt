/*
 * Lays out a scrolling privacy notice with a title, a subtitle, four points and a footer. It ends
 * with a full-width button that returns control to the caller through onContinue, and a centred
 * text button that opens an address read from string resources. The screen keeps no state of its
 * own, so what follows "continue" is decided entirely by whoever supplies the callback.
 */
package com.restaurant.whatsappai.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.restaurant.whatsappai.R

/** Privacy notice with a continue button and a link that opens the Xero page in the browser. */
@Composable
fun PrivacyNoticeScreen(onContinue: () -> Unit) {
    // CompositionLocal values can only be read during composition, not inside the onClick lambda,
    // so the handler is captured here.
    val uriHandler = LocalUriHandler.current
    // The address is resolved during composition as well, so the click lambda only closes over a
    // plain string. It is looked up again whenever the screen recomposes, for example after a
    // configuration change.
    val xeroUrl = stringResource(R.string.privacy_xero_link_url)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The title is a literal rather than a string resource, so it stays the same in every
        // locale while the rest of the text is localised.
        Text("Sphere Desk", style = MaterialTheme.typography.headlineLarge.copy(fontWeight = FontWeight.Bold))
        Text(
            stringResource(R.string.privacy_subtitle),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge
        )
        // The spacer adds to the column's 12dp spacing on both sides, giving 12 + 4 + 12 = 28dp
        // between the subtitle and the first point.
        Spacer(Modifier.height(4.dp))
        Text(stringResource(R.string.privacy_point_official), style = MaterialTheme.typography.bodyMedium)
        Text(stringResource(R.string.privacy_point_data), style = MaterialTheme.typography.bodyMedium)
        Text(stringResource(R.string.privacy_point_replies), style = MaterialTheme.typography.bodyMedium)
        Text(stringResource(R.string.privacy_point_legitimate), style = MaterialTheme.typography.bodyMedium)
        Text(
            stringResource(R.string.privacy_footer),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // The gap between the footer and the button works the same way: 12 + 8 + 12 = 32dp.
        Spacer(Modifier.height(8.dp))
        Button(onClick = onContinue, modifier = Modifier.fillMaxWidth().height(48.dp)) {
            Text(stringResource(R.string.privacy_continue))
        }
        // Only this button is centred; every other child keeps the column's start alignment.
        TextButton(onClick = { uriHandler.openUri(xeroUrl) }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.privacy_xero_link_label))
        }
    }
}
