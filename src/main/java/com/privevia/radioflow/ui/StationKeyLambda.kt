/*
 * Adapts a key function that takes an index and a station into an index-only key lookup over the
 * list.
 */
package com.privevia.radioflow.ui

import com.privevia.radioflow.model.RadioStation

/**
 * Item key lambda for itemsIndexed.
 */
private class StationKeyLambda(
    private val key: (Int, RadioStation) -> Any,
    private val items: List<RadioStation>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
