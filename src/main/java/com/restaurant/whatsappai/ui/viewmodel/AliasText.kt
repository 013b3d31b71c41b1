package com.restaurant.whatsappai.ui.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Aliases are typed as comma-separated text and stored as a JSON list of names. */
internal object AliasText {
    private val listType = object : TypeToken<List<String>>() {}.type

    fun toJson(gson: Gson, text: String): String =
        gson.toJson(text.split(',').map { it.trim() }.filter { it.isNotEmpty() })

    /** Unreadable JSON gives no aliases. */
    fun fromJson(gson: Gson, json: String): List<String> =
        runCatching { gson.fromJson<List<String>>(json, listType) }.getOrNull().orEmpty()
}
