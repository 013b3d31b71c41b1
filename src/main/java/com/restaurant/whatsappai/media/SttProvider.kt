package com.restaurant.whatsappai.media

import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import java.io.File

/** Speech-to-text for one voice note. */
interface SttProvider {
    /** [language] is the reply-language setting ("roman_urdu" or "english"); null = not transcribed. */
    suspend fun transcribe(audio: File, language: String, settings: AppSettingsEntity): String?
}
