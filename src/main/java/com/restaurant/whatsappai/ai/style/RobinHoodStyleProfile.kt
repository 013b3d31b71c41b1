package com.restaurant.whatsappai.ai.style

import android.content.Context
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Roman Urdu friend-mode voice, from assets/style/robin_hood_style.json. */
@Singleton
class RobinHoodStyleProfile @Inject constructor(@ApplicationContext context: Context, gson: Gson) :
    StyleAsset(context, gson, "style/robin_hood_style.json")
