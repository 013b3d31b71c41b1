/*
 * Edits the away-message fields of the single stored settings row. settings exposes the
 * repository's flow as a StateFlow that starts collecting at once. Every change goes through edit,
 * which reads the current row, applies a copy and writes it back while holding a Mutex.
 */
package com.restaurant.whatsappai.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.repository.SettingsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@HiltViewModel
class AwayMessageViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    /** Null until the stored settings are first read. */
    val settings: StateFlow<AppSettingsEntity?> =
        settingsRepository.settings.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    // Read-modify-write of the one settings row; the lock keeps quick toggles and keystrokes from
    // overwriting each other.
    private val writeLock = Mutex()

    /** A null argument keeps the stored value. */
    fun update(
        awayMessageEnabled: Boolean? = null,
        awayModeManual: Boolean? = null,
        awayOnOffline: Boolean? = null,
        awayOnClosed: Boolean? = null,
    ) = edit {
        // Example: update(awayOnClosed = true) rewrites only awayOnClosed. The other three fields
        // are copied from the row just read under the lock.
        it.copy(
            awayMessageEnabled = awayMessageEnabled ?: it.awayMessageEnabled,
            awayModeManual = awayModeManual ?: it.awayModeManual,
            awayOnOffline = awayOnOffline ?: it.awayOnOffline,
            awayOnClosed = awayOnClosed ?: it.awayOnClosed,
        )
    }

    fun updateAwayText(text: String) = edit { it.copy(awayMessageText = text) }

    /**
     * Each call launches its own coroutine, and the Mutex runs those writes one at a time in the
     * order they reach the lock. change is applied to a row freshly read from the repository, not
     * to the settings StateFlow's value, so it always builds on the previous write.
     */
    private fun edit(change: (AppSettingsEntity) -> AppSettingsEntity) {
        viewModelScope.launch {
            writeLock.withLock { settingsRepository.updateSettings(change(settingsRepository.getSettings())) }
        }
    }
}
