/*
 * Holds one PermissionsSnapshot for the permissions panel. It is read from PermissionsCoordinator
 * at construction and again on each refresh, and nothing updates it on its own.
 */
package com.restaurant.whatsappai.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.restaurant.whatsappai.util.PermissionsCoordinator
import com.restaurant.whatsappai.util.PermissionsSnapshot
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

data class PermissionsUiState(
    val snapshot: PermissionsSnapshot = PermissionsSnapshot(),
)

/** Permission state is read from the system, so the panel calls refresh whenever it resumes. */
@HiltViewModel
class PermissionsViewModel @Inject constructor(
    private val permissionsCoordinator: PermissionsCoordinator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PermissionsUiState(permissionsCoordinator.snapshot()))
    val uiState: StateFlow<PermissionsUiState> = _uiState.asStateFlow()

    fun refresh() {
        _uiState.value = PermissionsUiState(permissionsCoordinator.snapshot())
    }

    /**
     * The acknowledgement is stored first, so the refresh that follows already sees it and drops
     * the OEM step from the missing count.
     */
    fun acknowledgeOemStep() {
        permissionsCoordinator.acknowledgeOemStep()
        refresh()
    }
}
