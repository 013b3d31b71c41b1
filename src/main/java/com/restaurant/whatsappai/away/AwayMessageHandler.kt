package com.restaurant.whatsappai.away

import com.restaurant.whatsappai.data.dao.AwaySentLogDao
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.entity.AwaySentLogEntity
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.engine.CalendarChecker
import com.restaurant.whatsappai.util.NetworkMonitor
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The fixed away reply: sent when away mode is on manually, when the calendar says closed, or when
 * the phone is offline (each as the settings allow), and to one chat at most once per cooldown.
 */
@Singleton
class AwayMessageHandler @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val awaySentLogDao: AwaySentLogDao,
    private val networkMonitor: NetworkMonitor,
    private val calendarChecker: CalendarChecker,
) {
    /**
     * The away text to send to [chatId] now, or null when no away condition holds, the text is
     * blank, or the chat already got it within the cooldown. A returned text is logged as sent.
     */
    suspend fun claimAwayText(chatId: String, now: Long = System.currentTimeMillis()): String? {
        val settings = settingsRepository.getSettings()
        if (!isAway(settings, calendarChecker.isClosed(), networkMonitor.isOnline())) return null
        val text = settings.awayMessageText.trim()
        if (text.isBlank()) return null
        val last = awaySentLogDao.lastSentAt(chatId)
        if (last != null && now - last < COOLDOWN_MS) return null
        awaySentLogDao.insert(AwaySentLogEntity(chatId = chatId, sentAt = now))
        return text
    }

    companion object {
        const val COOLDOWN_MS = 6 * 60 * 60 * 1000L

        fun isAway(settings: AppSettingsEntity, closed: Boolean, online: Boolean): Boolean =
            settings.awayMessageEnabled &&
                (settings.awayModeManual || (settings.awayOnClosed && closed) || (settings.awayOnOffline && !online))
    }
}
