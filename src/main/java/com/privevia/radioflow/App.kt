/*
 * Root composable, also shown in the preview, that wraps the RadioFlowApp screen in the default
 * Material 3 theme.
 */
package com.privevia.radioflow

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
fun App() {
    MaterialTheme {
        RadioFlowApp()
    }
}
