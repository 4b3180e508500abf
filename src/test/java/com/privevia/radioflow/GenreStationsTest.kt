/*
 * Genre tests share one database synced once from the stub and the genre rules read from
 * resources. Expectations come from the stations the stub serves, filtered by tag independently of
 * the database query. The tests cover counting and paging, a duplicated page request, a load cut
 * off by clear, stations for every leaf genre and the shape of the genre tree.
 */
package com.privevia.radioflow

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.repository.StationsRepository
import com.privevia.radioflow.shared.resources.Res
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class GenreStationsTest {
    companion object {
        private lateinit var database: Database
        private lateinit var genres: GenreRepository
        private lateinit var served: List<RadioStation>

        @BeforeClass @JvmStatic fun syncFromStub() {
            Stub.start()
            database = freshDatabase()
            val remote = RadioBrowserRepository(createHttpClient())
            runBlocking {
                StationsRepository(remote, StationDatabaseRepository(database)).syncStations()
                // Fetched with a limit of 1000 to build expected results outside the cache.
                served = remote.getStations(1000, 0)
            }
            genres = GenreRepository(runBlocking { Res.readBytes("files/genres_rules.json").decodeToString() })
        }

        @AfterClass @JvmStatic fun stopStub() = Stub.stop()
    }

    @Test
    fun `a genre lists only its tagged stations, counts them and pages the rest`() {
        val rock = genres.all.first { it.name == "Rock" }
        // Whole-tag match ignoring case: "Rock" counts, "hard rock" does not.
        val expected = served.filter { station -> station.tags.any { it.equals("rock", ignoreCase = true) } }
        // More than 100 ensures the first page of 100 is not the whole genre, so paging is
        // exercised.
        assertTrue(expected.size > 100)

        val viewModel = GenreStationsViewModel(database)
        viewModel.loadStationsByGenre(rock)
        waitUntil { !viewModel.isLoading.value && viewModel.stationsCount.value > 0 }
        assertEquals(expected.size.toLong(), viewModel.stationsCount.value)
        assertEquals(100, viewModel.stations.value.size)

        viewModel.loadNextPage()
        // Waits for hasMore to turn false after a single loadNextPage call.
        waitUntil { !viewModel.isLoadingMore.value && !viewModel.hasMore.value }
        assertEquals(expected.map { it.id }.toSet(), viewModel.stations.value.map { it.id }.toSet())
        // Equal id sets plus equal sizes mean nothing is missing and nothing is duplicated.
        assertEquals(expected.size, viewModel.stations.value.size)
    }

    @Test
    fun `a page asked for twice loads once, and a load cut off by clear leaves nothing behind`() {
        val rock = genres.all.first { it.name == "Rock" }
        val viewModel = GenreStationsViewModel(database)
        viewModel.loadStationsByGenre(rock)
        viewModel.clear()
        // Gives a load that clear failed to stop time to write results before the empty checks.
        Thread.sleep(500)
        assertTrue(viewModel.stations.value.isEmpty())
        assertEquals(0L, viewModel.stationsCount.value)

        viewModel.loadStationsByGenre(rock)
        waitUntil { !viewModel.isLoading.value && viewModel.stationsCount.value > 0 }
        viewModel.loadNextPage()
        // The second call comes while the first page may still be loading; the distinct-id check
        // below catches a page added twice.
        viewModel.loadNextPage()
        waitUntil { !viewModel.isLoadingMore.value && !viewModel.hasMore.value }
        assertEquals(viewModel.stationsCount.value.toInt(), viewModel.stations.value.size)
        assertEquals(viewModel.stations.value.size, viewModel.stations.value.map { it.id }.distinct().size)
    }

    @Test
    fun `every leaf genre of the rules finds stations after the sync`() {
        val cache = StationDatabaseRepository(database)
        // Leaves have a parent and no children; a childless root is excluded.
        val leaves = genres.all.filter { it.parentId != null && genres.getChildren(it.id).isEmpty() }
        // Each leaf's patterns must match at least one cached station, and the genre name labels a
        // failure.
        leaves.forEach { genre ->
            assertTrue(runBlocking { cache.getStationsByTags(genre.patterns, 1, 0) }.isNotEmpty(), genre.name)
        }
    }

    @Test
    fun `the genre tree hangs under Music and finds parents and children`() {
        val music = genres.getRootGenres().single()
        assertEquals("Music", music.name)
        // Depends on child order: Rock must be Music's first child.
        assertEquals("Rock", genres.getChildren(music.id).first().name)
        val electronic = genres.all.first { it.name == "Electronic" }
        assertEquals(listOf("House", "Techno", "Trance"), genres.getChildren(electronic.id).map { it.name })
        assertFalse(genres.getAllDecades().isEmpty() || genres.getAllLanguages().isEmpty())
    }
}
