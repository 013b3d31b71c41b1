package com.restaurant.whatsappai.router

import com.restaurant.whatsappai.away.AwayMessageHandler
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.engine.CalendarChecker
import com.restaurant.whatsappai.util.NetworkMonitor
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Decides what one merged customer message gets: nothing (auto-reply off), the away message,
 * a place in the offline queue (no network for the AI), or an AI reply.
 */
@Singleton
class ReplyRouter @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val networkMonitor: NetworkMonitor,
    private val calendarChecker: CalendarChecker,
) {
    enum class Route { SKIP, AWAY, OFFLINE_QUEUE, AI }

    suspend fun route(): Route {
        val settings = settingsRepository.getSettings()
        if (!settings.autoReplyEnabled) return Route.SKIP
        val online = networkMonitor.isOnline()
        // Away wins over the offline queue: the away text goes out through WhatsApp, which sends
        // it once the phone is back online.
        if (AwayMessageHandler.isAway(settings, calendarChecker.isClosed(), online)) return Route.AWAY
        return if (online) Route.AI else Route.OFFLINE_QUEUE
    }
}
