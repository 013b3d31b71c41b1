package com.restaurant.whatsappai

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.notification.OrderAlertNotifier
import com.restaurant.whatsappai.security.SecurePrefsManager
import com.restaurant.whatsappai.ui.navigation.AppNavigation
import com.restaurant.whatsappai.ui.screens.PrivacyNoticeScreen
import com.restaurant.whatsappai.ui.theme.RestaurantWhatsAppAITheme
import com.restaurant.whatsappai.ui.viewmodel.SetupWizardViewModel
import com.restaurant.whatsappai.util.PermissionHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The only activity: the privacy notice once, then activation, setup or the main screens as the
 * licence and the setup flag decide. An order alert opens it on the orders list.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var licenseManager: LicenseManager
    @Inject lateinit var securePrefs: SecurePrefsManager
    @Inject lateinit var permissionHelper: PermissionHelper

    /** Route asked for by the launching intent (OrderAlertNotifier sets the orders route). */
    private var startRoute by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startRoute = intent?.getStringExtra(OrderAlertNotifier.EXTRA_START_ROUTE)
        setContent {
            RestaurantWhatsAppAITheme {
                var privacyAccepted by remember { mutableStateOf(securePrefs.getString(KEY_PRIVACY_ACCEPTED) == "1") }
                var setupComplete by remember { mutableStateOf(SetupWizardViewModel.isSetupComplete(securePrefs)) }
                // Every licence change (activation, expiry, a cleared licence) re-runs the full check.
                val licenseState by licenseManager.licenseState.collectAsState()
                val isLicensed = remember(licenseState) { licenseManager.isLicensed() }
                if (!privacyAccepted) {
                    PrivacyNoticeScreen(onContinue = {
                        securePrefs.putString(KEY_PRIVACY_ACCEPTED, "1")
                        privacyAccepted = true
                    })
                } else {
                    AppNavigation(
                        isLicensed = isLicensed,
                        isSetupComplete = setupComplete,
                        onSetupComplete = { setupComplete = true },
                        startRoute = startRoute,
                    )
                }
            }
        }
    }

    /** An order alert tapped while the app is open arrives here (single top). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        intent.getStringExtra(OrderAlertNotifier.EXTRA_START_ROUTE)?.let { startRoute = it }
    }

    private companion object {
        const val KEY_PRIVACY_ACCEPTED = "privacy_notice_accepted"
    }
}
