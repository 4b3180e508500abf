/*
 * Keeps a paged list of radio stations for one genre in StateFlows that a UI can collect.
 * loadStationsByGenre starts again from the first page of PAGE_SIZE stations and then fetches the
 * total count. loadNextPage adds more pages, using the current list length as the offset, and
 * stops once a short or empty page comes back. The loading flags keep a second fetch of the same
 * kind from starting, and currentGenre must be set by a genre load before any next page can be
 * requested.
 */
package com.privevia.radioflow.viewmodel

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.StationsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GenreStationsViewModel(
    private val database: Database
) {
    /**
     * SupervisorJob lets one failed load end without cancelling the scope, so later loads can
     * still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val _stations = MutableStateFlow<List<RadioStation>>(emptyList())
    val stations: StateFlow<List<RadioStation>> = _stations.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _stationsCount = MutableStateFlow(0L)
    val stationsCount: StateFlow<Long> = _stationsCount.asStateFlow()

    private val repository: StationsRepository

    private var currentGenre: Genre? = null

    // Текущая загрузка; отменённая больше ничего не записывает
    private var loadJob: Job? = null

    companion object {
        private const val PAGE_SIZE = 100
    }

    /**
     * The repository is built here from a remote client and the database repository; it is the
     * only source of stations used below.
     */
    init {
        val httpClient = createHttpClient()
        val remoteRepository = RadioBrowserRepository(httpClient)
        val databaseRepository = StationDatabaseRepository(database)
        repository = StationsRepository(remoteRepository, databaseRepository)
    }

    /**
     * Загрузка станций для определённого жанра (пагинированная)
     */
    fun loadStationsByGenre(genre: Genre) {
        // While a first page loads, new genre requests are ignored, so the cancel below can only
        // reach a running next-page job.
        if (_isLoading.value) return

        currentGenre = genre
        // A page still loading for the previous genre is dropped.
        loadJob?.cancel()
        _isLoading.value = true
        loadJob = scope.launch {
            _error.value = null
            _isLoadingMore.value = false

            try {
                val firstPage = repository.getStationsByTags(
                    tags = genre.patterns,
                    limit = PAGE_SIZE,
                    offset = 0
                )

                if (!isActive) return@launch
                _stations.value = firstPage
                // A full page, for example 100 of 100, means more may exist; a page of 37 means
                // the list is complete.
                _hasMore.value = firstPage.size == PAGE_SIZE
                // The count is fetched only after the first page is published, so the list can
                // show before the total. If the count fails, the stations stay and only the error
                // is set.
                val count = repository.getStationsByTagsCount(genre.patterns)
                if (!isActive) return@launch
                _stationsCount.value = count
            } catch (e: Exception) {
                _error.value = e.message ?: "Ошибка загрузки станций"
            } finally {
                // The flag is reset on success, failure or cancellation, so a later call is not
                // blocked.
                _isLoading.value = false
            }
        }
    }

    fun loadNextPage() {
        // Next pages wait for the first page and for any earlier next page, and stop once the end
        // is reached.
        if (_isLoading.value || _isLoadingMore.value || !_hasMore.value) return
        val genre = currentGenre ?: return

        _isLoadingMore.value = true
        loadJob = scope.launch {
            _error.value = null

            try {
                // After one full first page, the offset is 100, which continues right after the
                // stations already shown.
                val offset = _stations.value.size
                val nextPage = repository.getStationsByTags(
                    tags = genre.patterns,
                    limit = PAGE_SIZE,
                    offset = offset
                )

                if (!isActive) return@launch
                if (nextPage.isEmpty()) {
                    _hasMore.value = false
                } else {
                    _stations.value = _stations.value + nextPage
                    if (nextPage.size < PAGE_SIZE) {
                        _hasMore.value = false
                    }
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Не удалось загрузить следующие станции"
            } finally {
                _isLoadingMore.value = false
            }
        }
    }

    /**
     * Повторить загрузку
     */
    fun retry() {
        // Reloads from offset 0. It does nothing when no genre is set or a first page is still
        // loading.
        currentGenre?.let { loadStationsByGenre(it) }
    }

    /**
     * Очистить данные
     */
    fun clear() {
        loadJob?.cancel()
        currentGenre = null
        _stations.value = emptyList()
        _stationsCount.value = 0L
        _isLoading.value = false
        _isLoadingMore.value = false
        // This matches the starting value, so a new genre load can page again.
        _hasMore.value = true
        _error.value = null
    }
}
