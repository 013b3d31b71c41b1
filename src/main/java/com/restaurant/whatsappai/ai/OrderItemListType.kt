/*
 * Gives Gson the generic List of OrderItem type, so that item lists can be deserialized.
 */
package com.restaurant.whatsappai.ai

import com.google.gson.reflect.TypeToken
import com.restaurant.whatsappai.engine.OrderItem

class OrderItemListType internal constructor() : TypeToken<List<OrderItem>>()
