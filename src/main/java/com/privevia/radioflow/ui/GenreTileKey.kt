/*
 * Turns a per-genre key function into an index-based one; an index outside items throws.
 */
package com.privevia.radioflow.ui

import com.privevia.radioflow.model.Genre

private class GenreTileKey(
    private val key: (Genre) -> Any,
    private val items: List<Genre>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
