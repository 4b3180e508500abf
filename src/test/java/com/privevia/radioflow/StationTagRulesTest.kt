/*
 * Checks how the station cache matches tag patterns, counts matches and pages through them. Five
 * stations go in through insertOrUpdate, and four are then marked synced under one sync id. The
 * assertions pin down whole-tag, case-blind matching, no duplicate when a station fits several
 * patterns, and paging applied after duplicates are removed.
 */
package com.privevia.radioflow

import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.RadioStation
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.test.assertEquals

class StationTagRulesTest {
    /**
     * Builds an active station whose id and name are both the given id and whose tags are the rest
     * of the arguments.
     */
    private fun station(id: String, vararg tags: String) =
        RadioStation(id, id, "http://127.0.0.1:9/$id", null, null, tags.toList(), null, null, null, null, true)

    @Test
    fun `tags match whole and in any case, and several patterns return each station once`() {
        val cache = StationDatabaseRepository(freshDatabase())
        runBlocking {
            listOf(
                station("a", "Jazz", "Smooth Jazz"), station("b", "jazzy"), station("c", "rock", "pop"),
                station("d", "pop"), station("inactive", "rock"),
            ).forEach { cache.insertOrUpdate(it) }
        }
        // "inactive" is never marked synced, and the assertions below never return it, although it
        // carries the rock tag.
        listOf("a", "b", "c", "d").forEach { cache.markStationSynced(it, "sync") }

        fun ids(vararg tags: String, limit: Int = 10, offset: Int = 0) =
            runBlocking { cache.getStationsByTags(tags.toList(), limit, offset) }.map { it.id }

        // "jazz" matches a's "Jazz" but not b's "jazzy", and "azz" matches nothing, so a tag must
        // equal the pattern as a whole, ignoring case.
        assertEquals(listOf("a"), ids("jazz"))
        assertEquals(listOf("a"), ids("SMOOTH JAZZ"))
        assertEquals(emptyList(), ids("azz"))
        // c has both rock and pop yet appears once, ahead of d.
        assertEquals(listOf("c", "d"), ids("rock", "pop"))
        // Offset 1 skips c and limit 1 stops after d.
        assertEquals(listOf("d"), ids("rock", "pop", limit = 1, offset = 1))
        // The count is of stations, 2, not of tag hits, which would be 3.
        assertEquals(2L, cache.getStationsCountByTags(listOf("rock", "pop")))
        assertEquals(0L, cache.getStationsCountByTags(emptyList()))
    }
}
