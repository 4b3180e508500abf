/*
 * Holds exactly one player state at a time; Loading, Playing and Paused always carry a station,
 * and the latter two add an optional track.
 */
package com.privevia.radioflow.model

sealed interface RadioPlayerState {
    data object Idle : RadioPlayerState
    data class Loading(val station: RadioStation) : RadioPlayerState
    data class Playing(
        val station: RadioStation,
        val track: String? = null,
    ) : RadioPlayerState

    data class Paused(
        val station: RadioStation,
        val track: String? = null,
    ) : RadioPlayerState

    /**
     * Station is nullable here, unlike the other states.
     */
    data class Error(
        val station: RadioStation?,
        val message: String,
    ) : RadioPlayerState
}
