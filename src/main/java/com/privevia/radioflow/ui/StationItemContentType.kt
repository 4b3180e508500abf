package com.privevia.radioflow.ui

import com.privevia.radioflow.model.RadioStation

/**
 * Returning null puts every station in one shared content type.
 */
internal class StationItemContentType(
    private val items: List<RadioStation>,
) : (Int) -> Any? {
    // No content type is assigned; the item is still looked up so the index is bounds-checked.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
