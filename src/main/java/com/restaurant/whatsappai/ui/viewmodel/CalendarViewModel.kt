package com.restaurant.whatsappai.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository
import com.restaurant.whatsappai.engine.CalendarChecker
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Business hours, one row per day (dayOfWeek 1 = Monday … 7 = Sunday, as CalendarChecker reads
 * them). CalendarChecker reads the rows on each call, so a saved row applies to the next message.
 */
@HiltViewModel
class CalendarViewModel @Inject constructor(
    private val repository: BusinessHoursRepository,
    private val calendarChecker: CalendarChecker,
) : ViewModel() {

    val hours: StateFlow<List<BusinessHoursEntity>> =
        repository.observeAll().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun dayName(dayOfWeek: Int): String =
        DayOfWeek.of(dayOfWeek).getDisplayName(TextStyle.FULL, Locale.getDefault())

    fun updateHours(entity: BusinessHoursEntity) {
        viewModelScope.launch { repository.update(entity) }
    }
}
