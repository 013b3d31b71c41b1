package com.restaurant.whatsappai.ai.style

import android.content.Context
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** General tone rules for every reply, from assets/style/assistant_tone_rules.json. */
@Singleton
class AssistantToneRules @Inject constructor(@ApplicationContext context: Context, gson: Gson) :
    StyleAsset(context, gson, "style/assistant_tone_rules.json")
