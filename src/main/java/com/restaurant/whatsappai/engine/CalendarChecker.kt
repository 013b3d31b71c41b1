package com.restaurant.whatsappai.engine

import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Open/closed from the admin calendar only (one row per day, dayOfWeek 1 = Monday … 7 = Sunday,
 * "HH:mm" times). A close time before the open time runs past midnight into the next day.
 */
@Singleton
class CalendarChecker @Inject constructor(
    private val businessHoursRepository: BusinessHoursRepository,
) {
    /** False when the calendar has no row for today or its times cannot be read. */
    suspend fun isClosed(): Boolean {
        val now = LocalDateTime.now()
        val today = businessHoursRepository.getForDay(now.dayOfWeek.value) ?: return false
        val yesterday = businessHoursRepository.getForDay(now.dayOfWeek.minus(1).value)
        val time = now.toLocalTime()
        if (yesterday != null && !yesterday.isClosed) {
            times(yesterday)?.let { (open, close) -> if (close < open && time < close) return false }
        }
        if (today.isClosed) return true
        val (open, close) = times(today) ?: return false
        // Before today's opening only yesterday's late hours (checked above) can be running.
        return !(time >= open && (close < open || time < close))
    }

    /** "" when the calendar has no row for today. */
    suspend fun todayHoursSummary(): String {
        val today = businessHoursRepository.getForDay(LocalDateTime.now().dayOfWeek.value) ?: return ""
        val hours = if (today.isClosed) "closed today" else "${today.openTime} – ${today.closeTime}"
        return "Today hours (admin calendar only): $hours"
    }

    private fun times(row: BusinessHoursEntity): Pair<LocalTime, LocalTime>? = runCatching {
        LocalTime.parse(row.openTime.trim(), HH_MM) to LocalTime.parse(row.closeTime.trim(), HH_MM)
    }.getOrNull()

    private companion object {
        val HH_MM: DateTimeFormatter = DateTimeFormatter.ofPattern("H:mm")
    }
}
