/*
 * Shows the user's favorite stations as a numbered list over a full-screen background image, under
 * a header with a back button and a station count. Both favorite flows are collected from the view
 * model: the station list drives the rows, and the id set only picks the empty-state message. A
 * row's open action plays the station directly. Its remove action stores the station in
 * stationToRemove, which opens a confirmation dialog, and only the confirm button calls
 * toggleFavoriteStation.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.shared.resources.Res
import com.privevia.radioflow.shared.resources.mira
import com.privevia.radioflow.viewmodel.StationsViewModel
import org.jetbrains.compose.resources.painterResource

/**
 * Экран любимых станций. Нумерация — порядковый номер в списке избранного.
 */
@Composable
fun FavoritesScreen(
    viewModel: StationsViewModel,
    radioPlayer: RadioPlayer,
    onBack: () -> Unit,
) {
    // Collecting both flows makes the screen recompose whenever either the loaded stations or the
    // stored favorite ids change.
    val favoriteStations by viewModel.favoriteStations.collectAsState()
    val favoriteStationIds by viewModel.favoriteStationIds.collectAsState()
    // Null means no dialog is shown. remember keeps the pending station across recompositions, so
    // the dialog stays open while the list redraws.
    var stationToRemove by remember { mutableStateOf<RadioStation?>(null) }

    // These prints run on every recomposition, so they log each time either collected flow emits.
    println("=== FAVORITES DEBUG ===")
    println("favoriteStations = ${favoriteStations.size}")
    println("favoriteStationIds = ${favoriteStationIds.size}")
    println("favorite station ids = ${favoriteStations.map { it.id }}")

    // Box draws its children in order, so the image is painted first and the Column lies on top of
    // it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop scales the image to cover the whole screen, and CenterEnd keeps its right side in
        // view when the width is cut. A null contentDescription marks it as decorative.
        Image(
            painter = painterResource(Res.drawable.mira),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.Crop,
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) { backIcon() }
                // weight(1f) gives the title column all the width left after the back button.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Любимые",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // The count comes from the loaded station list, not the id set, so it shows
                    // how many rows are actually listed.
                    Text(
                        "${favoriteStations.size} станций",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            if (favoriteStations.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector = Icons.Default.Favorite,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        // The id set separates two empty cases. For example, with ids {7} but no
                        // loaded stations the text reads "not loaded", while with no ids at all it
                        // reads "none yet".
                        Text(
                            if (favoriteStationIds.isEmpty()) "Любимых станций пока нет"
                            else "Любимые станции не загружены",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Keying by station.id keeps each row's composition tied to its station when
                    // items are removed or reordered. Lazy list keys must be unique, so two
                    // stations with the same id would fail here.
                    itemsIndexed(
                        favoriteStations,
                        key = { _, station -> station.id },
                    ) { index, station ->
                        StationItem(
                            number = index + 1,
                            station = station,
                            isFavorite = true,
                            radioPlayer = radioPlayer,
                            onOpen = { radioPlayer.play(station) },
                            onRemoveFavorite = { stationToRemove = station },
                        )
                    }
                }
            }
        }
    }

    // Dismissing by tapping outside or by Cancel only clears the pending station, so the favorites
    // stay as they are. Confirm passes the station's id to the view model and then clears it,
    // which closes the dialog.
    stationToRemove?.let { station ->
        AlertDialog(
            onDismissRequest = { stationToRemove = null },
            text = { Text(station.name) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.toggleFavoriteStation(station.id)
                        stationToRemove = null
                    },
                ) { confirmLabel() }
            },
            dismissButton = {
                TextButton(onClick = { stationToRemove = null }) { dismissLabel() }
            },
            title = { dialogTitle() },
        )
    }
}

/**
 * internal rather than private, so other screens in the module can reuse the same back icon. The
 * "Back" description gives screen readers a label.
 */
@Composable
internal fun backIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
}

/**
 * These small composables hold the dialog's fixed Russian labels, which keeps the AlertDialog call
 * short.
 */
@Composable
private fun confirmLabel() {
    Text("Удалить")
}

@Composable
private fun dismissLabel() {
    Text("Отмена")
}

@Composable
private fun dialogTitle() {
    Text("Удалить из любимых?")
}
