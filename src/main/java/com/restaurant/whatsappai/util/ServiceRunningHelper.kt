package com.restaurant.whatsappai.util

import android.app.ActivityManager
import android.content.Context
import com.restaurant.whatsappai.service.AutoReplyForegroundService
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class ServiceRunningHelper @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** Whether the auto-reply foreground service runs in this app right now. */
    @Suppress("DEPRECATION") // still returns the caller's own services
    fun isAutoReplyServiceRunning(): Boolean =
        context.getSystemService(ActivityManager::class.java)
            ?.getRunningServices(Int.MAX_VALUE)
            ?.any { it.service.className == AutoReplyForegroundService::class.java.name } == true
}
