/*
 * Keeps a single app-settings row behind a DAO and passes every read and write through
 * AppBehaviorDefaults.enforce. A volatile field mirrors the stored WhatsApp package name so
 * non-suspending callers can read it. That field is refreshed by a collector launched on the
 * injected scope at construction, and also by getSettings and updateSettings. ensureDefaults seeds
 * the row with an installed WhatsApp package, and clearSessionCaches empties several
 * notification-side stores.
 */
package com.restaurant.whatsappai.data.repository

import android.content.Context
import com.restaurant.whatsappai.ai.AppBehaviorDefaults
import com.restaurant.whatsappai.data.dao.AppSettingsDao
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.notification.NotificationChatOpener
import com.restaurant.whatsappai.notification.NotificationDedupState
import com.restaurant.whatsappai.notification.NotificationReplyStore
import com.restaurant.whatsappai.notification.OutgoingReplyGuard
import com.restaurant.whatsappai.notification.PendingReplyRepository
import com.restaurant.whatsappai.util.PackageInstallHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@Singleton
class SettingsRepository @Inject constructor(
    private val dao: AppSettingsDao,
    @ApplicationContext private val context: Context,
    private val packageInstallHelper: PackageInstallHelper,
    private val pendingReplyRepository: PendingReplyRepository,
    private val scope: CoroutineScope
) {
    @Volatile
    private var cachedPackage: String? = null

    /**
     * A missing row is replaced by a default entity, so this flow never emits null.
     */
    val settings: Flow<AppSettingsEntity> =
        dao.observe().map { AppBehaviorDefaults.enforce(it ?: AppSettingsEntity()) }

    init {
        // Keep the cached package name in sync with the stored settings.
        scope.launch {
            settings.collect { entity -> cachedPackage = entity.whatsappPackage }
        }
    }

    /**
     * When no row exists, the raw default entity is inserted first, and the enforced copy is what
     * gets returned.
     */
    suspend fun getSettings(): AppSettingsEntity =
            AppBehaviorDefaults
                .enforce(
                    (dao.get() ?: AppSettingsEntity().also { dao.insert(it) })
                )
                .also { cachedPackage = it.whatsappPackage }

    suspend fun updateSettings(settings: AppSettingsEntity) {
        // The id is forced to 1 so every update targets the same row id.
        AppBehaviorDefaults.enforce(settings.copy(id = 1)).let { enforced ->
            dao.insert(enforced)
            cachedPackage = enforced.whatsappPackage
        }
    }

    suspend fun clearSessionCaches() {
        OutgoingReplyGuard.clearAll()
        NotificationChatOpener.clearAll()
        NotificationDedupState.clearAll()
        pendingReplyRepository.clearAll()
        NotificationReplyStore.clearAll()
    }

    suspend fun ensureDefaults() {
        // Seeds only when no row exists, so stored settings are left untouched.
        if (dao.get() == null) {
            dao.insert(AppSettingsEntity(whatsappPackage = preferredWhatsAppPackage()))
        }
    }

    private fun preferredWhatsAppPackage(): String {
        // If both apps are installed, "com.whatsapp" wins. If neither is installed, it is still
        // the fallback.
        return when {
            isPackageInstalled("com.whatsapp") -> "com.whatsapp"
            isPackageInstalled("com.whatsapp.w4b") -> "com.whatsapp.w4b"
            else -> "com.whatsapp"
        }
    }

    private fun isPackageInstalled(packageName: String): Boolean {
        return packageInstallHelper.isInstalled(packageName)
    }

    suspend fun getDebounceMs(): Long = getSettings().debounceMs

    /**
     * Returns "com.whatsapp" until the cache has been filled.
     */
    fun getWhatsappPackageCached(): String = cachedPackage ?: "com.whatsapp"
}
