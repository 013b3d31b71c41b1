package com.restaurant.whatsappai.ai

import com.restaurant.whatsappai.data.entity.AppSettingsEntity

/**
 * Settings values the reply path depends on, applied on every settings read and write.
 */
object AppBehaviorDefaults {
    private val defaults = AppSettingsEntity()

    fun resolveAiName(settings: AppSettingsEntity): String =
        settings.aiAssistantName.trim().ifBlank { defaults.aiAssistantName }

    /** Single row; a known reply language; no blank model id or assistant name. */
    fun enforce(settings: AppSettingsEntity): AppSettingsEntity = settings.copy(
        id = 1,
        aiAssistantName = resolveAiName(settings),
        whatsappReplyLanguage = settings.whatsappReplyLanguage
            .takeIf { it == "english" || it == "roman_urdu" } ?: defaults.whatsappReplyLanguage,
        openRouterModelId = settings.openRouterModelId.trim().ifBlank { defaults.openRouterModelId },
        imageModelId = settings.imageModelId.trim().ifBlank { defaults.imageModelId },
        documentModelId = settings.documentModelId.trim().ifBlank { defaults.documentModelId },
        voiceModelId = settings.voiceModelId.trim().ifBlank { defaults.voiceModelId },
    )
}
