/*
 * Renders one station as a card and highlights it when the player's current station, whether
 * loading, playing or paused, has the same id. The whole card calls onOpen, and the heart button
 * calls onRemoveFavorite in both its filled and outlined states, so that callback has to act as a
 * toggle; StationItemContent passes the view model's toggle here.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioPlayerState
import com.privevia.radioflow.model.RadioStation

/**
 * Строка станции: номер, название, детали и переключатель избранного. Играющая станция выделена.
 */
@Composable
fun StationItem(
    number: Int,
    station: RadioStation,
    isFavorite: Boolean,
    radioPlayer: RadioPlayer,
    onOpen: () -> Unit,
    onRemoveFavorite: () -> Unit,
) {
    // Each row collects the player state itself, so every state change recomposes all visible rows
    // to move the highlight.
    val state by radioPlayer.state.collectAsState()
    // Idle, Error and any other state yield no current station, so no row is highlighted.
    val current = when (val s = state) {
        is RadioPlayerState.Loading -> s.station
        is RadioPlayerState.Playing -> s.station
        is RadioPlayerState.Paused -> s.station
        else -> null
    }
    // Compared by id, so a copy of the station with other field values still counts as current.
    val isCurrent = current?.id == station.id
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
        colors = if (isCurrent) {
            CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
        } else {
            CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        },
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed width keeps names aligned whether the number has one digit or three.
            Text("$number", modifier = Modifier.width(40.dp), style = MaterialTheme.typography.titleMedium)
            Column(modifier = Modifier.weight(1f)) {
                Text(station.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Example: "FR", "MP3", bitrate 128 and tags jazz, blues, soul, funk give "FR ·
                // MP3 · 128 kbps · jazz, blues, soul". No tags join to an empty string that
                // ifEmpty turns to null, so no trailing separator appears.
                val details = listOfNotNull(
                    station.countryCode,
                    station.codec,
                    station.bitrate?.let { "$it kbps" },
                    station.tags.take(3).joinToString(", ").ifEmpty { null },
                ).joinToString(" · ")
                Text(details, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            if (isCurrent) Icon(Icons.Default.GraphicEq, contentDescription = "Играет", tint = MaterialTheme.colorScheme.primary)
            IconButton(onClick = onRemoveFavorite) {
                Icon(
                    if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                    contentDescription = if (isFavorite) "Убрать из избранного" else "В избранное",
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
