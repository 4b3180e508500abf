/*
 * Defines six skins and the theme wrapper that applies one of them. RadioFlowTheme keeps the
 * chosen skin in a MutableState and provides that state through LocalRadioSkin for the Settings
 * screen to write. It looks up the matching definition by id and builds MaterialTheme from its
 * color scheme and corner radius, so a write recomposes the theme with the new definition.
 */
package com.privevia.radioflow.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.RadioSkin
import com.privevia.radioflow.model.RadioSkinDefinition

/** One definition per skin, in RadioSkin order. */
val radioSkinDefinitions: List<RadioSkinDefinition> = listOf(
    RadioSkinDefinition(
        RadioSkin.DEFAULT, "Стандартная",
        lightColorScheme(primary = Color(0xFF3F51B5), secondary = Color(0xFF00897B)),
        12.dp, 2.dp, useBorders = false, useAnimations = true,
    ),
    RadioSkinDefinition(
        RadioSkin.DARK, "Тёмная",
        darkColorScheme(primary = Color(0xFF90CAF9), secondary = Color(0xFF80CBC4)),
        12.dp, 2.dp, useBorders = false, useAnimations = true,
    ),
    RadioSkinDefinition(
        RadioSkin.AMOLED, "AMOLED",
        darkColorScheme(
            primary = Color(0xFFBB86FC), background = Color.Black, surface = Color.Black,
            surfaceVariant = Color(0xFF121212),
        ),
        8.dp, 0.dp, useBorders = true, useAnimations = false,
    ),
    RadioSkinDefinition(
        RadioSkin.OCEAN, "Океан",
        lightColorScheme(
            primary = Color(0xFF006494), secondary = Color(0xFF13A8C4), background = Color(0xFFE3F4FA),
            surface = Color(0xFFF1FAFD), surfaceVariant = Color(0xFFC7E7F2),
        ),
        16.dp, 3.dp, useBorders = false, useAnimations = true,
    ),
    RadioSkinDefinition(
        RadioSkin.NEON, "Неон",
        darkColorScheme(
            primary = Color(0xFF39FF14), secondary = Color(0xFFFF2CDF), background = Color(0xFF0D0221),
            surface = Color(0xFF1A0B3B), surfaceVariant = Color(0xFF2A1458),
        ),
        4.dp, 0.dp, useBorders = true, useAnimations = true,
    ),
    RadioSkinDefinition(
        RadioSkin.RETRO, "Ретро",
        lightColorScheme(
            primary = Color(0xFF8B4513), secondary = Color(0xFFB8860B), background = Color(0xFFF5E6C8),
            surface = Color(0xFFFFF3DC), surfaceVariant = Color(0xFFE8D2A6), onSurfaceVariant = Color(0xFF4E3B22),
        ),
        6.dp, 4.dp, useBorders = true, useAnimations = false,
    ),
)

/** The skin in use; the Settings screen writes it and the whole window re-themes. */
val LocalRadioSkin = staticCompositionLocalOf { mutableStateOf(RadioSkin.DEFAULT) }

@Composable
fun RadioFlowTheme(skin: RadioSkin, content: @Composable () -> Unit) {
    // Keyed on the parameter: the in-app choice survives recompositions while the caller passes
    // the same skin, and is replaced when the caller passes a different one.
    val current: MutableState<RadioSkin> = remember(skin) { mutableStateOf(skin) }
    // Reading current.value here is what subscribes the theme to Settings writes; first throws if
    // a RadioSkin value has no definition.
    val definition = radioSkinDefinitions.first { it.id == current.value }
    // The provided object stays the same MutableState, so readers react to its value changing
    // rather than to a newly provided value.
    CompositionLocalProvider(LocalRadioSkin provides current) {
        // Shapes scale from the corner radius: 12 dp gives small 6, medium 12 and large 18, and
        // the Retro 6 dp gives 3, 6 and 9.
        MaterialTheme(
            colorScheme = definition.colorScheme,
            shapes = Shapes(
                small = RoundedCornerShape(definition.cornerRadius / 2),
                medium = RoundedCornerShape(definition.cornerRadius),
                large = RoundedCornerShape(definition.cornerRadius * 1.5f),
            ),
            content = content,
        )
    }
}
