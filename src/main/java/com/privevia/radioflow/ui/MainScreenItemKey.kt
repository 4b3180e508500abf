/*
 * Index-based key for the menu grid, derived from the item at that index.
 */
package com.privevia.radioflow.ui

internal class MainScreenItemKey(
    private val key: (MainMenuItem) -> Any,
    private val items: List<MainMenuItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
