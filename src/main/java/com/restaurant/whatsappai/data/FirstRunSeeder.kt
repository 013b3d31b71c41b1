package com.restaurant.whatsappai.data

import javax.inject.Inject
import javax.inject.Singleton

/**
 * First-start data: the starter catalogue when the menu is empty.
 */
@Singleton
class FirstRunSeeder @Inject constructor(
    private val catalogSeeder: CatalogSeeder
) {
    suspend fun seedIfNeeded() = catalogSeeder.seedIfEmpty()
}
