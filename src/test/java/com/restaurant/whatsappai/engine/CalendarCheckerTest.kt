/*
 * Tests CalendarChecker's open/closed decision and its today summary against a real
 * BusinessHoursRepository. The JVM default time zone is moved so the local clock reads 01:xx
 * during each test. That makes fixed "HH:mm" rows predictable: 01:xx is before 11:00, after 00:30,
 * and inside an overnight window ending at 02:30. atOneAm must run before today is read, and
 * restore puts back the saved zone and closes the database.
 */
package com.restaurant.whatsappai.engine

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Local time is 01:xx (the default zone is shifted). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CalendarCheckerTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()
    private val hours = BusinessHoursRepository(db.businessHoursDao())
    private val checker = CalendarChecker(hours)
    /**
     * Captured when the instance is built, before atOneAm changes the zone, so restore can put it
     * back.
     */
    private val zone = TimeZone.getDefault()
    private var today = 0

    @Before
    fun atOneAm() {
        val utcHour = Instant.now().atOffset(ZoneOffset.UTC).hour
        // Worked example: at 14 UTC, 1 - 14 = -13, which becomes 11, so UTC+11 reads 01. At 0 UTC
        // the offset is +1. The result always stays between -12 and +1.
        val offset = (1 - utcHour).let { if (it < -12) it + 24 else it }
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)))
        // Read after the zone change, because LocalDate.now() uses the default zone and must agree
        // with the checker's idea of today.
        today = LocalDate.now().dayOfWeek.value
    }

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        db.close()
    }

    private fun day(offset: Int, open: String, close: String, closed: Boolean = false) = runBlocking {
        // Turns a relative day into an ISO day number 1..7. With today = 1 (Monday) and offset -1,
        // floorMod(-1, 7) + 1 gives 7 (Sunday).
        hours.update(BusinessHoursEntity(Math.floorMod(today - 1 + offset, 7) + 1, open, close, closed))
    }

    @Test
    fun noCalendarRowMeansOpenWithNoSummary() = runBlocking {
        // With no row for today, the shop counts as open and the summary is empty.
        assertFalse(checker.isClosed())
        assertEquals("", checker.todayHoursSummary())
    }

    @Test
    fun todaysRowDecidesOutsideItsHours() = runBlocking {
        // At 01:xx, a day opening at 11:00 has not opened yet, so the shop is closed.
        day(0, "11:00", "23:00")
        assertTrue(checker.isClosed())
        assertEquals("Today hours (admin calendar only): 11:00 – 23:00", checker.todayHoursSummary())
        // The same day opening at 00:30 already covers 01:xx.
        day(0, "00:30", "23:00")
        assertFalse(checker.isClosed())
        // The closed flag wins over hours that cover the current time.
        day(0, "00:30", "23:00", closed = true)
        assertTrue(checker.isClosed())
        assertEquals("Today hours (admin calendar only): closed today", checker.todayHoursSummary())
    }

    @Test
    fun lateNightHoursRunPastMidnight() = runBlocking {
        // Today's window starts at 20:00 tonight, so its run past midnight does not cover this
        // morning's 01:xx.
        day(0, "20:00", "02:30")
        assertTrue(checker.isClosed())
        // Yesterday's 18:00–02:30 window runs into today's 01:xx and keeps the shop open, even
        // though today's own row says closed.
        day(-1, "18:00", "02:30")
        day(0, "11:00", "23:00", closed = true)
        assertFalse(checker.isClosed())
    }
}
