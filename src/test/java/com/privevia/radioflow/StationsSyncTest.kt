/*
 * Drives the stations view model against the stub API and a freshly emptied database. Building a
 * view model starts a sync by itself, and the tests only wait on isSyncing, stationsCount and the
 * progress values. The tests expect 223 stations in total and a first list of 100. Further tests
 * cover when the paging collector asks for more, how a genre filter persists, recovery after the
 * stub was down, and lookups that go to the API.
 */
package com.privevia.radioflow

import androidx.compose.runtime.mutableStateOf
import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.StationsRepository
import com.privevia.radioflow.ui.StationsPagingCollector
import com.privevia.radioflow.viewmodel.StationsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class StationsSyncTest {
    companion object {
        @BeforeClass @JvmStatic fun startStub() = Stub.start()
        @AfterClass @JvmStatic fun stopStub() = Stub.stop()
    }

    /**
     * Both conditions are needed: requiring a count of 223 keeps the wait from ending while
     * isSyncing is still false before the sync has begun.
     */
    private fun syncedViewModel(): StationsViewModel {
        val database = freshDatabase()
        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        waitUntil { !viewModel.isSyncing.value && viewModel.stationsCount.value == 223L }
        return viewModel
    }

    @Test
    fun `sync fills the cache in click order and deactivates stations the API no longer serves`() {
        val database = freshDatabase()
        val cache = StationDatabaseRepository(database)
        // This station is absent from the stub and is marked with an earlier sync id, so the new
        // sync must find it missing.
        val gone = RadioStation("gone", "Gone FM", "http://127.0.0.1:9/gone", null, null, listOf("rock"), null, null, null, null, true)
        runBlocking { cache.insertOrUpdate(gone) }
        cache.markStationSynced("gone", "an-earlier-sync")

        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        waitUntil { !viewModel.isSyncing.value && viewModel.stationsCount.value == 223L }

        assertNull(viewModel.error.value)
        assertEquals(223, viewModel.syncProgress.value)
        assertEquals(223, viewModel.syncTotal.value)
        // The first page must equal the API's first 100 stations in the API's own order.
        val firstPage = runBlocking { RadioBrowserRepository(createHttpClient()).getStations(100, 0) }
        assertEquals(firstPage.map { it.id }, viewModel.stations.value.map { it.id })
        // The count is 224 because the deactivated station stays in the table beside the 223
        // synced ones.
        assertEquals(224L, cache.getStationsCount())
        assertEquals(0L, database.stations.selectStationById("gone").executeAsOne().is_active)
        // A finished sync leaves the stored offset at "0" and no sync id.
        assertEquals("0", cache.getSyncState("stations_sync_offset"))
        assertNull(cache.getSyncState("stations_sync_id"))
    }

    @Test
    fun `the next page loads only when the last visible row is within ten of the end`() {
        val viewModel = syncedViewModel()
        // The collector judges indices against these states, not the view model, so stations is
        // copied back after each load.
        val stations = mutableStateOf(viewModel.stations.value)
        val hasMore = mutableStateOf(viewModel.hasMore.value)
        val collector = StationsPagingCollector(viewModel, stations, hasMore)

        // Index 89 of 100 has 11 rows from itself to the end, so nothing loads. The fixed sleep
        // gives a wrongly started load time to show.
        runBlocking { collector.emit(null); collector.emit(89) }
        Thread.sleep(500)
        assertEquals(100, viewModel.stations.value.size)

        // Index 90 has 10 rows to the end, which triggers the second page.
        runBlocking { collector.emit(90) }
        waitUntil { viewModel.stations.value.size == 200 }
        stations.value = viewModel.stations.value
        // Index 199 of 200 triggers the last 23 rows, after which hasMore turns false.
        runBlocking { collector.emit(199) }
        waitUntil { viewModel.stations.value.size == 223 && !viewModel.hasMore.value }
        // Distinct ids confirm that no page repeated rows.
        assertEquals(223, viewModel.stations.value.map { it.id }.distinct().size)
    }

    @Test
    fun `a chosen genre stays the list's filter through the sync, the next page and a new choice`() {
        val database = freshDatabase()
        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        // The genre is chosen while the sync is still running, so the filter must survive the
        // sync's list updates.
        waitUntil { viewModel.isSyncing.value }
        viewModel.loadStationsByGenre(Genre(1, null, "Rock", 1, listOf("rock")))
        waitUntil { !viewModel.isSyncing.value && !viewModel.isLoading.value }
        assertEquals(100, viewModel.stations.value.size)
        // stationsCount reports the filtered total of 118, not 223.
        assertEquals(118L, viewModel.stationsCount.value)

        viewModel.loadNextPage()
        // The second page brings the remaining 18, and all of them must still carry rock.
        waitUntil { !viewModel.isLoadingMore.value && !viewModel.hasMore.value }
        assertEquals(118, viewModel.stations.value.map { it.id }.distinct().size)
        assertTrue(viewModel.stations.value.all { "rock" in it.tags })

        viewModel.selectGenre("jazz")
        waitUntil { !viewModel.isSyncing.value && !viewModel.isLoading.value }
        assertTrue(viewModel.stations.value.isNotEmpty() && viewModel.stations.value.all { "jazz" in it.tags })
    }

    @Test
    fun `a failed sync shows its error and retry syncs once the API is back`() {
        // The port is kept so the restarted stub serves the same URL that was set as the API
        // setting.
        val port = Stub.port
        Stub.stop()
        val database = freshDatabase()
        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        // With the stub down, the sync started at construction must end with an error set and
        // isSyncing false.
        waitUntil { viewModel.error.value != null && !viewModel.isSyncing.value }

        Stub.start(port)
        viewModel.retry()
        waitUntil { !viewModel.isSyncing.value && viewModel.stationsCount.value == 223L }
        assertNull(viewModel.error.value)
        assertEquals(100, viewModel.stations.value.size)
    }

    @Test
    fun `genre and country lookups go to the API`() {
        // The cache sits on an emptied database, so results can only come from the API.
        val repository = StationsRepository(RadioBrowserRepository(createHttpClient()), StationDatabaseRepository(freshDatabase()))
        val german = runBlocking { repository.getByCountry("DE") }
        assertTrue(german.isNotEmpty() && german.all { it.countryCode == "DE" })
        val jazz = runBlocking { repository.getByGenre("jazz", limit = 5) }
        // Genre results here only need a tag containing "jazz", unlike the cache's whole-tag rule,
        // and limit 5 caps the size.
        assertTrue(jazz.size in 1..5 && jazz.all { station -> station.tags.any { "jazz" in it } })
    }
}
