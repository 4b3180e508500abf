/*
 * Player tests run against stations fetched once from the stub. The first follows Loading,
 * Playing, Paused, Playing and Idle, then builds a second player on the same settings and expects
 * it to restore and replay the last station. The second expects a blank URL and a URL containing
 * "missing" to end in Error without either becoming the last station.
 */
package com.privevia.radioflow

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.model.RadioPlayerState
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.player.DesktopRadioPlayer
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

class DesktopRadioPlayerTest {
    companion object {
        private lateinit var stations: List<RadioStation>

        @BeforeClass @JvmStatic fun startStub() {
            Stub.start()
            // Both tests draw from these ten stations, and the second needs one with a blank URL
            // and one whose URL contains "missing", or first throws.
            stations = runBlocking { RadioBrowserRepository(createHttpClient()).getStations(10, 0) }
        }

        @AfterClass @JvmStatic fun stopStub() = Stub.stop()
    }

    @Test
    fun `a station plays, pauses, resumes and stops, and a new player restores it as the last one`() {
        val settings = SettingsRepository(freshDatabase().database)
        val station = stations[0]
        val player = DesktopRadioPlayer(settings)
        assertNull(player.lastStation)

        player.play(station)
        // play sets Loading synchronously, so no wait is needed before this check.
        assertEquals(RadioPlayerState.Loading(station), player.state.value)
        waitUntil { player.state.value is RadioPlayerState.Playing }
        player.pause()
        waitUntil { player.state.value is RadioPlayerState.Paused }
        // Playing the paused station again resumes it.
        player.play(station)
        waitUntil { player.state.value is RadioPlayerState.Playing }
        player.stop()
        assertEquals(RadioPlayerState.Idle, player.state.value)
        player.release()

        // Shares the settings repository, so lastStation comes from storage, not from the released
        // player.
        val restarted = DesktopRadioPlayer(settings)
        assertEquals(station, restarted.lastStation)
        restarted.playLast()
        waitUntil { (restarted.state.value as? RadioPlayerState.Playing)?.station == station }
        restarted.release()
    }

    @Test
    fun `a station without a URL and a stream that answers 404 end in errors and are not kept`() {
        val settings = SettingsRepository(freshDatabase().database)
        val player = DesktopRadioPlayer(settings)
        val noUrl = stations.first { it.streamUrl.isBlank() }
        player.play(noUrl)
        assertEquals(RadioPlayerState.Error(noUrl, "URL потока отсутствует"), player.state.value)

        val missing = stations.first { "missing" in it.streamUrl }
        player.play(missing)
        waitUntil { player.state.value is RadioPlayerState.Error }
        assertEquals(missing, assertIs<RadioPlayerState.Error>(player.state.value).station)
        // Still null on this fresh database after two failed plays.
        assertNull(player.lastStation)
        player.release()
    }
}
