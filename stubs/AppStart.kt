/*
 * The start: runs the real app in its host, Robolectric (not a test; surefire runs it only when
 * asked by name, see the README's "Start"). It starts the stand-ins of the outside hosts and points
 * the app at them, lets Robolectric create RestaurantApp from the manifest, launches MainActivity,
 * prints the text of each screen shown and saves a PNG of it under target/start/. The licence stays
 * in force, so these are the screens an unlicensed user sees. Two options begin behind the licence
 * check, and say so:
 *   -Dstart.route=ROUTE    AppNavigation composed in that activity with isLicensed and
 *                          isSetupComplete true, on ROUTE (e.g. dashboard, inventory, orders);
 *   -Dstart.message=TEXT   TEXT posted by the WhatsApp stand-in to the app's notification listener
 *                          (which hands it to the pipeline, where the licence check drops it), then
 *                          handed to the pipeline's merged-text handler behind that check (auto-reply
 *                          on, away-when-closed off, a key for the OpenRouter stand-in); prints the
 *                          reply the app sends through the notification's reply action and any
 *                          owner's order alert. With both options the message comes first.
 */
package stubs

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.RestaurantApp
import com.restaurant.whatsappai.notification.WhatsAppNotificationListener
import com.restaurant.whatsappai.service.ProcessingGate
import com.restaurant.whatsappai.ui.navigation.AppNavigation
import com.restaurant.whatsappai.ui.navigation.Screen
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    private val out = File("target/start").apply { mkdirs() }
    private var shown = 0

    @Test
    fun start() {
        val route = System.getProperty("start.route")?.takeIf { it.isNotBlank() }
        val message = System.getProperty("start.message")?.takeIf { it.isNotBlank() }
        PhoneHost.setOnline(compose.activity)
        PhoneHost.mountStorage()
        show("first screen")
        if (route == null && message == null) {
            // The privacy notice is shown once; its button leads on to what an unlicensed user sees.
            val next = compose.onAllNodesWithText("continue", substring = true, ignoreCase = true).fetchSemanticsNodes()
            next.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }?.let { node ->
                compose.runOnUiThread { node.config[SemanticsActions.OnClick].action?.invoke() }
                show("after the privacy notice")
            }
        }
        if (message != null) customerWrites(message)
        if (route != null) {
            println("Behind the licence check: AppNavigation composed with isLicensed = true, isSetupComplete = true, route '$route'.")
            compose.activity.setContent {
                RestaurantWhatsAppAITheme { AppNavigation(isLicensed = true, isSetupComplete = true, onSetupComplete = {}, startRoute = route) }
            }
            open(route)
            show("route $route")
        }
    }

    /** Opens [route] the way the owner does: its drawer entry (only Orders can be a start route). */
    private fun open(route: String) {
        compose.waitForIdle()
        val screen = Screen.mainDrawerItems().firstOrNull { it.route == route } ?: return
        val res = compose.activity.resources
        val navLabel = res.getIdentifier("nav_$route", "string", compose.activity.packageName)
        val labels = setOfNotNull(screen.title, navLabel.takeIf { it != 0 }?.let(res::getString))
        val entry = compose.onAllNodes(labels.map { hasClickAction() and hasAnyDescendant(hasText(it)) }.reduce { a, b -> a or b },
            useUnmergedTree = true).fetchSemanticsNodes()
        entry.firstOrNull()?.let { node -> compose.runOnUiThread { node.config[SemanticsActions.OnClick].action?.invoke() } }
    }

    private fun customerWrites(text: String) {
        val app = compose.activity.application as RestaurantApp
        val listener = Robolectric.buildService(WhatsAppNotificationListener::class.java).create().get()
        WhatsAppStandIn(app).use { whatsApp ->
            val sbn = whatsApp.post(listener, "Ali Khan", "+92 300 1234567", text)
            idle()
            println("Posted as ${sbn.packageName}: \"$text\" (licensed: ${app.licenseManager.isLicensed()}; the pipeline's entry drops it while unlicensed)")
            println("Behind the licence check: auto-reply on, away-when-closed off (answered at any hour), an OpenRouter key saved " +
                "for the stand-in as the setup wizard does, and the message handed to the merged-text handler.")
            runBlocking {
                if (app.securePrefs.getApiKey() == null) app.securePrefs.setApiKey("sk-start")
                val settings = app.settingsRepository.getSettings()
                app.settingsRepository.updateSettings(settings.copy(autoReplyEnabled = true, backgroundServiceEnabled = true, awayOnClosed = false))
                ProcessingGate.open()
                val chatId = listener.identityResolver.scopedChatId(sbn.packageName, "Ali Khan", "923001234567")
                listener.messagePipeline.handleMerged(chatId, text)
            }
            idle()
            val replies = whatsApp.replyTexts()
            if (replies.isEmpty()) println("No reply was sent.")
            replies.forEach { println("Reply sent through the notification's reply action: $it") }
            shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { it.channelId == "order_alerts" }.forEach {
                println("Owner alert posted (channel order_alerts): ${it.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)}")
            }
        }
    }

    private fun show(label: String) {
        compose.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
            node.children.forEach(::walk)
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        shown++
        val png = File(out, "screen-$shown.png")
        png.outputStream().use { snapshot(compose.activity.window.decorView).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- Screen $shown ($label), saved as $png ----")
        texts.filter { it.isNotBlank() }.forEach { println("  $it") }
    }

    private fun snapshot(view: View): Bitmap =
        Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        private lateinit var hosts: StandIns

        @BeforeClass @JvmStatic
        fun startHosts() {
            hosts = StandIns()
            println("Stand-ins: licence ${hosts.licence.baseUrl}, OpenRouter ${hosts.openRouter.baseUrl}, Google speech ${hosts.speech.baseUrl}")
        }

        @AfterClass @JvmStatic
        fun stop() = hosts.close()
    }
}
