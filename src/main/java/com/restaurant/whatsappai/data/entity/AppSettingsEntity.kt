package com.restaurant.whatsappai.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Single-row settings table. Always id=1.
 */
@Entity(tableName = "app_settings")
data class AppSettingsEntity(
    @PrimaryKey
    val id: Int = 1,

    val whatsappPackage: String = "com.whatsapp",

    val autoReplyEnabled: Boolean = true,
    val aiAssistantName: String = "Ayesha",
    val debounceMs: Long = 3000L,

    // ===== Away / Auto-Timing Response =====
    /** Master toggle: enable business-hours based auto away replies. */
    val awayMessageEnabled: Boolean = true,
    /** Manual away mode switch. */
    val awayModeManual: Boolean = false,
    /** Fixed message sent when the customer is outside business hours. */
    val awayMessageText: String =
        "Thank you for contacting us. We are currently unavailable. We will respond shortly during business hours.",
    /** If true, also send away messages when the user's phone is offline (no internet). */
    val awayOnOffline: Boolean = true,
    /** If true (default), also send away messages when the business is closed/unavailable. */
    val awayOnClosed: Boolean = true,
    // ============================================

    val backgroundServiceEnabled: Boolean = true,
    val whatsappReplyLanguage: String = "roman_urdu",
    val openRouterModelId: String = "deepseek/deepseek-v4-flash-0731",

    // Media-specific AI model selections
    val imageModelId: String = "google/gemini-2.5-flash-lite",
    val documentModelId: String = "google/gemini-2.5-flash-lite",
    val voiceModelId: String = "openai/whisper-large-v3-turbo",

    val fastMediaReplyEnabled: Boolean = true,

    val useCustomSystemPrompt: Boolean = false,
    val customSystemPrompt: String = "",

    // Smart Customer Memory: per-contact AI-generated summary for long-term customers.
    val smartMemoryEnabled: Boolean = true,

    // ===== Order mode =====
    /** Master toggle: detect order intents and update pending orders in the background. */
    val orderModeEnabled: Boolean = true,

    // ===== Order Agent V2 =====
    /** Feature flag for the Order Agent V2 order path; defaults ON. */
    val orderAgentV2Enabled: Boolean = true,

    val fastBurstReplyEnabled: Boolean = false,

    // ===== Multi-Bubble Reply =====
    val multiBubbleEnabled: Boolean = true,

    // ===== Typing Delay Simulator =====
    val typingDelayEnabled: Boolean = false
)
