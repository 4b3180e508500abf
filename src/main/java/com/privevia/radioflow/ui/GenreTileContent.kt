/*
 * Renders one genre cell of a lazy grid by index, asking the repository for that genre's children
 * and deciding on click whether to descend or report a selection. Descending appends the genre to
 * the shared path state, which also decides which tiles are marked selected.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.repository.GenreRepository

private class GenreTileContent(
    private val items: List<Genre>,
    private val onGenreSelected: (Genre) -> Unit,
    private val repository: GenreRepository,
    private val path: MutableState<List<Genre>>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        with(scope) {
            val genre = items[index]
            // Cached per genre.id, so recomposition does not query the repository again unless the
            // genre at this index changes.
            val children = remember(genre.id) { repository.getChildren(genre.id) }
            // Matched by id, so with a path of [Rock, Metal] both of those tiles are marked
            // selected.
            val isInPath = path.value.any { it.id == genre.id }

            // path is not a key because descendInto reads path.value at click time, not when the
            // lambda is built.
            val onClick: () -> Unit = remember(children, genre, onGenreSelected) {
                {
                    if (children.isNotEmpty()) {
                        //descend into the genre
                        descendInto(genre)
                    } else {
                        //user selected a genre
                        onGenreSelected(genre)
                    }
                }
            }

            GenreTile(
                genre = genre,
                isSelected = isInPath,
                hasChildren = children.isNotEmpty(),
                onClick = onClick
            )
        }
    }

    private fun descendInto(genre: Genre) {
        // Assigns a new list, so [Rock] plus Metal becomes [Rock, Metal] and the state write is
        // observed.
        path.value = path.value + genre
    }

}
