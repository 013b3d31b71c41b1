package com.restaurant.whatsappai.ui.viewmodel

/**
 * Everything the dashboard shows, built by DashboardViewModel on each emission of its flows.
 */
data class DashboardUiState(
    val isServiceRunning: Boolean = false,
    val awayModeManual: Boolean = false,
    val isOnline: Boolean = false,
    val isLicenseActive: Boolean = false,
    val licenseExpiresAt: String? = null,
    val totalOrders: Int = 0,
    val pendingOrders: Int = 0,
    val inventoryCount: Int = 0,
    val whatsappPackage: String = "",
    val whatsappPackageLabel: String = "",
    val isWhatsAppInstalled: Boolean = false,
    val recentActivity: List<ActivityLine> = emptyList(),
    val listenerConnected: Boolean = false,
    val pendingReplyCount: Int = 0,
    val lastSendDiagnostic: String? = null,
    val aiDiagnostic: String? = null,
    val notifyDiagnostic: String? = null,
    val lastAiLatencyMs: Long = 0L,
    val orderModeEnabled: Boolean = false,
    val batteryWarning: Boolean = false,
    val planId: String = "",
    val msgUsed: Int = 0,
    val msgLimit: Int = 0,
    val quotaWarnVisible: Boolean = false,
    val quotaExhaustedVisible: Boolean = false,
)

/** One recent chat message: "IN" or "OUT" and the first 80 characters of its text. */
data class ActivityLine(
    val direction: String,
    val preview: String,
)
