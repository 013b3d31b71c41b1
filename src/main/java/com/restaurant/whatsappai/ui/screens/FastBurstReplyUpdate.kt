package com.restaurant.whatsappai.ui.screens

import com.restaurant.whatsappai.data.entity.AppSettingsEntity

internal class FastBurstReplyUpdate(private val enabled: Boolean) {
    /**
     * Returns a copy with only fastBurstReplyEnabled changed; the passed entity is left as is.
     */
    suspend operator fun invoke(e: AppSettingsEntity): AppSettingsEntity = e.copy(fastBurstReplyEnabled = enabled)
}
