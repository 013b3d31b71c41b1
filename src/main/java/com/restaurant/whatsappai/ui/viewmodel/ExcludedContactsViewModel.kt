/*
 * Backs the excluded-contacts screen. contacts mirrors the stored exclusions and is empty until
 * the repository first emits. add and remove only forward edits to the repository on
 * viewModelScope, so the list changes through that same flow.
 */
package com.restaurant.whatsappai.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.data.entity.ExcludedContactEntity
import com.restaurant.whatsappai.data.repository.ExclusionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ExcludedContactsViewModel @Inject constructor(
    private val repository: ExclusionRepository,
) : ViewModel() {

    val contacts: StateFlow<List<ExcludedContactEntity>> =
        repository.observeAll().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** False, and nothing stored, when both phone and name are blank. */
    fun add(phone: String, name: String, note: String): Boolean {
        if (phone.isBlank() && name.isBlank()) return false
        // Fields are trimmed before storing. The true result only means the write was started, not
        // that it finished.
        viewModelScope.launch { repository.add(phone.trim(), name.trim(), note.trim()) }
        return true
    }

    fun remove(contact: ExcludedContactEntity) {
        viewModelScope.launch { repository.remove(contact) }
    }
}
