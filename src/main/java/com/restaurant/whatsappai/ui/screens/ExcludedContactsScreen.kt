package com.restaurant.whatsappai.ui.screens

import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.ui.theme.AppDimens
import com.restaurant.whatsappai.ui.viewmodel.ExcludedContactsViewModel

/** Contacts the assistant never answers: add by phone and/or name (typed or picked), remove. */
@Composable
fun ExcludedContactsScreen(viewModel: ExcludedContactsViewModel = hiltViewModel()) {
    val contacts by viewModel.contacts.collectAsState()
    var phone by rememberSaveable { mutableStateOf("") }
    var name by rememberSaveable { mutableStateOf("") }
    var note by rememberSaveable { mutableStateOf("") }
    var invalid by rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    // The system picker grants read access to the one picked row, so no contacts permission is
    // needed.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data ?: return@rememberLauncherForActivityResult
        val columns = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
        context.contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                name = cursor.getString(0).orEmpty()
                phone = cursor.getString(1).orEmpty()
                invalid = false
            }
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(AppDimens.screenPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing),
    ) {
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.excluded_title), style = MaterialTheme.typography.headlineLarge)
                Text(stringResource(R.string.excluded_subtitle), style = MaterialTheme.typography.bodySmall)
                OutlinedTextField(phone, { phone = it; invalid = false }, label = { Text(stringResource(R.string.excluded_phone_hint)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(name, { name = it; invalid = false }, label = { Text(stringResource(R.string.excluded_name_hint)) }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(note, { note = it }, label = { Text(stringResource(R.string.excluded_note_hint)) }, modifier = Modifier.fillMaxWidth())
                if (invalid) Text(stringResource(R.string.excluded_validation_error), color = MaterialTheme.colorScheme.error)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = {
                        if (viewModel.add(phone, name, note)) {
                            phone = ""; name = ""; note = ""
                        } else {
                            invalid = true
                        }
                    }) { Text(stringResource(R.string.excluded_add)) }
                    OutlinedButton(onClick = {
                        runCatching { picker.launch(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) }
                    }) { Text(stringResource(R.string.excluded_pick_contact)) }
                }
            }
        }
        if (contacts.isEmpty()) {
            item { Text(stringResource(R.string.excluded_empty_hint), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        items(contacts, key = { it.id }) { contact ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(modifier = Modifier.padding(AppDimens.cardPadding), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(contact.displayName ?: contact.phoneNormalized.orEmpty(), style = MaterialTheme.typography.titleMedium)
                        if (contact.displayName != null && contact.phoneNormalized != null) {
                            Text(contact.phoneNormalized, style = MaterialTheme.typography.bodySmall)
                        }
                        if (contact.note.isNotBlank()) Text(contact.note, style = MaterialTheme.typography.bodySmall)
                    }
                    TextButton(onClick = { viewModel.remove(contact) }) { Text(stringResource(R.string.excluded_remove)) }
                }
            }
        }
    }
}
