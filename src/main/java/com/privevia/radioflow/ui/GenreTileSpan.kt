/*
 * Adapts a per-genre span function to the grid's index-based span callback, passing the span scope
 * through unchanged and resolving the index against items.
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.privevia.radioflow.model.Genre

private class GenreTileSpan(
    private val span: (LazyGridItemSpanScope, Genre) -> GridItemSpan,
    private val items: List<Genre>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
