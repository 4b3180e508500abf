/*
 * Draws a collapsible tree of genres that starts at the children of the root genre named "Music".
 * GenreBrowserScreen finds that root, loads its children and shows each one as a GenreBrowserItem
 * at level 0. Each item loads its own children from the repository and, while expanded, draws them
 * recursively one level deeper. Expansion state is held separately by each item, so only the
 * branches the user opens are drawn. Tapping a leaf calls onGenreSelected, and genreIcon adds an
 * optional icon chosen by the lowercased name.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Church
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Piano
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.repository.GenreRepository

@Composable
fun GenreBrowserScreen(
    repository: GenreRepository,
    onGenreSelected: (Genre) -> Unit
) {
    // Runs once, because remember has no key. The match is exact and case-sensitive. If no root
    // genre is named "Music", this is null and the screen shows an empty column.
    val musicGenre = remember { repository.getRootGenres().find { g -> g.name == "Music" } }
    // Keyed on the found genre's id, so the child list is fetched again only when that id changes.
    val rootGenres = remember(musicGenre?.id) {
        musicGenre?.let { repository.getChildren(it.id) } ?: emptyList()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        rootGenres.forEach { genre ->
            GenreBrowserItem(genre = genre, repository = repository, level = 0, onGenreSelected = onGenreSelected)
        }
    }
}

@Composable
private fun GenreBrowserItem(
    genre: Genre,
    repository: GenreRepository,
    level: Int,
    onGenreSelected: (Genre) -> Unit
) {
    // Each item asks the repository for its children when it first composes. An empty list makes
    // the item a leaf, which changes what a tap does and which icon is drawn.
    val children = remember(genre.id) { repository.getChildren(genre.id) }
    // Every item starts collapsed, and its flag belongs to that item alone.
    var expanded by remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Genres with children toggle open; leaf genres are selected
                if (children.isNotEmpty()) expanded = !expanded else onGenreSelected(genre)
            }
            .padding(start = (level * 24).dp, top = 10.dp, end = 8.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Branches show a 24dp chevron and leaves show a 24dp spacer, so names line up at every
        // depth.
        if (children.isNotEmpty()) {
            // Only the content description follows the expanded flag; the same chevron image is
            // drawn in both states.
            Icon(
                Icons.Default.ChevronRight,
                contentDescription = if (expanded) "Свернуть" else "Раскрыть",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            Spacer(Modifier.size(24.dp))
        }
        // The icon and its 8dp gap are added only when genreIcon returns an icon for this name.
        genreIcon(genre.name)?.let { icon ->
            Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp))
            Spacer(Modifier.size(8.dp))
        }
        Text(
            text = genre.name,
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = when (level) {
                0 -> MaterialTheme.typography.titleMedium
                1 -> MaterialTheme.typography.bodyLarge
                else -> MaterialTheme.typography.bodyMedium
            }
        )
    }

    // Children are emitted after this Row into the caller's layout, so they sit below their parent
    // in the screen's Column with the same 4dp spacing.
    if (expanded) {
        children.forEach { child ->
            GenreBrowserItem(genre = child, repository = repository, level = level + 1, onGenreSelected = onGenreSelected)
        }
    }
}

/**
 * The name is lowercased before matching, so "Rock" gives ElectricBolt, and "R&B / Soul" must keep
 * its spaces to match. Electronic and funk share the same icon. Any other name returns null.
 */
fun genreIcon(name: String): ImageVector? = when (name.lowercase()) {
    "rock" -> Icons.Default.ElectricBolt
    "pop" -> Icons.Default.Mic
    "jazz" -> Icons.Default.Piano
    "classical" -> Icons.Default.MusicNote
    "electronic" -> Icons.Default.GraphicEq
    "hip-hop" -> Icons.Default.Album
    "metal" -> Icons.Default.Whatshot
    "blues" -> Icons.Default.Headphones
    "country" -> Icons.Default.Tune
    "r&b / soul" -> Icons.Default.RecordVoiceOver
    "disco" -> Icons.Default.AutoAwesome
    "funk" -> Icons.Default.GraphicEq
    "folk" -> Icons.Default.Groups
    "world" -> Icons.Default.Language
    "reggae" -> Icons.Default.Spa
    "latin" -> Icons.Default.Public
    "experimental" -> Icons.Default.Science
    "gospel" -> Icons.Default.Church
    "other" -> Icons.Default.MoreHoriz
    else -> null
}
