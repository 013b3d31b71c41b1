package com.restaurant.whatsappai.util

import android.content.Context
import android.content.pm.PackageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Whether an app (WhatsApp / WhatsApp Business, declared in the manifest's queries) is installed. */
class PackageInstallHelper @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (_: PackageManager.NameNotFoundException) {
        false
    }
}
