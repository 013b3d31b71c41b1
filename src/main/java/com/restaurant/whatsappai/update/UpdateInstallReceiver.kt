/*
 * Receives PackageInstaller session status broadcasts. When the system asks for user confirmation,
 * it launches the confirmation Intent taken from EXTRA_INTENT as a new task; success and other
 * statuses are only logged. A broadcast without a status is treated as STATUS_FAILURE.
 */
package com.restaurant.whatsappai.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log

class UpdateInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // API 33 and later use the typed getParcelableExtra; older releases use the
                // deprecated form.
                val confirm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                }
                // Without a confirmation Intent nothing is launched.
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(confirm)
                }
            }
            PackageInstaller.STATUS_SUCCESS -> Log.i(TAG, "APK update installed")
            else -> Log.e(TAG, "APK update failed status=$status msg=${intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)}")
        }
    }

    companion object {
        private const val TAG = "UpdateInstallReceiver"
    }
}
