/*
 * Checks station search against the stub API by comparing the view model's results with a list
 * built straight from the remote repository. A query with no match must then give an empty list
 * and no error. The companion object starts one stub process before the tests run and stops it
 * after them.
 */
package com.privevia.radioflow

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.viewmodel.StationsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class SearchTest {
    companion object {
        @BeforeClass @JvmStatic fun startStub() = Stub.start()
        @AfterClass @JvmStatic fun stopStub() = Stub.stop()
    }

    @Test
    fun `search lists the stations whose name holds the word, or none`() {
        val database = freshDatabase()
        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        // The expected list is the API's first 1000 stations at offset 0, kept when the
        // lower-cased name contains "golden". The assertion below compares ids in order, so search
        // must return matches in the order the API lists them.
        val expected = runBlocking { RadioBrowserRepository(createHttpClient()).getStations(1000, 0) }
            .filter { "golden" in it.name.lowercase() }

        viewModel.search("golden")
        // The wait needs both conditions: results present and searching finished.
        waitUntil { viewModel.searchResults.value != null && !viewModel.isSearching.value }
        assertEquals(expected.map { it.id }, viewModel.searchResults.value!!.map { it.id })

        viewModel.search("no such station")
        // Results are already non-null from the first search, so this wait keys on the list
        // turning empty.
        waitUntil { viewModel.searchResults.value!!.isEmpty() && !viewModel.isSearching.value }
        assertNull(viewModel.searchError.value)
    }
}
