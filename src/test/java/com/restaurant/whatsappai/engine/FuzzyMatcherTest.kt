/*
 * Checks how FuzzyMatcher.findTopMatches ranks a three-item menu by name and alias. It takes the
 * candidates, a name getter, an alias getter, a minimum score and a result limit. It also checks
 * SmartSafeCatalogSearch, which uses the matcher to pull items and deals out of a free-text order.
 */
package com.restaurant.whatsappai.engine

import com.google.gson.Gson
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FuzzyMatcherTest {
    private val matcher = FuzzyMatcher()
    private val menu = listOf(
        InventoryItemEntity(1, "Zinger Burger", 450.0, 10),
        InventoryItemEntity(2, "Chicken Burger", 380.0, 10),
        InventoryItemEntity(3, "Fries", 150.0, 10, aliasesJson = "[\"chips\"]"),
    )

    @Test
    fun misspelledNamesAndAliasesRankTheRightItemFirst() {
        // Aliases come from each item's JSON array. Only scores of at least 0.55 count, and at
        // most three results are returned.
        fun top(query: String) = matcher.findTopMatches(query, menu, { it.name }, { Gson().fromJson(it.aliasesJson, Array<String>::class.java).toList() }, 0.55, 3)
        assertEquals("Zinger Burger", top("zingerr burgr").first().item.name)
        // "chips" matches no name and reaches Fries only through its alias.
        assertEquals("Fries", top("chips").first().item.name)
        // Nothing on the menu reaches the threshold, so the result is empty rather than a weak
        // best guess.
        assertTrue(top("biryani").isEmpty())
        // Both burgers pass the low 0.1 threshold, but the limit of 1 keeps only one.
        assertEquals(1, matcher.findTopMatches("burger", menu, { it.name }, { emptyList() }, 0.1, 1).size)
    }

    @Test
    fun catalogSearchSplitsMatchesFromCandidatesAndPricesDeals() {
        val slice = SmartSafeCatalogSearch(matcher, Gson()).search(
            "2 zinger burger aur family deal bhej do",
            menu,
            listOf(DealEntity(7, "Family Deal", priceOrDiscount = "Rs 1800")),
        )
        // "burger" in the message does not pull in Chicken Burger; only the item named in full
        // matches.
        assertEquals(listOf("Zinger Burger"), slice.matchedItems.map { it.name })
        // A matched deal is listed as "- Title: Rs price" from its price text.
        assertEquals(listOf("- Family Deal: Rs 1800"), slice.dealLines)
        // Deal titles join the allowed names, lower-cased.
        assertTrue("family deal" in slice.allowedItemNames)
        // A whitespace-only query matches nothing.
        assertTrue(SmartSafeCatalogSearch(matcher, Gson()).search(" ", menu).matchedItems.isEmpty())
    }
}
