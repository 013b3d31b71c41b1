/*
 * Fills an empty menu on first start. It reads a bundled JSON asset, inserts each listed item and
 * deal through the repositories, and then sets a shared-preferences flag. The flag is checked
 * first, so once it is set the method does nothing. An inventory that already has rows is left
 * untouched, but the flag is still set.
 */
package com.restaurant.whatsappai.data

import android.content.Context
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Loads the starter catalogue (assets/starter_catalog.json: menu items and deals) into an empty
 * inventory. It runs once per install, so a menu the owner emptied later is not refilled.
 */
@Singleton
class CatalogSeeder @Inject constructor(
    @ApplicationContext private val context: Context,
    private val inventoryRepository: InventoryRepository,
    private val dealRepository: DealRepository
) {
    /**
     * A missing key or malformed JSON throws before the flag is written, so the next call checks
     * again; rows inserted before the failure stay, since the inserts share no transaction.
     */
    suspend fun seedIfEmpty() {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_SEEDED, false)) return
        // With any rows present, only the flag is set.
        if (inventoryRepository.count() == 0) {
            val catalog = JSONObject(context.assets.open(ASSET).bufferedReader().use { it.readText() })
            catalog.objects("items").forEach { item ->
                inventoryRepository.insert(
                    InventoryItemEntity(
                        name = item.getString("name"),
                        price = item.getDouble("price"),
                        stock = item.getInt("stock"),
                        aliasesJson = item.getJSONArray("aliases").toString()
                    )
                )
            }
            // A deal's "price" is read twice, as text for priceOrDiscount and as a number for
            // price, so it must be a number or numeric text.
            catalog.objects("deals").forEach { deal ->
                dealRepository.insert(
                    DealEntity(
                        title = deal.getString("title"),
                        description = deal.getString("description"),
                        priceOrDiscount = deal.getString("price"),
                        price = deal.getDouble("price"),
                        aliasesJson = deal.getJSONArray("aliases").toString()
                    )
                )
            }
        }
        // apply() writes to disk asynchronously, but later reads in this process already see true.
        prefs.edit().putBoolean(KEY_SEEDED, true).apply()
    }

    /**
     * The objects of the array under key, in order; throws if the key is missing or an element is
     * not an object.
     */
    private fun JSONObject.objects(key: String): List<JSONObject> =
        getJSONArray(key).let { array -> (0 until array.length()).map { array.getJSONObject(it) } }

    private companion object {
        const val ASSET = "starter_catalog.json"
        const val PREFS = "catalog_seed"
        const val KEY_SEEDED = "seeded"
    }
}
