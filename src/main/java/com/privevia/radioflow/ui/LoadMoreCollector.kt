/*
 * Receives scroll snapshots of the last visible index, the list size and a can-load flag. When the
 * user is within ten items of the end and no load is running, it asks the view model for the next
 * page.
 */
package com.privevia.radioflow.ui

import androidx.compose.runtime.State
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that triggers loadNextPage when user scrolls near the end.
 */
internal class LoadMoreCollector(
    private val viewModel: GenreStationsViewModel,
    private val isLoading: State<Boolean>,
    private val isLoadingMore: State<Boolean>
) : FlowCollector<Triple<Int?, Int, Boolean>> {
    override suspend fun emit(value: Triple<Int?, Int, Boolean>) {
        val (lastVisible, size, canLoad) = value
        if (lastVisible == null || size == 0 || !canLoad) return
        if (isLoading.value || isLoadingMore.value) return
        // With 50 items the threshold is 40, so index 40 triggers a load. Lists shorter than ten
        // items get 0, so any visible item triggers one.
        val threshold = (size - 10).coerceAtLeast(0)
        if (lastVisible >= threshold) viewModel.loadNextPage()
    }
}
