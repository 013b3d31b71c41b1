/*
 * Judges whether the runtime looks untampered. A build that is not debuggable fails when a
 * debugger is attached or awaited, and any build fails when the app's class loader can find one of
 * the listed hook classes.
 */
package com.restaurant.whatsappai.security

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import javax.inject.Inject
import javax.inject.Singleton

/** Whether the app runs untampered: no debugger on a release build and no hooking framework loaded. */
@Singleton
class RuntimeIntegrityGuard @Inject constructor() {
    fun isRuntimeSafe(context: Context): Boolean {
        // Debuggable builds skip the debugger test so they can be debugged.
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (!debuggable && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) return false
        return HOOK_CLASSES.none { isLoadable(it) }
    }

    private fun isLoadable(className: String): Boolean =
        try {
            // Passing false for initialize finds the class without running its static
            // initializers.
            Class.forName(className, false, javaClass.classLoader)
            true
        } catch (_: ClassNotFoundException) {
            false
        }

    private companion object {
        /**
         * Finding either class name is enough to fail the check.
         */
        val HOOK_CLASSES = listOf(
            "de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS",
        )
    }
}
