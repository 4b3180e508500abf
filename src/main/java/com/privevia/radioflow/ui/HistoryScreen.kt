/*
 * Shows the station the player last played, with its name and a country and codec line, and a
 * button that plays it again; with no last station it shows only a placeholder line.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.RadioPlayer

/**
 * Последняя станция, которая действительно играла, и кнопка, чтобы включить её снова.
 */
@Composable
fun HistoryScreen(radioPlayer: RadioPlayer, onBack: () -> Unit) {
    // lastStation changes together with the state: reading the state recomposes this screen.
    radioPlayer.state.collectAsState().value
    val lastStation = radioPlayer.lastStation
    Column(modifier = Modifier.fillMaxSize()) {
        ScreenHeader("История", null, onBack)
        Column(modifier = Modifier.padding(24.dp)) {
            if (lastStation == null) {
                Text("Вы ещё ничего не слушали", style = MaterialTheme.typography.titleMedium)
            } else {
                Text("Последняя станция", style = MaterialTheme.typography.bodySmall)
                Text(lastStation.name, style = MaterialTheme.typography.titleLarge)
                // Missing parts are dropped together with their separator: country "DE" with no
                // codec gives "DE", and neither gives an empty line.
                Text(listOfNotNull(lastStation.countryCode, lastStation.codec).joinToString(" · "))
                // The button calls playLast on the player rather than passing this lastStation, so
                // the player decides which station replays.
                Button(onClick = { radioPlayer.playLast() }, modifier = Modifier.padding(top = 16.dp)) {
                    Text("Слушать снова")
                }
            }
        }
    }
}
