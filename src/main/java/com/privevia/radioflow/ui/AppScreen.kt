/*
 * Draws the main menu and routes to whichever screen the user picks, with a player bar kept under
 * every screen. AppScreen holds the current screen in remembered state. Null shows MainMenu, and
 * each MainScreenButton shows its own screen, which gets onBack to set the state back to null.
 * MainMenu collects counters and sync progress from StationsViewModel, hands them to
 * MainScreenItemContent together with one click lambda per screen, and lays the cards out in an
 * adaptive grid. MainMenuCard draws one card styled by the current skin. NowPlayingBar collects
 * the player's state flow and offers pause, resume and stop depending on that state.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.MainScreenButton
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.model.RadioPlayerState
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.ui.theme.LocalRadioSkin
import com.privevia.radioflow.ui.theme.radioSkinDefinitions
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel

/** One card per MainScreenButton, in the enum's order. */
internal val mainMenuItems = listOf(
    MainMenuItem("Станции", Icons.Default.Radio, MainScreenButton.STATIONS),
    MainMenuItem("По жанрам", Icons.Default.LibraryMusic, MainScreenButton.GENRES),
    MainMenuItem("Поиск", Icons.Default.Search, MainScreenButton.SEARCH),
    MainMenuItem("Избранное", Icons.Default.Favorite, MainScreenButton.FAVORITES),
    MainMenuItem("История", Icons.Default.History, MainScreenButton.HISTORY),
    MainMenuItem("Настройки", Icons.Default.Settings, MainScreenButton.SETTINGS),
)

/**
 * Главное меню и экраны, которые оно открывает; панель плеера видна на каждом экране.
 */
@Composable
fun AppScreen(
    viewModel: StationsViewModel,
    genreStationsViewModel: GenreStationsViewModel,
    radioPlayer: RadioPlayer,
    genreRepository: GenreRepository,
) {
    // Null is the main menu.
    var screen by remember { mutableStateOf<MainScreenButton?>(null) }
    // Every screen shares this one lambda. Setting the state to null brings back the main menu
    // from any screen.
    val onBack = { screen = null }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column {
            // weight(1f) gives the screen area all the height left after the player bar, so the
            // bar stays at the bottom whatever the screen's size.
            Box(modifier = Modifier.weight(1f)) {
                // The when covers null and each MainScreenButton value. Because the subject is an
                // enum, Kotlin requires a branch here for any value added to the enum.
                when (screen) {
                    null -> MainMenu(viewModel) { screen = it }
                    MainScreenButton.STATIONS -> StationsScreen(viewModel, radioPlayer, onBack)
                    MainScreenButton.GENRES ->
                        GenresRoute(genreRepository, genreStationsViewModel, viewModel, radioPlayer, onBack)
                    MainScreenButton.SEARCH -> SearchScreen(viewModel, radioPlayer, onBack)
                    MainScreenButton.FAVORITES -> FavoritesScreen(viewModel, radioPlayer, onBack)
                    MainScreenButton.HISTORY -> HistoryScreen(radioPlayer, onBack)
                    MainScreenButton.SETTINGS -> SettingsScreen(onBack)
                }
            }
            // The bar sits outside the when, so it stays composed and keeps showing player state
            // while screens change.
            NowPlayingBar(radioPlayer)
        }
    }
}

@Composable
private fun MainMenu(viewModel: StationsViewModel, onOpen: (MainScreenButton) -> Unit) {
    // Each collectAsState subscribes to a view model flow, and any change recomposes MainMenu,
    // which rebuilds the card content with the new values.
    val stationsCount by viewModel.stationsCount.collectAsState()
    val favoriteStations by viewModel.favoriteStations.collectAsState()
    val isSyncing by viewModel.isSyncing.collectAsState()
    val syncProgress by viewModel.syncProgress.collectAsState()
    val syncTotal by viewModel.syncTotal.collectAsState()
    // Only the size of the favourites list is passed on. Each click lambda calls onOpen with its
    // own MainScreenButton, which makes AppScreen switch to that screen.
    val content = MainScreenItemContent(
        mainMenuItems, stationsCount, favoriteStations.size, isSyncing, syncProgress, syncTotal,
        onStationsClick = { onOpen(MainScreenButton.STATIONS) },
        onGenresClick = { onOpen(MainScreenButton.GENRES) },
        onSearchClick = { onOpen(MainScreenButton.SEARCH) },
        onFavoritesClick = { onOpen(MainScreenButton.FAVORITES) },
        onHistoryClick = { onOpen(MainScreenButton.HISTORY) },
        onSettingsClick = { onOpen(MainScreenButton.SETTINGS) },
    )
    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        Text("RadioFlow", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)
        // Adaptive fits as many columns as a 240 dp minimum allows. For example, an 800 dp wide
        // column loses 48 dp of padding and 8 dp of content padding, leaving 744 dp. Then (744 +
        // 16) / (240 + 16) rounds down to 2 columns of 364 dp each.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(240.dp),
            modifier = Modifier.padding(top = 16.dp),
            contentPadding = PaddingValues(4.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The grid walks mainMenuItems by index, and content(this, index) draws the card for
            // that index within the grid item scope.
            items(mainMenuItems.size, key = MainScreenItemKey({ it.screen }, mainMenuItems)) { index ->
                content(this, index)
            }
        }
    }
}

/**
 * Карточка главного меню; счётчики приходят только карточкам станций и избранного.
 */
@Composable
internal fun MainMenuCard(
    item: MainMenuItem,
    stationsCount: Long?,
    favoriteStationsCount: Int?,
    isSyncing: Boolean,
    syncProgress: Int,
    syncTotal: Int,
    onClick: () -> Unit,
) {
    // first needs a definition whose id equals the current skin value. If there is none, it throws
    // and the card cannot be drawn.
    val skin = radioSkinDefinitions.first { it.id == LocalRadioSkin.current.value }
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = skin.cardElevation),
        border = if (skin.useBorders) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Icon(item.icon, contentDescription = null, modifier = Modifier.size(40.dp), tint = MaterialTheme.colorScheme.primary)
            Text(item.title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 8.dp))
            // Each counter line appears only when its value is non-null, and both use the same
            // "станций" wording.
            stationsCount?.let { Text("$it станций", style = MaterialTheme.typography.bodyMedium) }
            favoriteStationsCount?.let { Text("$it станций", style = MaterialTheme.typography.bodyMedium) }
            if (isSyncing) {
                Text("Синхронизация: $syncProgress", style = MaterialTheme.typography.bodySmall)
                // The fraction is only computed when a total is known. For example, 30 of 120
                // gives 0.25. With a total of 0, the bar is drawn without a fraction.
                if (syncTotal > 0) {
                    LinearProgressIndicator(progress = { syncProgress.toFloat() / syncTotal }, modifier = Modifier.fillMaxWidth())
                } else {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

/**
 * Панель плеера: состояние, пауза, продолжение и остановка.
 */
@Composable
private fun NowPlayingBar(radioPlayer: RadioPlayer) {
    // Every player state change recomposes the bar, updating the text, the buttons and the error
    // colour together.
    val state by radioPlayer.state.collectAsState()
    Surface(tonalElevation = 4.dp, color = MaterialTheme.colorScheme.surfaceVariant) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The state is copied into a local because a delegated property cannot be smart cast.
            // A playing station with a track reads "Играет: name — track". An error joins
            // whichever of station name and message are non-null with ": ", so a null station
            // leaves just the message.
            val text = when (val s = state) {
                RadioPlayerState.Idle -> "Ничего не играет"
                is RadioPlayerState.Loading -> "Загрузка: ${s.station.name}"
                is RadioPlayerState.Playing -> "Играет: ${s.station.name}" + (s.track?.let { " — $it" } ?: "")
                is RadioPlayerState.Paused -> "Пауза: ${s.station.name}"
                is RadioPlayerState.Error -> listOfNotNull(s.station?.name, s.message).joinToString(": ")
            }
            Text(
                text,
                modifier = Modifier.weight(1f),
                color = if (state is RadioPlayerState.Error) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Only Playing shows pause and only Paused shows play. Resuming goes back through play
            // with the paused station. Idle, Loading and Error show neither button.
            when (val s = state) {
                is RadioPlayerState.Playing -> IconButton(onClick = { radioPlayer.pause() }) {
                    Icon(Icons.Default.Pause, contentDescription = "Пауза")
                }
                is RadioPlayerState.Paused -> IconButton(onClick = { radioPlayer.play(s.station) }) {
                    Icon(Icons.Default.PlayArrow, contentDescription = "Играть")
                }
                else -> Unit
            }
            // Stop is offered in every state except Idle, including Loading and Error.
            if (state !is RadioPlayerState.Idle) {
                IconButton(onClick = { radioPlayer.stop() }) { Icon(Icons.Default.Stop, contentDescription = "Стоп") }
            }
        }
    }
}
