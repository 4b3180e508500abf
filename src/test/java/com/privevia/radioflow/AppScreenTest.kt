/*
 * UI tests that build the app screen as main does, on a fresh database, under the Retro skin. One
 * test checks the main menu labels. The other opens Settings, picks skins and compares the
 * MaterialTheme background against each skin's definition; the composition copies that background
 * into a field.
 */
package com.privevia.radioflow

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.model.RadioSkin
import com.privevia.radioflow.player.DesktopRadioPlayer
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.shared.resources.Res
import com.privevia.radioflow.ui.AppScreen
import com.privevia.radioflow.ui.theme.RadioFlowTheme
import com.privevia.radioflow.ui.theme.radioSkinDefinitions
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals

class AppScreenTest {
    companion object {
        /**
         * Started once before both tests and stopped after them.
         */
        @BeforeClass @JvmStatic fun startStub() = Stub.start()
        @AfterClass @JvmStatic fun stopStub() = Stub.stop()
    }

    @get:Rule
    val rule = createComposeRule()

    private lateinit var radioPlayer: DesktopRadioPlayer
    /**
     * Set from inside the theme's content on every composition, so it holds the background last
     * applied; it stays Unspecified until setContent runs.
     */
    private var background = Color.Unspecified

    /** Builds the screen as main() does. */
    @Before
    fun showApp() {
        val database = freshDatabase()
        val settingsRepository = SettingsRepository(database.database)
        val viewModel = StationsViewModel(database, settingsRepository)
        val genreStationsViewModel = GenreStationsViewModel(database)
        radioPlayer = DesktopRadioPlayer(settingsRepository)
        // runBlocking reads the bundled genre rules before the content is set.
        val genreRepository = GenreRepository(runBlocking { Res.readBytes("files/genres_rules.json").decodeToString() })
        viewModel.loadGenres()
        rule.setContent {
            RadioFlowTheme(RadioSkin.RETRO) {
                background = MaterialTheme.colorScheme.background
                AppScreen(viewModel, genreStationsViewModel, radioPlayer, genreRepository)
            }
        }
    }

    /**
     * Releases the player after each test, since each test creates its own.
     */
    @After
    fun releasePlayer() = radioPlayer.release()

    private fun skinBackground(skin: RadioSkin) = radioSkinDefinitions.first { it.id == skin }.colorScheme.background

    @Test
    fun `the main menu shows the six cards`() {
        listOf("Станции", "По жанрам", "Поиск", "Избранное", "История", "Настройки").forEach {
            rule.onNodeWithText(it).assertIsDisplayed()
        }
        // Nothing has been played on the fresh player, so the empty-player text is expected.
        rule.onNodeWithText("Ничего не играет").assertIsDisplayed()
    }

    @Test
    fun `choosing a skin in Settings re-themes the window`() {
        assertEquals(skinBackground(RadioSkin.RETRO), background)
        // Settings is reached by clicking its menu card, and skins are then picked by clicking
        // their row text.
        rule.onNodeWithText("Настройки").performClick()
        rule.onNodeWithText("Тёмная").performClick()
        // Lets the recomposition triggered by the skin write finish before background is read.
        rule.waitForIdle()
        assertEquals(skinBackground(RadioSkin.DARK), background)
        rule.onNodeWithText("Океан").performClick()
        rule.waitForIdle()
        assertEquals(skinBackground(RadioSkin.OCEAN), background)
    }
}
