package com.privevia.radioflow.ui

import com.privevia.radioflow.model.RadioStation

/**
 * Content type lambda for itemsIndexed; the content type is always null.
 */
private class StationContentTypeLambda(
    private val items: List<RadioStation>
) : (Int) -> Any? {
    /**
     * The items lookup still runs, so a bad index throws before null.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
