/*
 * Startup work splits in two. The coroutine on applicationScope runs data preparation, the licence
 * check and the service restart strictly one after another. The foreground licence sync, the
 * heartbeat schedule and the watchdog start right away on the calling thread without waiting for
 * that coroutine. workManagerConfiguration reads the injected workerFactory, so it depends on
 * injection having run.
 */
package com.restaurant.whatsappai

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.restaurant.whatsappai.data.ConversationIdMigrator
import com.restaurant.whatsappai.data.FirstRunSeeder
import com.restaurant.whatsappai.data.repository.BusinessHoursRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import com.restaurant.whatsappai.data.repository.SettingsRepository
import com.restaurant.whatsappai.license.LicenseForegroundSync
import com.restaurant.whatsappai.license.LicenseManager
import com.restaurant.whatsappai.security.RuntimeIntegrityGuard
import com.restaurant.whatsappai.security.SecurePrefsManager
import com.restaurant.whatsappai.service.LicenseHeartbeatWorker
import com.restaurant.whatsappai.service.ServiceRestarter
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the object graph (through Hilt_RestaurantApp), hands WorkManager the Hilt worker factory,
 * and on each start prepares the stored data, checks the licence and restarts the auto-reply
 * service when the owner left it on.
 */
@HiltAndroidApp(Application::class)
class RestaurantApp : Hilt_RestaurantApp(), Configuration.Provider {

    /**
     * WorkManager reads this through workManagerConfiguration, so it has to be injected before
     * WorkManager asks for its configuration.
     */
    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var businessHoursRepository: BusinessHoursRepository
    @Inject lateinit var inventoryRepository: InventoryRepository
    @Inject lateinit var firstRunSeeder: FirstRunSeeder
    @Inject lateinit var licenseManager: LicenseManager
    @Inject lateinit var licenseForegroundSync: LicenseForegroundSync
    @Inject lateinit var serviceRestarter: ServiceRestarter
    @Inject lateinit var runtimeIntegrityGuard: RuntimeIntegrityGuard
    @Inject lateinit var conversationIdMigrator: ConversationIdMigrator
    @Inject lateinit var securePrefs: SecurePrefsManager
    @Inject lateinit var applicationScope: CoroutineScope

    /**
     * Each read builds a fresh Configuration around the injected factory, so workers whose
     * constructors take injected values can be created.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // super.onCreate performs injection; any use of these lateinit fields above this line
        // would throw.
        super.onCreate()
        // Each step finishes before the next one starts. A step that throws ends the coroutine, so
        // all later steps are skipped, including the service restart.
        applicationScope.launch {
            settingsRepository.ensureDefaults()
            businessHoursRepository.ensureDefaults()
            conversationIdMigrator.migrateIfNeeded()
            firstRunSeeder.seedIfNeeded()
            inventoryRepository.refreshCache()
            // The service restarts only if the licence is still valid after this check.
            licenseManager.verifyOnStartup()
            serviceRestarter.restartIfEnabled("app_start")
        }
        // These three calls don't wait for the coroutine above, so they can run before the
        // defaults exist or the licence check completes.
        licenseForegroundSync.start()
        LicenseHeartbeatWorker.schedule(this)
        serviceRestarter.scheduleWatchdog()
    }
}
