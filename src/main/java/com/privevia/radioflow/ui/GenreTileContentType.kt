/*
 * Maps a grid index to a content type by applying the per-genre function to items[index].
 */
package com.privevia.radioflow.ui

import com.privevia.radioflow.model.Genre

private class GenreTileContentType(
    private val contentType: (Genre) -> Any?,
    private val items: List<Genre>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
