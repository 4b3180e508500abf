/*
 * Maps a grid index to a menu item's content type through the per-item function.
 */
package com.privevia.radioflow.ui

private class MainScreenItemContentType(
    private val contentType: (MainMenuItem) -> Any?,
    private val items: List<MainMenuItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
