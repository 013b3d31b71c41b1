/*
 * Drives the owner's screens through the whole app under Robolectric, with each test composing
 * AppNavigation through openFromDrawer and acting on Compose semantics nodes. Results are checked
 * against the app's repositories with until, which idles the main looper between polls so
 * view-model coroutines can resume. Reply tests first call customerSide to turn on auto-reply, go
 * online, set a key and open ProcessingGate. They then post messages through
 * WhatsAppStandIn.customer and read back everything sent into that chat. StandIns is started once
 * for the class, while the gate and NotificationReplyStore are reset after each test.
 */
package com.restaurant.whatsappai.ui.screens

import android.content.pm.PackageInfo
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.room.Room
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.ChatSummaryEntity
import com.restaurant.whatsappai.data.entity.ConversationStateEntity
import com.restaurant.whatsappai.engine.CalendarChecker
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import com.restaurant.whatsappai.service.ProcessingGate
import com.restaurant.whatsappai.ui.navigation.AppNavigation
import com.restaurant.whatsappai.ui.navigation.Screen
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import com.restaurant.whatsappai.util.WhatsAppPackages
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.PhoneHost
import stubs.StandIns
import stubs.WhatsAppStandIn

/**
 * The owner's edit screens as the app joins them (RestaurantApp from the manifest, MainActivity,
 * view models from Hilt), behind the licence check: the main screens composed as for a licensed,
 * set-up app and opened from the drawer. What a screen stores is read back from the app's stores,
 * and the pipeline's answers come back through the WhatsApp stand-in's reply action.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h891dp")
class OwnerScreensTest {
    /**
     * A fresh MainActivity is launched for each test, and every helper reaches the app and string
     * resources through this rule's activity.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter rather than a stored value, so it always reads the current activity's application,
     * cast to RestaurantApp for direct repository access.
     */
    private val app get() = compose.activity.application as RestaurantApp

    /**
     * ProcessingGate and NotificationReplyStore are reached without an instance, so a gate left
     * open or replies left stored would otherwise carry into the next test.
     */
    @After
    fun closeGate() {
        ProcessingGate.close()
        NotificationReplyStore.clearAll()
    }

    @Test
    fun inventoryItemsAreAddedSearchedEditedAndDeleted() {
        // Waits until the inventory has at least one item before adding one. The final check needs
        // those other items to survive the delete.
        until { app.inventoryRepository.count() > 0 }
        openFromDrawer(text(R.string.nav_inventory))
        compose.onNodeWithContentDescription(text(R.string.add_item)).performClick()
        // With the name still blank, Save is disabled, so nothing can be stored yet.
        compose.onNodeWithText(text(R.string.save)).assertIsNotEnabled()
        field(text(R.string.item_name), "Seekh Roll")
        field(text(R.string.item_stock), "7")
        compose.onNodeWithText(text(R.string.save)).performClick()
        // The price was left empty and is stored as 0.0, while the stock text "7" is stored as 7.
        until { item("Seekh Roll")?.let { it.price == 0.0 && it.stock == 7 } == true }

        field(text(R.string.search), "seekh")
        // Each row carries its own Delete, so exactly one Delete node means the lowercase query
        // "seekh" has filtered the list down to the one row. The later single-node Delete click
        // relies on this.
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text(R.string.delete)).fetchSemanticsNodes().size == 1 }
        // Tapping the row opens its edit dialog with the stored values, so only the price is
        // replaced.
        compose.onNodeWithText("Seekh Roll").performClick()
        field(text(R.string.item_price), "350")
        compose.onNodeWithText(text(R.string.save)).performClick()
        until { item("Seekh Roll")?.price == 350.0 }

        compose.onNodeWithText(text(R.string.delete)).performClick()
        // The row's Delete opens a confirmation dialog. Requiring a dialog ancestor picks the
        // dialog's button, since the row's own Delete also matches the text.
        compose.onNode(hasText(text(R.string.delete)) and hasAnyAncestor(isDialog())).performClick()
        until { item("Seekh Roll") == null }
        // Only the added item is gone; the items that were already there remain.
        assertTrue(runBlocking { app.inventoryRepository.count() } > 0)
    }

    @Test
    fun dealsAreAddedEditedAndDeleted() {
        // The Deals entry is labelled by Screen.Deals.title, not a string resource. The deal
        // waited for is already present before any edit.
        openFromDrawer(Screen.Deals.title)
        // Both matchers apply to one node, so the title and the price must sit in the same merged
        // card.
        compose.waitUntilAtLeastOneExists(hasText("Family Deal") and hasText("1399"), 5_000)
        compose.onNodeWithText("Family Deal").performClick()
        field("Description", "2 Zinger Burgers, 1 Fries, 1 Soft Drink")
        compose.onNodeWithText(text(R.string.save)).performClick()
        // After only the description is edited, the same card still shows 1399, so the edit kept
        // the price.
        compose.waitUntilAtLeastOneExists(hasText("2 Zinger Burgers, 1 Fries, 1 Soft Drink") and hasText("1399"), 5_000)
        compose.onNodeWithContentDescription("Add deal").performClick()
        field("Title", "Weekend Platter")
        // The price is typed with its prefix, and the card later shows exactly that text.
        field(text(R.string.item_price), "Rs 1499")
        compose.onNodeWithText(text(R.string.save)).performClick()
        compose.waitUntilAtLeastOneExists(hasText("Weekend Platter") and hasText("Rs 1499"), 5_000)

        compose.onNodeWithText("Weekend Platter").performClick()
        field(text(R.string.item_price), "Rs 1299")
        compose.onNodeWithText(text(R.string.save)).performClick()
        compose.waitUntilAtLeastOneExists(hasText("Weekend Platter") and hasText("Rs 1299"), 5_000)

        // Matching a Delete whose parent has the new title picks that card's button over the other
        // deal's. This delete has no confirmation step: one click removes it.
        compose.onNode(hasText(text(R.string.delete)) and hasParent(hasText("Weekend Platter"))).performClick()
        compose.waitUntilDoesNotExist(hasText("Weekend Platter"), 5_000)
    }

    @Test
    fun closingTodayOnTheHoursScreenClosesTheRestaurant() {
        // Built on the app's own repository, so it reads the same hours the screen writes.
        val checker = CalendarChecker(app.businessHoursRepository)
        // Every day is made open first, so the next assertion gives a known open baseline before
        // the toggle.
        openAllDay()
        openFromDrawer(text(R.string.nav_calendar))
        assertFalse(runBlocking { checker.isClosed() })
        val today = LocalDate.now().dayOfWeek
        // The row is found by the full weekday name in the default locale.
        val day = today.getDisplayName(TextStyle.FULL, Locale.getDefault())
        // Scrolls the list until the row is on screen, so its bounds can be measured by
        // switchBeside.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(day))
        switchBeside(day).performClick()
        until { checker.isClosed() }
        // Hours are keyed by DayOfWeek.value, from 1 for Monday to 7 for Sunday, as in openAllDay.
        assertTrue(runBlocking { app.businessHoursRepository.getForDay(today.value)!!.isClosed })
    }

    @Test
    fun anExcludedCustomerGetsNoReplyUntilRemoved() {
        val listener = customerSide()
        // With the away message off, the single reply counted after removal can only be the
        // pipeline's answer.
        runBlocking { app.settingsRepository.run { updateSettings(getSettings().copy(awayMessageEnabled = false)) } }
        openFromDrawer(text(R.string.nav_excluded))
        compose.onNodeWithText(text(R.string.excluded_add)).performClick()
        // Adding with the field empty shows the validation error instead of storing anything.
        compose.onNodeWithText(text(R.string.excluded_validation_error)).assertExists()
        field(text(R.string.excluded_phone_hint), "+92 300 1112222")
        compose.onNodeWithText(text(R.string.excluded_add)).performClick()
        // The stored number is listed as digits only, with the plus sign and spaces dropped.
        compose.waitUntilAtLeastOneExists(hasText("923001112222"), 5_000)

        // Replies collect on this WhatsAppStandIn until the use block closes it, so each customer
        // call returns the chat's total so far.
        WhatsAppStandIn(app).use { whatsApp ->
            assertEquals(emptyList<String>(), whatsApp.customer(listener, "Bilal", "+92 300 1112222", "menu?"))
            compose.onNodeWithText(text(R.string.excluded_remove)).performClick()
            compose.waitUntilDoesNotExist(hasText("923001112222"), 5_000)
            // Once removed, the same number gets exactly one reply.
            assertEquals(1, whatsApp.customer(listener, "Bilal", "+92 300 1112222", "still there?").size)
        }
    }

    @Test
    fun theAwayScreenSetsTheAwayReplyThatEachChatGetsOncePerCooldown() {
        val listener = customerSide()
        // Opening every day keeps the closed-hours trigger from firing on its own.
        openAllDay()
        openFromDrawer(text(R.string.nav_away))
        // Each click flips a switch once. The wait below shows the result is manual on and both
        // automatic triggers off, so their starting states were the reverse.
        switchBeside(text(R.string.manual_away_mode)).performClick()
        switchBeside(text(R.string.away_on_closed)).performClick()
        switchBeside(text(R.string.away_on_offline)).performClick()
        field(text(R.string.away_message_template), "Back at 6 pm")
        until {
            app.settingsRepository.getSettings().run { awayModeManual && !awayOnClosed && !awayOnOffline && awayMessageText == "Back at 6 pm" }
        }
        val away = listOf("Back at 6 pm")
        WhatsAppStandIn(app).use { whatsApp ->
            whatsApp.customer(listener, "Bilal", "+92 300 1112222", "hello?")
            // The first message already drew the away reply, and the second adds no copy, so the
            // chat still holds just one.
            assertEquals(away, whatsApp.customer(listener, "Bilal", "+92 300 1112222", "anyone?"))

            switchBeside(text(R.string.manual_away_mode)).performClick()
            switchBeside(text(R.string.away_on_closed)).performClick()
            // Today is marked closed through the repository, so the closed trigger has a reason to
            // fire.
            runBlocking { app.businessHoursRepository.update(BusinessHoursEntity(LocalDate.now().dayOfWeek.value, "0:00", "23:59", isClosed = true)) }
            until { app.settingsRepository.getSettings().run { !awayModeManual && awayOnClosed } }
            // A new chat gets the away reply because the restaurant is now closed.
            assertEquals(away, whatsApp.customer(listener, "Sara", "+92 300 3334444", "open?"))
            // This chat's list is unchanged, still the one earlier reply, because it is within its
            // cooldown.
            assertEquals(away, whatsApp.customer(listener, "Bilal", "+92 300 1112222", "open now?"))

            switchBeside(text(R.string.away_on_closed)).performClick()
            switchBeside(text(R.string.away_on_offline)).performClick()
            until { app.settingsRepository.getSettings().run { !awayOnClosed && awayOnOffline } }
            // Today stays closed, but the closed trigger is off, so a reply to a new chat can only
            // come from the offline trigger.
            PhoneHost.setOnline(app, false)
            assertEquals(away, whatsApp.customer(listener, "Omar", "+92 300 5556666", "hi"))
        }
    }

    @Test
    fun settingsWriteTheirFieldsTestTheConnectionAndANewWhatsAppAppStartsConversationsAfresh() {
        app.securePrefs.setApiKey("sk-test")
        // Makes sure the settings row exists before the screen reads it.
        runBlocking { app.settingsRepository.ensureDefaults() }
        // Marks the Business app as installed in the shadow package manager before the screen is
        // composed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = WhatsAppPackages.BUSINESS })
        // A second Room handle on the app's database file, used to seed and read chat rows. It is
        // closed at the end of the test.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "restaurant_whatsapp_ai.db").build()
        // Chat ids are scoped as package, then "::", then digits, here for the consumer app.
        val chat = "${WhatsAppPackages.CONSUMER}::923001112222"
        runBlocking {
            db.chatMessageDao().insert(ChatMessageEntity(chatId = chat, message = "menu?", direction = "IN"))
            db.conversationStateDao().upsert(ConversationStateEntity(chatId = chat, currentStep = "ORDERING"))
            db.chatSummaryDao().upsert(ChatSummaryEntity(chatId = chat, summary = "Likes zinger"))
        }
        openFromDrawer(text(R.string.nav_settings))
        // Each of these four switches is flipped once, and the wait below shows they all end up
        // off.
        switchBeside(text(R.string.auto_reply_toggle)).performClick()
        switchBeside(text(R.string.background_service)).performClick()
        switchBeside(text(R.string.smart_memory_enabled)).performClick()
        switchBeside(text(R.string.order_mode_enabled)).performClick()
        // The settings column scrolls, so options below the fold are scrolled into view before
        // clicking.
        compose.onNodeWithText(text(R.string.language_english)).performScrollTo().performClick()
        compose.onNodeWithText(text(R.string.merge_delay_20s)).performScrollTo().performClick()
        until {
            app.settingsRepository.getSettings().run {
                !autoReplyEnabled && !backgroundServiceEnabled && !smartMemoryEnabled && !orderModeEnabled && whatsappReplyLanguage == "english" && debounceMs == 20_000L
            }
        }
        // Order mode is switched back on before the fast-burst merge mode is chosen and checked.
        switchBeside(text(R.string.order_mode_enabled)).performClick()
        until { app.settingsRepository.getSettings().orderModeEnabled }
        compose.onNodeWithText(text(R.string.merge_mode_fast_burst)).performScrollTo().performClick()
        until { app.settingsRepository.getSettings().fastBurstReplyEnabled }

        compose.onNodeWithText(text(R.string.test_connection)).performScrollTo().performClick()
        // Matched as a substring, so any text the success message carries around it still matches.
        // The wait allows up to 10 seconds.
        compose.waitUntilAtLeastOneExists(hasText(text(R.string.connection_success), substring = true), 10_000)

        compose.onNodeWithText(text(R.string.whatsapp_business)).performScrollTo().performClick()
        until { app.settingsRepository.getSettings().whatsappPackage == WhatsAppPackages.BUSINESS }
        // Switching to Business clears the message, state and summary rows seeded for the
        // consumer-scoped chat.
        until {
            db.chatMessageDao().getRecent(chat, 10).isEmpty() && db.conversationStateDao().get(chat) == null && db.chatSummaryDao().get(chat) == null
        }
        db.close()
    }

    private fun text(id: Int) = compose.activity.getString(id)

    /** The main screens behind the licence check; then [label]'s drawer entry, as the owner opens it. */
    private fun openFromDrawer(label: String) {
        PhoneHost.mountStorage()
        compose.activity.setContent {
            // Replaces MainActivity's content, so navigation starts with the licence and setup
            // already passed.
            RestaurantWhatsAppAITheme { AppNavigation(isLicensed = true, isSetupComplete = true, onSetupComplete = {}) }
        }
        compose.onNodeWithContentDescription(text(R.string.open_menu)).performClick()
        // hasClickAction picks the drawer entry over any other node showing the same label.
        compose.onNode(hasText(label) and hasClickAction()).performClick()
        // Lets the chosen screen compose before the test queries it.
        compose.waitForIdle()
    }

    /**
     * Matches the editable node whose text includes the label. performTextReplacement replaces the
     * whole value rather than appending.
     */
    private fun field(label: String, value: String) =
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)

    /** The switch on [label]'s row. */
    private fun switchBeside(label: String): SemanticsNodeInteraction {
        // Scrolls the label into view first, so its bounds are measured where it is shown.
        val row = compose.onNodeWithText(label).performScrollTo().fetchSemanticsNode().boundsInRoot
        // Picks the toggleable node whose vertical centre lies within the label's top and bottom.
        // For a label spanning y 400 to 448, a switch centred at 424 matches and one at 500 does
        // not. Two switches on one row would make onNode fail.
        return compose.onNode(isToggleable() and SemanticsMatcher("beside $label") { it.boundsInRoot.center.y in row.top..row.bottom })
    }

    /** Waits for [check], running the main thread's queue meanwhile (view models resume there). */
    private fun until(check: suspend () -> Boolean) =
        compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { check() } }

    /**
     * Returns the first item with exactly this name, or null once it is gone.
     */
    private suspend fun item(name: String) = app.inventoryRepository.getAllItems().firstOrNull { it.name == name }

    /** Every day open from 0:00 to 23:59 (the last minute of a day is waited out). */
    private fun openAllDay() {
        // Sleeps in one-second steps past 23:58:50 until the clock wraps to 0:00 and isAfter turns
        // false. At 23:59:30 this waits about 30 seconds.
        while (LocalTime.now().isAfter(LocalTime.of(23, 58, 50))) Thread.sleep(1_000)
        // Writes all seven days, 1 to 7, as open from 0:00 to 23:59.
        runBlocking { (1..7).forEach { app.businessHoursRepository.update(BusinessHoursEntity(it, "0:00", "23:59")) } }
    }

    /** Auto-reply on, online, an API key and the gate open: what a licensed, running app has. */
    private fun customerSide(): WhatsAppNotificationListener {
        PhoneHost.setOnline(app)
        app.securePrefs.setApiKey("sk-test")
        runBlocking {
            app.settingsRepository.run { updateSettings(getSettings().copy(autoReplyEnabled = true, backgroundServiceEnabled = true)) }
        }
        ProcessingGate.open()
        // Creates the listener service through Robolectric, giving the test its messagePipeline
        // and identityResolver.
        return Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get()
    }

    /**
     * [name] (number [phone]) writes [text]: the chat's notification reaches the listener, and the
     * text the pipeline's merged-text handler. Returns everything the app has sent into that chat.
     */
    private fun WhatsAppStandIn.customer(listener: WhatsAppNotificationListener, name: String, phone: String, text: String): List<String> {
        // "+92 300 1112222" becomes "923001112222", used both for the chat id and for the reply
        // jid.
        val digits = phone.filter(Char::isDigit)
        val sbn = post(listener, name, phone, text)
        // Runs the listener's main-thread work for the posted notification before the merged text
        // is handled.
        shadowOf(Looper.getMainLooper()).idle()
        // Calls the merged-text handler directly, with the chat id the resolver gives for the
        // posting package, the name and the digits.
        runBlocking { listener.messagePipeline.handleMerged(listener.identityResolver.scopedChatId(sbn.packageName, name, digits), text) }
        shadowOf(Looper.getMainLooper()).idle()
        return replies.filter { it.jid == "$digits@s.whatsapp.net" }.map { it.text }
    }

    companion object {
        /**
         * Set once before any test in the class and closed after the last.
         */
        private lateinit var hosts: StandIns

        @BeforeClass @JvmStatic
        fun startHosts() {
            hosts = StandIns()
        }

        @AfterClass @JvmStatic
        fun stopHosts() = hosts.close()
    }
}
