/*
 * Checks the licence server for a newer app build and publishes the result as a StateFlow of
 * UpdateUiState. checkForUpdate fetches version info through licenseApi, then applyInfo rebuilds
 * the state and, when the server build is newer than BuildConfig.VERSION_CODE, calls
 * maybeNotifyOwner. That method stores a per-version flag in securePrefs, so each version notifies
 * the owner once. downloadAndInstall only opens the stored download URL in a viewing activity and
 * installs nothing itself. Relative download paths are resolved against the licence base URL.
 */
package com.restaurant.whatsappai.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import com.restaurant.whatsappai.BuildConfig
import com.restaurant.whatsappai.MainActivity
import com.restaurant.whatsappai.R
import com.restaurant.whatsappai.di.AppModule
import com.restaurant.whatsappai.license.AppVersionInfo
import com.restaurant.whatsappai.license.LicenseApi
import com.restaurant.whatsappai.security.SecurePrefsManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Singleton
class AppUpdateManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val licenseApi: LicenseApi,
    private val securePrefs: SecurePrefsManager,
) {
    /**
     * Backing flow for state; writers either copy the current value, keeping other fields, or, in
     * applyInfo, replace it whole.
     */
    private val _state = MutableStateFlow(UpdateUiState())
    val state: StateFlow<UpdateUiState> = _state.asStateFlow()

    suspend fun checkForUpdate() {
        try {
            val response = licenseApi.appVersion()
            val body = response.body()
            // A non-2xx reply or missing body clears availability and message but keeps the last
            // known version code, name and URL.
            if (!response.isSuccessful || body == null) {
                _state.value = _state.value.copy(available = false, message = null)
                return
            }
            applyInfo(body)
        } catch (e: Exception) {
            Log.w(TAG, "update check failed: ${e.message}")
            _state.value = _state.value.copy(available = false)
        }
    }

    private fun applyInfo(info: AppVersionInfo) {
        val latestCode = info.latestVersionCode
        // A null or blank server URL falls back to "/download/apk" before resolution, so
        // downloadUrl is never left empty here.
        val downloadUrl = absoluteUrl((info.downloadUrl ?: "").ifBlank { "/download/apk" })
        // Requires both the exists flag and a strictly higher code: server 15 against installed 14
        // is an update, 14 against 14 is not.
        val update = info.exists && latestCode > BuildConfig.VERSION_CODE
        // Built fresh rather than copied, so installing goes back to false on every successful
        // check.
        _state.value = UpdateUiState(
            available = update,
            latestVersionCode = latestCode,
            latestVersionName = info.latestVersionName ?: "",
            downloadUrl = downloadUrl,
            message = if (update) {
                "Naya Sphere Desk ${info.latestVersionName ?: latestCode} ready — site se download karke install karo"
            } else null,
        )
        if (update) {
            maybeNotifyOwner(latestCode, info.latestVersionName ?: "", downloadUrl)
        }
    }

    private fun maybeNotifyOwner(versionCode: Int, versionName: String, downloadUrl: String) {
        // The key embeds the version code, so version 15 uses "update_notified_15" and a later
        // version gets its own flag.
        val key = "update_notified_$versionCode"
        if (securePrefs.getString(key) == "1") return
        // The flag is written before posting, so a failed notification is not retried for that
        // version.
        securePrefs.putString(key, "1")
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Sphere Desk updates", NotificationManager.IMPORTANCE_DEFAULT),
            )
            val openUrl = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The request codes versionCode and versionCode + 1 keep the two PendingIntents apart.
            val pi = PendingIntent.getActivity(
                context,
                versionCode,
                openUrl,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val openApp = PendingIntent.getActivity(
                context,
                versionCode + 1,
                Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
            val n = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Sphere Desk update")
                .setContentText("Version ${if (versionName.isBlank()) versionCode.toString() else versionName} ready — tap to download, then install yourself.")
                .setStyle(NotificationCompat.BigTextStyle().bigText("Naya APK server pe hai. Chrome/Files se download karke install karo (SAFEWORD: FILES-PROTECT-UNINSTALL agar pehli dafa fail ho)."))
                .setContentIntent(pi)
                .addAction(0, "Open app", openApp)
                .setAutoCancel(true)
                .build()
            // Every update notification uses the same NOTIF_ID, so a newer one replaces an older
            // one still shown.
            manager.notify(NOTIF_ID, n)
        } catch (e: Exception) {
            Log.w(TAG, "update notify failed: ${e.message}")
        }
    }

    /**
     * Opens the website download page — never silent-installs or deletes other apps.
     */
    suspend fun downloadAndInstall(): Result<Unit> = withContext(Dispatchers.Main) {
        // Blank when no check has set a URL yet, because the default state holds "".
        val downloadUrl = _state.value.downloadUrl.ifBlank {
            absoluteUrl("/download/apk")
        }
        return@withContext try {
            // NEW_TASK is required because this context is the application context, not an
            // Activity.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
            // On success and on failure installing ends false; on failure the exception message is
            // shown instead.
            _state.value = _state.value.copy(
                message = "Browser opened — download APK, then install (uninstall old only if signature differs)",
                installing = false,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "open download failed", e)
            _state.value = _state.value.copy(message = e.message, installing = false)
            Result.failure(e)
        }
    }

    /** A relative download URL is resolved against the licence server; an absolute one stays. */
    private fun absoluteUrl(url: String): String =
        AppModule.licenseBaseUrl().toHttpUrlOrNull()?.resolve(url)?.toString() ?: url

    companion object {
        private const val TAG = "AppUpdateManager"
        private const val CHANNEL_ID = "sphere_desk_updates"
        /**
         * Fixed ID shared by all update notifications.
         */
        private const val NOTIF_ID = 42026
    }
}
