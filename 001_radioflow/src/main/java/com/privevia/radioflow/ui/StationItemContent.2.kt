package com.privevia.radioflow.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.viewmodel.StationsViewModel

private class StationItemContent(
    private val items: List<RadioStation>,
    private val radioPlayer: RadioPlayer,
    private val onStationClick: (RadioStation) -> Unit,
    private val viewModel: StationsViewModel,
    private val favoriteStationIds: State<Set<String>>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val station = items[index]
        // Reading the State here recomposes the item when the favorite id set changes.
        val isFavorite = favoriteStationIds.value.contains(station.id)
        // The remember keys rebuild each handler only when the station or its dependencies change.
        StationItem(
            index = index + 1,
            station = station,
            isFavorite = isFavorite,
            radioPlayer = radioPlayer,
            onClick = remember(radioPlayer, station, onStationClick) {
                {
                    // Playback starts before the click callback runs.
                    radioPlayer.play(station)
                    onStationClick(station)
                }
            },
            onToggleFavorite = remember(viewModel, station) {
                {
                    viewModel.toggleFavoriteStation(station.id)
                }
            },
        )
    }
}
