package com.privevia.radioflow.ui

import androidx.compose.runtime.State
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.viewmodel.StationsViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class StationsPagingCollector(
    private val viewModel: StationsViewModel,
    private val stations: State<List<RadioStation>>,
    private val hasMore: State<Boolean>,
) : FlowCollector<Int?> {
    // Requests the next page once the last visible item is within 10 of the end of the list.
    override suspend fun emit(lastVisibleIndex: Int?) {
        // A null index means nothing is visible, and an empty list never triggers a request.
        if (lastVisibleIndex != null &&
            stations.value.isNotEmpty() &&
            hasMore.value &&
            lastVisibleIndex >= stations.value.size - 10
        ) {
            viewModel.loadNextPage()
        }
    }
}
