/*
 * Checks that FirstRunSeeder, through CatalogSeeder, fills an empty in-memory database with a
 * starter menu and exactly one active deal on its first call. A later call adds nothing. The
 * second call comes after every item has been deleted, so skipping cannot depend on items still
 * being present.
 */
package com.restaurant.whatsappai.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FirstRunSeederTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    @Test
    fun firstRunLoadsTheStarterCatalogueOnceOnly() = runBlocking {
        val inventory = InventoryRepository(db.inventoryDao())
        val deals = DealRepository(db.dealDao())
        val seeder = FirstRunSeeder(CatalogSeeder(context, inventory, deals))
        seeder.seedIfNeeded()
        val items = inventory.getActiveItems()
        // Every seeded item must have a positive price and aliases stored as a JSON array.
        assertTrue(items.isNotEmpty() && items.all { it.price > 0 && it.aliasesJson.startsWith("[") })
        // single() fails unless exactly one active deal was seeded, and that deal must price above
        // zero.
        assertTrue(deals.getActiveDeals().single().effectivePrice() > 0)

        items.forEach { inventory.delete(it) }
        seeder.seedIfNeeded()
        // The emptied inventory stays empty: the seeder does not refill a catalogue that was
        // cleared after its first run.
        assertEquals(0, inventory.count())
    }
}
