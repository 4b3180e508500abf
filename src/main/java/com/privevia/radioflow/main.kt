/*
 * Desktop entry point that builds the database, settings repository, both view models, the player
 * and the genre rules, then opens one window that renders AppScreen and releases the player when
 * closed.
 */
package com.privevia.radioflow

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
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

fun main() = application {
    val database = Database(DatabaseDriverFactory())
    val settingsRepository = SettingsRepository(database.database)
    val viewModel = StationsViewModel(database, settingsRepository)
    val genreStationsViewModel = GenreStationsViewModel(database)
    val radioPlayer = DesktopRadioPlayer(settingsRepository)
    // Blocks until the bundled genre rules file is read and decoded as UTF-8, so GenreRepository
    // receives the complete text before the window opens.
    val genreJson = runBlocking {
        Res.readBytes("files/genres_rules.json").decodeToString()
    }
    val genreRepository = GenreRepository(genreJson)
    viewModel.loadGenres()
    Window(
        onCloseRequest = {
            radioPlayer.release()
            exitApplication()
        },
        title = "RadioFlow"
    ) {
        // The skin is fixed to RETRO here rather than read from settings.
        RadioFlowTheme(RadioSkin.RETRO) {
            AppScreen(viewModel, genreStationsViewModel, radioPlayer, genreRepository)
        }
    }
}
