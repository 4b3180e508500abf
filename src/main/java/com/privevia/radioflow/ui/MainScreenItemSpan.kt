/*
 * Adapts a per-menu-item span function to the grid's index-based span callback, forwarding the
 * scope and items[index].
 */
package com.privevia.radioflow.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class MainScreenItemSpan(
    private val span: (LazyGridItemSpanScope, MainMenuItem) -> GridItemSpan,
    private val items: List<MainMenuItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
