package com.restaurant.whatsappai.ai.style

import android.content.Context
import com.google.gson.Gson

/**
 * A voice read once from a JSON asset under assets/style: a heading and its rules.
 */
abstract class StyleAsset(private val context: Context, private val gson: Gson, private val asset: String) {
    private class Sheet(val title: String = "", val rules: List<String> = emptyList())

    private val sheet by lazy {
        context.assets.open(asset).bufferedReader().use { gson.fromJson(it, Sheet::class.java) }
    }

    fun toPromptBlock(): String = (listOf(sheet.title) + sheet.rules.map { "- $it" }).joinToString("\n")
}
