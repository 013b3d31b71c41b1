package com.restaurant.whatsappai.service

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

/** Restarts auto-reply after this app is updated, when it is licensed and switched on. */
@AndroidEntryPoint
class AppUpdateReceiver : Hilt_AppUpdateReceiver() {
    @Inject lateinit var serviceRestarter: ServiceRestarter
    @Inject lateinit var scope: CoroutineScope

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return
        serviceRestarter.restartFromReceiver(goAsync(), scope, "app_update")
    }
}
