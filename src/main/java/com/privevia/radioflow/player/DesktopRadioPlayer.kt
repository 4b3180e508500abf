/*
 * Plays internet radio streams through a VLCJ media player and publishes playback as a StateFlow
 * of RadioPlayerState. play records the current station and emits Loading, and the VLCJ event
 * callbacks then move the state to Playing, Paused, Idle or Error. On each Playing event the
 * station is saved to settings as the last station, and a coroutine starts polling stream metadata
 * every two seconds for the track title. Polling stops on pause, stop, error, a new play or
 * release. The saved station is read back at construction so that playLast can start it again.
 */
package com.privevia.radioflow.player

import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioPlayerState
import com.privevia.radioflow.model.RadioStation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import uk.co.caprica.vlcj.factory.MediaPlayerFactory
import uk.co.caprica.vlcj.media.Meta
import uk.co.caprica.vlcj.player.base.MediaPlayer
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter

class DesktopRadioPlayer(
    private val settingsRepository: SettingsRepository,
) : RadioPlayer {

    /**
     * Every state change goes through this flow, and state exposes it read-only.
     */
    private val _state = MutableStateFlow<RadioPlayerState>(RadioPlayerState.Idle)
    override val state: StateFlow<RadioPlayerState> = _state.asStateFlow()

    private val mediaPlayerFactory = MediaPlayerFactory()
    private val mediaPlayer = mediaPlayerFactory.mediaPlayers().newMediaPlayer()
    /**
     * Runs only the metadata polling job and is cancelled only in release.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private var metadataJob: Job? = null
    private var currentStation: RadioStation? = null
    /**
     * Reset to null on play and stop, so a new station never shows the previous title.
     */
    private var currentTrack: String? = null
    override var lastStation: RadioStation? = null
        private set

    init {
        // A missing setting, or one that fails to decode, leaves lastStation null instead of
        // throwing during construction.
        val persistedLast = settingsRepository.queries.getSetting(RadioPlayer.LAST_STATION_KEY).executeAsOneOrNull()
        lastStation = persistedLast?.let {
            runCatching { settingsRepository.json.decodeFromString(RadioStation.serializer(), it) }.getOrNull()
        }

        mediaPlayer.events().addMediaPlayerEventListener(object : MediaPlayerEventAdapter() {
            override fun playing(mediaPlayer: MediaPlayer) {
                // Without a current station, such as after stop, the event changes nothing.
                val station = currentStation ?: return
                lastStation = station
                // Saved only once the stream actually reports Playing, so a station that never
                // starts is not remembered.
                settingsRepository.queries.setSetting(
                    key = RadioPlayer.LAST_STATION_KEY,
                    value_ = settingsRepository.json.encodeToString(RadioStation.serializer(), station),
                )
                // currentTrack is kept when playback resumes from pause, so the title reappears at
                // once.
                _state.value = RadioPlayerState.Playing(station, currentTrack)
                startMetadataPolling()
            }

            override fun paused(mediaPlayer: MediaPlayer) {
                stopMetadataPolling()
                val station = currentStation ?: return
                _state.value = RadioPlayerState.Paused(station, currentTrack)
            }

            override fun stopped(mediaPlayer: MediaPlayer) {
                stopMetadataPolling()
                _state.value = RadioPlayerState.Idle
            }

            override fun error(mediaPlayer: MediaPlayer) {
                stopMetadataPolling()
                // The station may be null here if no station was set.
                _state.value = RadioPlayerState.Error(currentStation, "Ошибка воспроизведения")
            }
        })
    }

    override fun play(station: RadioStation) {
        // A blank URL ends in Error without touching the player, and the previous station and
        // polling are left as they were.
        if (station.streamUrl.isBlank()) {
            _state.value = RadioPlayerState.Error(station, "URL потока отсутствует")
            return
        }
        // Polling stays off until the new stream reports Playing.
        stopMetadataPolling()
        currentStation = station
        currentTrack = null
        _state.value = RadioPlayerState.Loading(station)
        mediaPlayer.media().play(station.streamUrl)
    }

    override fun playLast() {
        lastStation?.let { play(it) }
    }

    override fun pause() {
        // The Paused state comes from the paused callback, not from this method.
        if (currentStation == null) return
        mediaPlayer.controls().pause()
    }

    override fun stop() {
        stopMetadataPolling()
        mediaPlayer.controls().stop()
        currentStation = null
        currentTrack = null
        // Idle is set here directly as well as in the stopped callback.
        _state.value = RadioPlayerState.Idle
    }

    private fun startMetadataPolling() {
        // Cancelling first keeps at most one polling job running.
        stopMetadataPolling()
        metadataJob = scope.launch {
            // The first read happens at once, then every 2000 ms until the job is cancelled.
            while (isActive) {
                updateTrackFromMetadata()
                delay(2_000)
            }
        }
    }

    private fun stopMetadataPolling() {
        metadataJob?.cancel()
        metadataJob = null
    }

    private fun updateTrackFromMetadata() {
        if (currentStation == null) return
        try {
            val meta = mediaPlayer.media().meta()
            // NOW_PLAYING wins and blank values count as missing, so NOW_PLAYING "" with TITLE
            // "Song" gives "Song".
            val title = meta.get(Meta.NOW_PLAYING)?.takeIf { it.isNotBlank() }
                ?: meta.get(Meta.TITLE)?.takeIf { it.isNotBlank() }
            // An unchanged title causes no new emission.
            if (title == null || title == currentTrack) return
            currentTrack = title
            // Only Playing and Paused take the title; in Loading or Error it is still stored in
            // currentTrack for later.
            _state.update { state ->
                when (state) {
                    is RadioPlayerState.Playing -> state.copy(track = title)
                    is RadioPlayerState.Paused -> state.copy(track = title)
                    else -> state
                }
            }
        } catch (e: Exception) {
            // Stream metadata is optional; read failures are ignored.
        }
    }

    fun release() {
        stopMetadataPolling()
        // The scope is cancelled before the native player and its factory are released.
        scope.cancel()
        mediaPlayer.release()
        mediaPlayerFactory.release()
        currentStation = null
        currentTrack = null
        _state.value = RadioPlayerState.Idle
    }
}
