/*
 * Renders one station row of a lazy list. It looks up the station by index and checks it against
 * the favourite ID set. It then passes StationItem click and favourite-toggle callbacks,
 * remembered per station.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.viewmodel.StationsViewModel

/**
 * Composable lambda for item content.
 */
internal class StationItemContent(
    private val items: List<RadioStation>,
    private val radioPlayer: RadioPlayer,
    private val onStationClick: (RadioStation) -> Unit,
    private val stationViewModel: StationsViewModel,
    private val favoriteStationIds: State<Set<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val station = items[index]
        // Reading the State value here makes the row recompose whenever the favourite set changes.
        val isFav = favoriteStationIds.value.contains(station.id)
        // Keyed on player, callback and station, so the same lambda instance survives
        // recompositions until one of them changes.
        val onClick = remember(radioPlayer, onStationClick, station) {
            {
                // Playback starts before the caller's click callback runs.
                radioPlayer.play(station)
                onStationClick(station)
            }
        }
        val onToggle = remember(stationViewModel, station) {
            { stationViewModel.toggleFavoriteStation(station.id) }
        }
        // The displayed row number is one-based, so index 0 shows as 1.
        StationItem(index + 1, station, isFav, radioPlayer, onClick, onToggle)
    }
}
