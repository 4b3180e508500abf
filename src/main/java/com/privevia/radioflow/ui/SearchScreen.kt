/*
 * Searches stations by name: the query lives in saveable state, and the trimmed text goes to the
 * view model on the button or the keyboard's search action. The screen then renders the view
 * model's results, searching flag and error flows.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.RadioPlayer
import com.privevia.radioflow.viewmodel.StationsViewModel

/**
 * Поиск станций по названию через API.
 */
@Composable
fun SearchScreen(viewModel: StationsViewModel, radioPlayer: RadioPlayer, onBack: () -> Unit) {
    var query by rememberSaveable { mutableStateOf("") }
    val results by viewModel.searchResults.collectAsState()
    val isSearching by viewModel.isSearching.collectAsState()
    val error by viewModel.searchError.collectAsState()
    // Trims before sending, so "  jazz " searches for "jazz"; a blank field is sent as an empty
    // string, and the view model decides what that means.
    val search = { viewModel.search(query.trim()) }
    Column(modifier = Modifier.fillMaxSize()) {
        // Results are null until a search has produced a list, so the subtitle is left out; 12
        // results read "12 станций".
        ScreenHeader("Поиск", results?.let { "${it.size} станций" }, onBack)
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.weight(1f),
                label = { Text("Название станции") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { search() }),
            )
            Button(onClick = search, modifier = Modifier.padding(start = 8.dp)) { Text("Найти") }
        }
        // Retry reuses the same search lambda, so it sends whatever is in the field now, not
        // necessarily the query that failed.
        error?.let { ErrorRow(it, search) }
        when {
            // Order matters: a running search shows the spinner even over old results, an empty
            // list shows the not-found text, and null results fall through to an empty list.
            isSearching -> LoadingBox()
            results?.isEmpty() == true -> Text("Ничего не найдено", modifier = Modifier.padding(24.dp))
            else -> StationList(results.orEmpty(), radioPlayer, viewModel)
        }
    }
}
