/*
 * Reacts only to the boot-completed broadcast and hands the restart to the restarter, passing it a
 * goAsync result, the injected scope and the label "boot".
 */
package com.restaurant.whatsappai.service

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

/** Restarts auto-reply after boot, when it is licensed and switched on. */
@AndroidEntryPoint
class BootReceiver : Hilt_BootReceiver() {
    @Inject lateinit var serviceRestarter: ServiceRestarter
    @Inject lateinit var scope: CoroutineScope

    override fun onReceive(context: Context, intent: Intent) {
        // This must run first, because the base class injects both lateinit fields here and
        // reading them earlier would throw.
        super.onReceive(context, intent)
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        serviceRestarter.restartFromReceiver(goAsync(), scope, "boot")
    }
}
