/*
 * Lists every skin definition as a radio row; tapping the row or its button writes the
 * definition's id into the MutableState that RadioFlowTheme provides through LocalRadioSkin.
 * RadioFlowTheme reads that state to pick its colors and shapes.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.ui.theme.LocalRadioSkin
import com.privevia.radioflow.ui.theme.radioSkinDefinitions

/**
 * Выбор оформления; новое оформление применяется ко всему окну сразу.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // Holds the state object, not its value, so assignments go back to the provider; this screen
    // does not save the choice anywhere.
    val skin = LocalRadioSkin.current
    Column(modifier = Modifier.fillMaxSize()) {
        ScreenHeader("Настройки", "Оформление", onBack)
        radioSkinDefinitions.forEach { definition ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { skin.value = definition.id }.padding(horizontal = 24.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = skin.value == definition.id, onClick = { skin.value = definition.id })
                Text(definition.name)
            }
        }
    }
}
