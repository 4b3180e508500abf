/*
 * Renders one main-menu card of a lazy grid by index, giving the screen-wide counts and sync
 * status only to the card they belong to and mapping the card's screen to one of six click
 * callbacks. The stations card alone gets the station count and sync fields; the favorites card
 * alone gets the favorite count.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.privevia.radioflow.model.MainScreenButton

internal class MainScreenItemContent(
    private val items: List<MainMenuItem>,
    private val stationsCount: Long,
    private val favoriteStationsCount: Int,
    private val isSyncing: Boolean,
    private val syncProgress: Int,
    private val syncTotal: Int,
    private val onStationsClick: () -> Unit,
    private val onGenresClick: () -> Unit,
    private val onSearchClick: () -> Unit,
    private val onFavoritesClick: () -> Unit,
    private val onHistoryClick: () -> Unit,
    private val onSettingsClick: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        with(scope) {
            val item = items[index]
            // Other cards get null rather than zero, so the search card receives count = null and
            // fav = null.
            val count = if (item.screen == MainScreenButton.STATIONS) stationsCount else null
            val fav = if (item.screen == MainScreenButton.FAVORITES) favoriteStationsCount else null
            // Off the stations card these fall back to false and 0; with syncProgress 40 and
            // syncTotal 200, only stations receives 40 and 200, every other card 0 and 0.
            val sync = if (item.screen == MainScreenButton.STATIONS) isSyncing else false
            val prog = if (item.screen == MainScreenButton.STATIONS) syncProgress else 0
            val tot = if (item.screen == MainScreenButton.STATIONS) syncTotal else 0

            // Keyed on the item and on every callback, so replacing any callback builds a fresh
            // lambda instead of keeping one that holds the old callback.
            val onClick = remember(
                item,
                onStationsClick,
                onGenresClick,
                onSearchClick,
                onFavoritesClick,
                onHistoryClick,
                onSettingsClick
            ) {
                {
                    // Each screen maps to exactly one callback; the counts and sync values play no
                    // part in click handling.
                    when (item.screen) {
                        MainScreenButton.STATIONS -> onStationsClick()
                        MainScreenButton.GENRES -> onGenresClick()
                        MainScreenButton.SEARCH -> onSearchClick()
                        MainScreenButton.FAVORITES -> onFavoritesClick()
                        MainScreenButton.HISTORY -> onHistoryClick()
                        MainScreenButton.SETTINGS -> onSettingsClick()
                    }
                }
            }

            MainMenuCard(
                item = item,
                stationsCount = count,
                favoriteStationsCount = fav,
                isSyncing = sync,
                syncProgress = prog,
                syncTotal = tot,
                onClick = onClick
            )
        }
    }
}
