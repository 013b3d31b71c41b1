/*
 * Checks two parts of away mode against a real in-memory database and a Robolectric connectivity
 * shadow. One part is which Route the ReplyRouter picks for a mix of settings, today's calendar
 * row and network state. The other is how AwayMessageHandler.claimAwayText hands out trimmed away
 * text per chat, with a cooldown. Settings are written through SettingsRepository and hours
 * through BusinessHoursRepository. The router and the handler each read both back through their
 * own CalendarChecker over the same repository. Each test instance starts online because of the
 * init block, so goOffline is the only way a test sees no connection.
 */
package com.restaurant.whatsappai.away

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.engine.CalendarChecker
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.router.ReplyRouter
import com.restaurant.whatsappai.router.ReplyRouter.Route
import com.restaurant.whatsappai.util.NetworkMonitor
import com.restaurant.whatsappai.util.PackageInstallHelper
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AwayMessageHandlerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The database lives only in memory for this test instance and is closed in close();
     * main-thread queries are allowed because the tests call the DAOs directly from the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    /**
     * Passed to SettingsRepository for its background work, and cancelled in close() so nothing it
     * launched outlives the test.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private val settings = SettingsRepository(
        db.appSettingsDao(), context, PackageInstallHelper(context), PendingReplyRepository(db.pendingReplyDao()), scope,
    )
    private val hours = BusinessHoursRepository(db.businessHoursDao())
    private val network = NetworkMonitor(context)
    private val router = ReplyRouter(settings, network, CalendarChecker(hours))
    private val handler = AwayMessageHandler(settings, db.awaySentLogDao(), network, CalendarChecker(hours))

    @After
    fun close() {
        // The scope is cancelled before the database is closed, so work the repository started
        // cannot run against a closed database.
        scope.cancel()
        db.close()
    }

    /**
     * Every route step writes a complete settings entity, so fields not named in a copy fall back
     * to the base values or the entity defaults.
     */
    private suspend fun set(s: AppSettingsEntity) = settings.updateSettings(s)

    /** Open from an hour ago to an hour ahead (wrapping past midnight), unless marked closed. */
    private suspend fun closedToday(closed: Boolean) {
        // The row is keyed by today's ISO day number (1 for Monday to 7 for Sunday). The tests
        // call this again to flip between open and closed, so each update must replace today's
        // row.
        val now = LocalTime.now()
        val hhmm = DateTimeFormatter.ofPattern("HH:mm")
        hours.update(
            BusinessHoursEntity(LocalDate.now().dayOfWeek.value, now.minusHours(1).format(hhmm), now.plusHours(1).format(hhmm), closed),
        )
    }

    /**
     * Kept as a field because both the init block and goOffline need shadowOf on the same manager.
     */
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * This block must stay below the connectivity property, because Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    init {
        // Gives the active network the internet capability, which is what the route tests treat as
        // online until goOffline runs.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
    }

    /**
     * Clearing the active network info is the only offline switch used here, and the last two
     * route assertions depend on it.
     */
    private fun goOffline() = shadowOf(connectivity).setActiveNetworkInfo(null)

    @Test
    fun routeFollowsTheSwitchesTheCalendarAndTheNetwork() = runBlocking {
        // Base case: automatic away mode with the away message and both away triggers on. Each
        // step below flips one or two switches from it.
        val base = AppSettingsEntity(awayMessageEnabled = true, awayModeManual = false, awayOnClosed = true, awayOnOffline = true)
        set(base.copy(autoReplyEnabled = false, awayModeManual = true))
        // With auto-reply off, SKIP wins even though manual away mode is on.
        assertEquals(Route.SKIP, router.route())
        set(base)
        // Opens today around the current time. With the network still online, nothing in base
        // forces away, so the route is AI.
        closedToday(false)
        assertEquals(Route.AI, router.route())
        set(base.copy(awayModeManual = true))
        // Manual away mode sends the chat to AWAY even while the calendar says open.
        assertEquals(Route.AWAY, router.route())
        set(base.copy(awayModeManual = true, awayMessageEnabled = false))
        // Manual away mode without awayMessageEnabled falls back to AI, so the enable switch gates
        // the manual mode.
        assertEquals(Route.AI, router.route())
        // Today is now marked closed; the settings are reset to base on the next line before
        // routing.
        closedToday(true)
        set(base)
        // Closed today plus awayOnClosed gives AWAY.
        assertEquals(Route.AWAY, router.route())
        set(base.copy(awayOnClosed = false))
        // With awayOnClosed off, a closed day alone no longer diverts the chat, and the route is
        // AI.
        assertEquals(Route.AI, router.route())
        // The calendar is reopened first, so only the lost connection can explain the routes that
        // follow.
        closedToday(false)
        goOffline()
        set(base)
        // Offline plus awayOnOffline gives AWAY.
        assertEquals(Route.AWAY, router.route())
        set(base.copy(awayOnOffline = false))
        // Offline with awayOnOffline off queues the message instead of routing to AI.
        assertEquals(Route.OFFLINE_QUEUE, router.route())
    }

    @Test
    fun awayTextReachesAChatAtMostOncePerCooldown() = runBlocking {
        set(AppSettingsEntity(awayMessageEnabled = true, awayModeManual = false, awayMessageText = " Closed now "))
        // Open hours and manual mode off mean the chat is not away.
        closedToday(false)
        // The message says a null claim also records nothing, which is why chat "a" can still
        // claim the text at t0 below.
        assertNull("not away: nothing sent or logged", handler.claimAwayText("a", now = 1_000L))
        set(AppSettingsEntity(awayMessageEnabled = true, awayModeManual = true, awayMessageText = " Closed now "))
        // Chosen well past the earlier 1_000L call, so that call cannot affect the cooldown
        // checks.
        val t0 = 10_000_000L
        // The stored text " Closed now " is returned trimmed.
        assertEquals("Closed now", handler.claimAwayText("a", now = t0))
        // Example: at t0 + COOLDOWN_MS - 1 the same chat is still inside the window, so the claim
        // returns null.
        assertNull(handler.claimAwayText("a", now = t0 + AwayMessageHandler.COOLDOWN_MS - 1))
        // The cooldown is per chat: chat "b" gets the text 1 ms after chat "a" did.
        assertEquals("Closed now", handler.claimAwayText("b", now = t0 + 1))
        // Exactly COOLDOWN_MS after the last send, chat "a" is allowed again, so the window end is
        // inclusive.
        assertEquals("Closed now", handler.claimAwayText("a", now = t0 + AwayMessageHandler.COOLDOWN_MS))
        set(AppSettingsEntity(awayMessageEnabled = true, awayModeManual = true, awayMessageText = "  "))
        // Whitespace-only text trims to empty and is never sent, even to a chat with no history.
        assertNull("blank text is not sent", handler.claimAwayText("c", now = t0))
    }
}
