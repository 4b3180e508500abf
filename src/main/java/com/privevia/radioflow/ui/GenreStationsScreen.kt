/*
 * Shows the genre tree and, once a genre is picked, that genre's stations, loading more as the
 * list scrolls. GenresRoute keeps the picked genre in remembered state. Picking a genre stores it
 * and asks GenreStationsViewModel to load its stations, while back from the station list clears
 * the view model and returns to the tree. GenreStationsScreen collects the view model's flows,
 * watches the last visible row through snapshotFlow and feeds it to LoadMoreCollector, then draws
 * the header, error row, loading or empty text, and the station list. GenreTile draws one card of
 * the tree.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel

/**
 * Дерево жанров; выбранный жанр открывает свои станции, «назад» возвращает к дереву.
 */
@Composable
internal fun GenresRoute(
    repository: GenreRepository,
    genreStationsViewModel: GenreStationsViewModel,
    viewModel: StationsViewModel,
    radioPlayer: RadioPlayer,
    onBack: () -> Unit,
) {
    var genre by remember { mutableStateOf<Genre?>(null) }
    // The genre is copied to a local because a delegated var cannot be smart cast in the null
    // check.
    val selected = genre
    if (selected == null) {
        Column(modifier = Modifier.fillMaxSize()) {
            ScreenHeader("По жанрам", null, onBack)
            Box(modifier = Modifier.verticalScroll(rememberScrollState())) {
                GenreBrowserScreen(repository) {
                    genre = it
                    // Loading starts once per pick, here in the click handler, rather than during
                    // composition.
                    genreStationsViewModel.loadStationsByGenre(it)
                }
            }
        }
    } else {
        GenreStationsScreen(selected, genreStationsViewModel, viewModel, radioPlayer) {
            // The view model is cleared before the tree is shown again, ahead of the next pick.
            genreStationsViewModel.clear()
            genre = null
        }
    }
}

@Composable
private fun GenreStationsScreen(
    genre: Genre,
    genreStationsViewModel: GenreStationsViewModel,
    viewModel: StationsViewModel,
    radioPlayer: RadioPlayer,
    onBack: () -> Unit,
) {
    val stations by genreStationsViewModel.stations.collectAsState()
    val stationsCount by genreStationsViewModel.stationsCount.collectAsState()
    // These two are kept as State objects rather than delegated values. The collector is built
    // once inside the effect and must read their current values, not values captured at first
    // composition.
    val isLoading = genreStationsViewModel.isLoading.collectAsState()
    val isLoadingMore = genreStationsViewModel.isLoadingMore.collectAsState()
    val hasMore by genreStationsViewModel.hasMore.collectAsState()
    val error by genreStationsViewModel.error.collectAsState()
    val listState = rememberLazyListState()
    // The effect is keyed only on listState, so it starts once. snapshotFlow re-reads the last
    // visible index, the station count and hasMore, and emits only when the triple changes.
    LaunchedEffect(listState) {
        snapshotFlow {
            Triple(listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index, stations.size, hasMore)
        }.collect(LoadMoreCollector(genreStationsViewModel, isLoading, isLoadingMore))
    }
    Column(modifier = Modifier.fillMaxSize()) {
        ScreenHeader(genre.name, "$stationsCount станций", onBack)
        error?.let { ErrorRow(it) { genreStationsViewModel.retry() } }
        // LoadingBox replaces only the empty text. The station list below is drawn in every case.
        if (isLoading.value) LoadingBox()
        else if (stations.isEmpty() && error == null) {
            Text("Станций этого жанра нет", modifier = Modifier.padding(24.dp))
        }
        // This is the same listState the effect watches, so scrolling this list drives the
        // load-more checks.
        StationList(stations, radioPlayer, viewModel, listState)
    }
}

/** Плитка жанра: значок, название и стрелка, если есть поджанры. */
@Composable
internal fun GenreTile(genre: Genre, isSelected: Boolean, hasChildren: Boolean, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // When genreIcon returns null, no icon is drawn and the name starts the row.
            genreIcon(genre.name)?.let { Icon(it, contentDescription = null) }
            Text(genre.name, modifier = Modifier.weight(1f).padding(start = 8.dp))
            // The arrow appears only for genres that have subgenres.
            if (hasChildren) Icon(Icons.Default.ChevronRight, contentDescription = null)
        }
    }
}
