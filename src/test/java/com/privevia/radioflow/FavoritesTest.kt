/*
 * Favorite tests: one toggles favorites through the view model and checks the list and a restarted
 * view model on the same database. The other drives SettingsRepository directly for duplicates,
 * toggle results and a corrupt stored value.
 */
package com.privevia.radioflow

import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.viewmodel.StationsViewModel
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class FavoritesTest {
    companion object {
        @BeforeClass @JvmStatic fun startStub() = Stub.start()
        @AfterClass @JvmStatic fun stopStub() = Stub.stop()
    }

    @Test
    fun `toggled favorites load from the cache and survive a restart`() {
        val database = freshDatabase()
        val viewModel = StationsViewModel(database, SettingsRepository(database.database))
        // Waits for the sync to finish with the full station count, so the cached list has at
        // least the two stations used below.
        waitUntil { !viewModel.isSyncing.value && viewModel.stationsCount.value == 223L }
        val (first, second) = viewModel.stations.value

        viewModel.toggleFavoriteStation(first.id)
        viewModel.toggleFavoriteStation(second.id)
        // The favorite list follows the order of toggling, first then second.
        waitUntil { viewModel.favoriteStations.value == listOf(first, second) }
        viewModel.toggleFavoriteStation(first.id)
        waitUntil { viewModel.favoriteStations.value == listOf(second) }
        assertFalse(viewModel.isFavoriteStation(first.id))

        val restarted = StationsViewModel(database, SettingsRepository(database.database))
        // The ids are asserted without waiting, while the station list behind them loads
        // asynchronously.
        assertEquals(setOf(second.id), restarted.favoriteStationIds.value)
        waitUntil { restarted.favoriteStations.value == listOf(second) }
    }

    @Test
    fun `stored favorites hold no duplicates and a corrupt value reads as empty`() {
        val database = freshDatabase()
        val settings = SettingsRepository(database.database)
        // Duplicates collapse to their first occurrence, so ["a", "b", "a"] becomes ["a", "b"],
        // and adding "b" again changes nothing. Toggle returns false on removal and true on
        // addition, appending "c".
        settings.setFavoriteStationIds(listOf("a", "b", "a"))
        settings.addFavoriteStation("b")
        assertEquals(listOf("a", "b"), settings.getFavoriteStationIds())
        assertFalse(settings.toggleFavoriteStation("a"))
        assertTrue(settings.toggleFavoriteStation("c"))
        assertEquals(listOf("b", "c"), settings.getFavoriteStationIds())

        database.database.appSettingsQueries.setSetting("favorite_stations", "{not a list")
        assertEquals(emptyList(), settings.getFavoriteStationIds())
        settings.addFavoriteStation("d")
        assertEquals(listOf("d"), settings.getFavoriteStationIds())
    }
}
