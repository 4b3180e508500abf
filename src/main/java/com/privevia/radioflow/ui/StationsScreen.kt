/*
 * Shows all cached stations and hosts the pieces other screens reuse: the header, error row,
 * spinner and numbered list. Stations and hasMore are kept as State holders and handed, with the
 * view model, to StationsPagingCollector, which receives the index of the last visible list item
 * each time it changes. The other flows are read through delegates for the header, sync bar, error
 * and first-load spinner.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.viewmodel.StationsViewModel

/**
 * Все станции из кэша; следующая страница грузится у конца списка.
 */
@Composable
fun StationsScreen(viewModel: StationsViewModel, radioPlayer: RadioPlayer, onBack: () -> Unit) {
    // Not delegated: the collector started once in LaunchedEffect outlives this recomposition, and
    // holding the State lets it read the latest list and flag instead of the first values
    // captured.
    val stations = viewModel.stations.collectAsState()
    val hasMore = viewModel.hasMore.collectAsState()
    val stationsCount by viewModel.stationsCount.collectAsState()
    val isSyncing by viewModel.isSyncing.collectAsState()
    val syncProgress by viewModel.syncProgress.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val listState = rememberLazyListState()
    // Keyed on the remembered list state, so the collection starts once and is cancelled when the
    // screen leaves composition.
    LaunchedEffect(listState) {
        // snapshotFlow emits only when the index changes, and emits null while no item is visible,
        // for example on an empty list.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .collect(StationsPagingCollector(viewModel, stations, hasMore))
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // With 223 stations and a sync running, the subtitle reads "223 станций · синхронизация: "
        // followed by the progress value.
        ScreenHeader(
            "Станции",
            "$stationsCount станций" + if (isSyncing) " · синхронизация: $syncProgress" else "",
            onBack,
        )
        if (isSyncing) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        error?.let { ErrorRow(it) { viewModel.retry() } }
        // The spinner appears only before the first page arrives; later loads keep the list
        // without a spinner, and the list is still laid out below it.
        if (isLoading && stations.value.isEmpty()) LoadingBox()
        // The same listState drives both the LazyColumn and the paging effect, so the index the
        // effect watches comes from this list.
        StationList(stations.value, radioPlayer, viewModel, listState)
    }
}

/** Шапка экрана с кнопкой «назад». */
@Composable
internal fun ScreenHeader(title: String, subtitle: String?, onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) { backIcon() }
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            subtitle?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@Composable
internal fun ErrorRow(message: String, onRetry: () -> Unit) {
    // The message takes the leftover width, which keeps the retry button in view for long
    // messages.
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(message, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
        TextButton(onClick = onRetry) { Text("Повторить") }
    }
}

@Composable
internal fun LoadingBox() {
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** Нумерованный список станций: щелчок включает станцию, сердце переключает избранное. */
@Composable
internal fun StationList(
    stations: List<RadioStation>,
    radioPlayer: RadioPlayer,
    viewModel: StationsViewModel,
    listState: LazyListState = rememberLazyListState(),
) {
    val favoriteStationIds = viewModel.favoriteStationIds.collectAsState()
    // Built anew on each recomposition with a no-op click callback, so tapping a row only starts
    // playback through radioPlayer.play.
    val content = StationItemContent(stations, radioPlayer, {}, viewModel, favoriteStationIds)
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The item count and the content's lookups use the same stations list, so every index is
        // valid for both.
        items(
            stations.size,
            key = StationItemKey({ _, station -> station.id }, stations),
            contentType = StationItemContentType(stations),
        ) { index -> content(this, index) }
    }
}
