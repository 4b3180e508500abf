/*
 * Bundles a skin's identifier, name, Material 3 color scheme, corner and elevation sizes, and
 * border and animation flags into one value.
 */
package com.privevia.radioflow.model

import androidx.compose.ui.unit.Dp
import androidx.compose.material3.ColorScheme

data class RadioSkinDefinition(
    val id: RadioSkin,
    val name: String,
    val colorScheme: ColorScheme,
    val cornerRadius: Dp,
    val cardElevation: Dp,
    val useBorders: Boolean,
    val useAnimations: Boolean
)
