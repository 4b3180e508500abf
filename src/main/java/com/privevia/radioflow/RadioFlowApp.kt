/*
 * Builds the app's root composable. A database, a settings repository, two view models, a desktop
 * player and a genre repository are each created once through remember, so recomposition reuses
 * them. They are handed to AppScreen inside the retro skin theme, and the player is released when
 * this content leaves the composition.
 */
package com.privevia.radioflow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.DatabaseDriverFactory
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.model.RadioSkin
import com.privevia.radioflow.player.DesktopRadioPlayer
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.shared.resources.Res
import com.privevia.radioflow.ui.AppScreen
import com.privevia.radioflow.ui.theme.RadioFlowTheme
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel
import kotlinx.coroutines.runBlocking

/**
 * The app's content, built from the same objects as main(); the player is released on leaving.
 */
@Composable
fun RadioFlowApp() {
    val database = remember { Database(DatabaseDriverFactory()) }
    val settingsRepository = remember { SettingsRepository(database.database) }
    // loadGenres is called inside the remember block, so it runs once at creation and not on every
    // recomposition.
    val viewModel = remember { StationsViewModel(database, settingsRepository).also { it.loadGenres() } }
    val genreStationsViewModel = remember { GenreStationsViewModel(database) }
    val radioPlayer = remember { DesktopRadioPlayer(settingsRepository) }
    val genreRepository = remember {
        // runBlocking holds the composing thread while the genre rules resource is read. Because
        // of remember, this happens only on the first composition.
        GenreRepository(runBlocking { Res.readBytes("files/genres_rules.json").decodeToString() })
    }
    // The key is the remembered player, which never changes, so onDispose runs only when this
    // content leaves the composition.
    DisposableEffect(radioPlayer) { onDispose { radioPlayer.release() } }
    RadioFlowTheme(RadioSkin.RETRO) {
        AppScreen(viewModel, genreStationsViewModel, radioPlayer, genreRepository)
    }
}
