/*
 * Derives each list index's key from the index and the station at that index.
 */
package com.privevia.radioflow.ui

import com.privevia.radioflow.model.RadioStation

internal class StationItemKey(
    private val key: (Int, RadioStation) -> Any,
    private val items: List<RadioStation>,
) : (Int) -> Any {
    /**
     * Out-of-range indexes throw before key runs.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
