/*
 * All the outside hosts stood in at once (licence and billing server, OpenRouter, Google speech),
 * with the app pointed at them through their system properties. Start it before Robolectric
 * creates RestaurantApp (e.g. in @BeforeClass), since the app builds its HTTP clients on start.
 */
package stubs

import com.restaurant.whatsappai.license.AppVersionInfo
import com.restaurant.whatsappai.license.PlanInfo
import com.restaurant.whatsappai.license.PlansResponse

class StandIns(latestVersion: AppVersionInfo = AppVersionInfo(latestVersionCode = 39, latestVersionName = "1.5.2")) : AutoCloseable {
    val licence = LicenseServerStandIn(PlansResponse(plans = PLANS), latestVersion)
    val openRouter = OpenRouterStandIn()
    val speech = GoogleSpeechStandIn()

    init {
        licence.pointAppHere()
        openRouter.pointAppHere()
        speech.pointAppHere()
    }

    override fun close() {
        licence.close()
        openRouter.close()
        speech.close()
        listOf("whatsappai.licenseBaseUrl", "whatsappai.openRouterBaseUrl", "whatsappai.googleSpeechBaseUrl")
            .forEach(System::clearProperty)
    }

    companion object {
        val PLANS = listOf(
            PlanInfo(id = "basic", name = "Basic", pricePkr = 2500, msgLimit = 1000, allowVoice = false, allowImage = false),
            PlanInfo(id = "voice", name = "Voice", pricePkr = 4500, msgLimit = 2500, allowVoice = true, allowImage = false),
        )
    }
}
