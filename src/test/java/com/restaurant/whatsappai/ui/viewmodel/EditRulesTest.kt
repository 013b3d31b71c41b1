/*
 * Checks the validation in the edit paths before storing: SaveDealAction over DealsViewModel,
 * InventoryViewModel.saveItem and search, and ExcludedContactsViewModel.add. Each test builds its
 * view model on a fresh in-memory Room database and registers it in viewModels. settle alternates
 * main-looper idling with reads until a condition holds, because Room answers on its own threads.
 * Teardown cancels every registered scope and waits for the jobs before closing the database.
 */
package com.restaurant.whatsappai.ui.viewmodel

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.restaurant.whatsappai.data.db.AppDatabase
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.repository.DealRepository
import com.restaurant.whatsappai.data.repository.ExclusionRepository
import com.restaurant.whatsappai.data.repository.InventoryRepository
import com.restaurant.whatsappai.ui.screens.SaveDealAction
import com.restaurant.whatsappai.util.PhoneExtractor
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The checks the edit screens make before anything is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EditRulesTest {
    /**
     * A new in-memory database for each test, since JUnit makes a new instance of the class per
     * test.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()

    private val viewModels = mutableListOf<ViewModel>()

    /** Every view model's scope has completed before the database closes, so no query outlives the test. */
    @After
    fun close() {
        // Cancels the scopes first, then waits until each job reports completion before the
        // database is closed.
        viewModels.forEach { it.viewModelScope.cancel() }
        val jobs = viewModels.map { it.viewModelScope.coroutineContext.job }
        settle({ jobs.all { it.isCompleted } }) { it }
        db.close()
    }

    /** Runs the view models' main-thread work until [done] holds (Room answers on its own threads). */
    private fun <T> settle(read: suspend () -> T, done: (T) -> Boolean): T {
        // Up to 200 rounds with 10 ms sleeps, roughly two seconds plus idling. If the condition
        // never holds, the last read is returned for the caller's assertion to fail on.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = runBlocking { read() }
            if (done(value)) return value
            Thread.sleep(10)
        }
        return runBlocking { read() }
    }

    @Test
    fun aDealWithABlankTitleIsNotSavedAndItsDialogStaysOpen() {
        val viewModel = DealsViewModel(DealRepository(db.dealDao()), Gson()).also { viewModels += it }
        // A title of only spaces counts as blank.
        val title = mutableStateOf("  ")
        val showDialog = mutableStateOf(true)
        // The arguments are title, description, price text, aliases text, an enabled flag, null
        // for the deal being edited (so this creates a new one) and the dialog flag.
        val save = SaveDealAction(
            viewModel, title, mutableStateOf(""), mutableStateOf("Rs 999"), mutableStateOf("fam, family pack"),
            mutableStateOf(true), mutableStateOf<DealEntity?>(null), showDialog,
        )
        save()
        // The blank title leaves the dialog open, and nothing is stored.
        assertTrue(showDialog.value)
        title.value = "Family deal"
        save()
        assertFalse(showDialog.value)
        val deals = settle({ db.dealDao().getActiveDeals() }) { it.isNotEmpty() }
        assertEquals(listOf("Family deal"), deals.map { it.title })
        // The aliases text is split on commas and trimmed: "fam, family pack" becomes
        // ["fam","family pack"].
        assertEquals("""["fam","family pack"]""", deals.single().aliasesJson)
        // effectivePrice reads 999.0 out of the price text "Rs 999".
        assertEquals(999.0, deals.single().effectivePrice(), 0.0)
    }

    @Test
    fun anItemNeedsANameAndSearchAlsoMatchesItsOtherNames() {
        val viewModel = InventoryViewModel(InventoryRepository(db.inventoryDao()), Gson()).also { viewModels += it }
        // A blank name is rejected with false.
        assertFalse(viewModel.saveItem(null, " ", 500.0, 3, ""))
        assertTrue(viewModel.saveItem(null, "Chicken Karahi", 1200.0, 5, "kadai, karahi"))
        // Waits for the insert to land before searching.
        settle({ db.inventoryDao().count() }) { it == 1 }
        viewModel.setSearchQuery("KADAI")
        // The uppercase query matches the alias "kadai", so search ignores case and covers the
        // other names.
        assertEquals(listOf("Chicken Karahi"), settle({ viewModel.items.value }) { it.isNotEmpty() }.map { it.name })
        viewModel.setSearchQuery("biryani")
        assertTrue(settle({ viewModel.items.value }) { it.isEmpty() }.isEmpty())
    }

    @Test
    fun anExcludedContactNeedsAPhoneOrAName() {
        val viewModel = ExcludedContactsViewModel(ExclusionRepository(db.excludedContactDao(), PhoneExtractor())).also { viewModels += it }
        // A blank phone with an empty name is rejected.
        assertFalse(viewModel.add(" ", "", "regular"))
        // A name alone is enough.
        assertTrue(viewModel.add("", "Ammi", ""))
        assertEquals(listOf("Ammi"), settle({ viewModel.contacts.value }) { it.isNotEmpty() }.map { it.displayName })
    }
}
