/*
 * Shows genres as a tree with checkboxes, starting from the root genres the repository returns,
 * except the one named "Music". Each node looks up its own children, and a node with children can
 * be expanded while a node without children gets a checkbox. The caller owns the selection:
 * `selectedGenres` decides which boxes are checked, and `onGenreChecked` reports each toggle.
 * Whether a node is expanded is kept only inside that node.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.repository.GenreRepository

@Composable
fun GenresScreen(
    repository: GenreRepository,
    selectedGenres: Set<Int>,
    onGenreChecked: (Genre, Boolean) -> Unit
) {
    // Основные жанры — верхний уровень
    val rootGenres = remember { repository.getRootGenres() }

    Column(modifier = Modifier.padding(16.dp)) {
        // The comparison is exact and case-sensitive; every other root genre is drawn at level 0.
        rootGenres.filter { it.name != "Music" }.forEach { genre ->
            GenreTreeItem(genre, repository, 0, selectedGenres, onGenreChecked)
        }
    }
}

@Composable
private fun GenreTreeItem(
    genre: Genre,
    repository: GenreRepository,
    level: Int,
    selectedGenres: Set<Int>,
    onGenreChecked: (Genre, Boolean) -> Unit
) {
    // Children are fetched even for a collapsed node, because an empty list is what makes the node
    // a leaf. Keying on `genre.id` refetches them if a different genre takes this slot.
    val children = remember(genre.id) { repository.getChildren(genre.id) }
    var expanded by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = (level * 24).dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (children.isNotEmpty()) { // Если есть дочерние (не лист)
            IconButton(onClick = { expanded = !expanded }) {
                Icon(Icons.Default.ChevronRight, contentDescription = if (expanded) "Свернуть" else "Раскрыть")
            }
            Text(text = genre.name, style = if (level == 0) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyLarge)
        } else { // Лист
            // The spacer fills the width a branch row's IconButton takes, so leaf checkboxes line
            // up with the chevrons.
            Spacer(Modifier.size(48.dp))
            Checkbox(
                checked = genre.id in selectedGenres,
                onCheckedChange = { onGenreChecked(genre, it) }
            )
            Text(text = genre.name, style = MaterialTheme.typography.bodyLarge)
        }
    }

    if (expanded) {
        // Collapsing removes the children from composition, so their own expanded state is
        // discarded.
        children.forEach { child ->
            GenreTreeItem(child, repository, level + 1, selectedGenres, onGenreChecked)
        }
    }
}
