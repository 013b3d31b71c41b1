package com.restaurant.whatsappai.ai.style

import android.content.Context
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Roman Urdu order-mode voice of the counter clerk, from assets/style/order_waiter_style.json. */
@Singleton
class OrderWaiterStyleProfile @Inject constructor(@ApplicationContext context: Context, gson: Gson) :
    StyleAsset(context, gson, "style/order_waiter_style.json")
