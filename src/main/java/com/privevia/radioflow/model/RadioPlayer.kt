/*
 * Player contract: callers issue play, pause and stop, then observe the results through state.
 */
package com.privevia.radioflow.model

import kotlinx.coroutines.flow.StateFlow

interface RadioPlayer {
    /**
     * StateFlow always holds a current value, which new collectors receive immediately.
     */
    val state: StateFlow<RadioPlayerState>
    val lastStation: RadioStation?
    fun play(station: RadioStation)
    fun playLast()
    fun pause()
    fun stop()

    companion object {
        const val LAST_STATION_KEY = "last_station"
    }
}
