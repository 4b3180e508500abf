package com.privevia.radioflow.ui

import androidx.compose.ui.graphics.vector.ImageVector
import com.privevia.radioflow.model.MainScreenButton

/**
 * Data class representing a single menu button in the main menu.
 *
 * @param title The button label.
 * @param icon The icon drawn on the button.
 * @param screen The target of the button.
 */
internal data class MainMenuItem(
    val title: String,
    val icon: ImageVector,
    val screen: MainScreenButton,
)
