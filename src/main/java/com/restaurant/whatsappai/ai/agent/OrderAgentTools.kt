/*
 * Builds the tool list sent with each order-agent request as Gson JSON objects, each parsed from a
 * string template holding a name, a description and a JSON Schema of parameters. Five tools take
 * no arguments and share one empty-object schema. search_inventory needs a query, update_cart an
 * array of cart lines, and set_address an address.
 */
package com.restaurant.whatsappai.ai.agent

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The eight tools [OrderToolExecutor] runs, as OpenAI-style function definitions.
 */
object OrderAgentTools {

    /**
     * Name and description are pasted into the JSON text unescaped, so neither may hold a double
     * quote or backslash, and parameters must be valid object JSON, or parsing throws when the
     * list is first built.
     */
    private fun tool(name: String, description: String, parameters: String): JsonObject =
        JsonParser.parseString(
            """{"type":"function","function":{"name":"$name","description":"$description","parameters":$parameters}}""",
        ).asJsonObject

    /**
     * An object schema with no properties, for tools that take no arguments.
     */
    private const val NO_ARGS = """{"type":"object","properties":{}}"""

    /**
     * Built once when the object is first used; update_cart lines require name, qty (at least 1)
     * and price, with inventoryId or dealId optional.
     */
    val all: List<JsonObject> = listOf(
        tool(
            "search_inventory", "Search active menu items by name. Returns id, name, price, stock.",
            """{"type":"object","properties":{"query":{"type":"string","description":"Item words the customer used"}},"required":["query"]}""",
        ),
        tool("get_deals", "List active deals with id, title, price and description.", NO_ARGS),
        tool("get_hours", "Today's opening hours from the admin calendar and whether the shop is closed now.", NO_ARGS),
        tool("get_cart", "The customer's current cart and saved delivery address.", NO_ARGS),
        tool(
            "update_cart", "Replace the whole cart with these lines (ids and prices from search_inventory / get_deals).",
            """{"type":"object","properties":{"items":{"type":"array","items":{"type":"object","properties":{
                "name":{"type":"string"},"qty":{"type":"integer","minimum":1},"price":{"type":"number"},
                "inventoryId":{"type":"integer"},"dealId":{"type":"integer"}},"required":["name","qty","price"]}}},
                "required":["items"]}""",
        ),
        tool(
            "set_address", "Save the delivery address exactly as the customer wrote it.",
            """{"type":"object","properties":{"address":{"type":"string"}},"required":["address"]}""",
        ),
        tool("create_order", "Submit the cart and address as a pending order for the restaurant to confirm.", NO_ARGS),
        tool("get_order_status", "The customer's recent orders and their status.", NO_ARGS),
    )
}
