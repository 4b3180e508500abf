package com.privevia.radioflow.viewmodel

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.data.remote.createHttpClient
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.StationsRepository
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

class StationsViewModel(
    private val database: Database,
    private val settingsRepository: SettingsRepository,
) {
    companion object {
        // Ключи для хранения избранного
        const val FAVORITE_STATION_IDS_KEY = "favorite_station_ids"
        // Размер страницы по умолчанию
        private const val PAGE_SIZE = 100
    }

    // Создаём scope для корутин
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // Создаём репозиторий
    private val repository = run {
        // RadioBrowser client (Ktor)
        val httpClient: HttpClient = createHttpClient()
        val remoteRepo = RadioBrowserRepository(httpClient)

        // Локальный репозиторий станций
        val sqliteRepo = StationDatabaseRepository(database)

        // Репозиторий: API + локальная БД
        StationsRepository(remoteRepo, sqliteRepo)
    }

    // Состояния UI
    private val _stations = MutableStateFlow<List<RadioStation>>(emptyList())
    val stations: StateFlow<List<RadioStation>> = _stations.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // Состояние подгрузки следующей страницы
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    /**
     * Starts true and is recomputed from each page size; a full page means more rows may exist.
     */
    private val _hasMore = MutableStateFlow(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // Состояния для отображения каунтера и синхронизации
    private val _stationsCount = MutableStateFlow(0L)
    val stationsCount: StateFlow<Long> = _stationsCount.asStateFlow()

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    private val _syncProgress = MutableStateFlow(0)
    val syncProgress: StateFlow<Int> = _syncProgress.asStateFlow()

    private val _syncTotal = MutableStateFlow(0)
    val syncTotal: StateFlow<Int> = _syncTotal.asStateFlow()

    // Вкладка "Жанры"
    // Состояние жанров
    private val _genres = MutableStateFlow<List<String>>(emptyList())
    val genres: StateFlow<List<String>> = _genres.asStateFlow()

    // Выбранный жанр (null = все станции)
    private val _selectedGenre = MutableStateFlow<String?>(null)
    val selectedGenre: StateFlow<String?> = _selectedGenre.asStateFlow()

    // Теги, по которым отобран список (null = все станции)
    private var genreTags: List<String>? = null

    // Избранные станции (ID станций)
    private val _favoriteStationIds = MutableStateFlow<Set<String>>(emptySet())
    val favoriteStationIds: StateFlow<Set<String>> = _favoriteStationIds.asStateFlow()

    // Список избранных станций (полные данные)
    private val _favoriteStations = MutableStateFlow<List<RadioStation>>(emptyList())
    val favoriteStations: StateFlow<List<RadioStation>> = _favoriteStations.asStateFlow()

    // Поиск: null, пока ничего не искали
    private val _searchResults = MutableStateFlow<List<RadioStation>?>(null)
    val searchResults: StateFlow<List<RadioStation>?> = _searchResults.asStateFlow()

    private val _isSearching = MutableStateFlow(false)
    val isSearching: StateFlow<Boolean> = _isSearching.asStateFlow()

    private val _searchError = MutableStateFlow<String?>(null)
    val searchError: StateFlow<String?> = _searchError.asStateFlow()

    /**
     * loadFavoriteStations runs synchronously first, so the ids are already set when the coroutine
     * in loadFavoriteStationsList reads them.
     */
    init {
        // Загружаем избранные станции из настроек
        loadFavoriteStations()
        // Загружаем полные данные избранных станций
        loadFavoriteStationsList()
        // Загружаем станции
        loadStations()
    }

    fun loadStations() {
        // Защита от двойного запуска
        if (_isLoading.value || _isSyncing.value) {
            println("Не запускаем loadStations() повторно!")
            return
        }

        // Флаг ставится до запуска, чтобы второй вызов сразу отсекался
        _isLoading.value = true
        // Запускаем загрузку в фоне
        scope.launch {
            _error.value = null

            try {
                // Загружаем первую страницу
                val loadedStations = getCurrentPage(0)
                _stations.value = loadedStations
                // A full page keeps paging open. With exactly 100 stations in total, this stays
                // true and the next request returns empty, which then closes paging.
                _hasMore.value = loadedStations.size == PAGE_SIZE

                // Обновляем счетчик
                _stationsCount.value = getCurrentCount()

                // Успешно загрузили первую страницу
                _isLoading.value = false
            } catch (e: Exception) {
                _error.value = e.message ?: "Не удалось загрузить радиостанции"
                _isLoading.value = false
                // Returning here skips sync entirely, so _isSyncing is never set after a failed
                // first page.
                return@launch // Выходим, если не смогли загрузить
            }

            // 2. Синхронизация в фоне - загружаем все станции
            // (это не блокирует UI)
            _isSyncing.value = true
            // Progress is reset so the UI does not show the numbers from a previous sync run.
            _syncProgress.value = 0
            _syncTotal.value = 0

            try {
                // While _isSyncing is true, loadNextPage is refused, and the progress refreshes end
                // before the final one. Replacing the list with the first page during sync
                // therefore never drops appended pages.
                val refreshes = mutableListOf<Job>()
                repository.syncStations(
                    batchSize = PAGE_SIZE,
                    onProgress = { current, total ->
                        _syncProgress.value = current
                        _syncTotal.value = total
                        // Обновляем счетчик и список станций (чтобы новые станции появились)
                        refreshes += scope.launch {
                            // Each progress callback starts its own coroutine, so the first page
                            // of the current list and its count are re-read once per reported step.
                            _stationsCount.value = getCurrentCount()
                            val updatedStations = getCurrentPage(0)
                            _stations.value = updatedStations
                            _hasMore.value = updatedStations.size == PAGE_SIZE
                        }
                    }
                )
                refreshes.joinAll()

                // После синхронизации загружаем избранные станции
                loadFavoriteStationsList()

                // Обновляем список станций после синхронизации
                val finalStations = getCurrentPage(0)
                _stations.value = finalStations
                _hasMore.value = finalStations.size == PAGE_SIZE
                _stationsCount.value = getCurrentCount()
            } catch (e: Exception) {
                _error.value = e.message ?: "Ошибка синхронизации"
            } finally {
                // Clearing the flag in finally re-enables loadStations and loadNextPage even when
                // sync throws.
                _isSyncing.value = false
            }
        }
    }

    fun loadStationsOld() {
        // Защита от двойного запуска
        if (_isLoading.value) return

        // Unlike loadStations, _isLoading stays true until sync ends, because it is cleared
        // only in the outer finally.
        _isLoading.value = true
        scope.launch {
            _error.value = null

            try {
                // 1. Сначала загружаем первую страницу
                val loadedStations = repository.getStationsPage(PAGE_SIZE, 0)
                _stations.value = loadedStations
                _hasMore.value = loadedStations.size == PAGE_SIZE

                // Обновляем счетчик
                _stationsCount.value = repository.getActiveStationsCount()

                // 2. Синхронизация в фоне - загружаем все станции
                // (это не блокирует UI)
                _isSyncing.value = true
                _syncProgress.value = 0
                _syncTotal.value = 0

                try {
                    repository.syncStations(
                        batchSize = PAGE_SIZE,
                        onProgress = { current, total ->
                            _syncProgress.value = current
                            _syncTotal.value = total
                            // Обновляем счетчик во время синхронизации
                            _stationsCount.value = repository.getActiveStationsCount()
                        }
                    )

                    // 3. Загружаем первую страницу после синхронизации
                    val finalStations = repository.getStationsPage(PAGE_SIZE, 0)
                    _stations.value = finalStations
                    _hasMore.value = finalStations.size == PAGE_SIZE
                    _stationsCount.value = repository.getActiveStationsCount()
                } catch (e: Exception) {
                    _error.value = e.message ?: "Ошибка синхронизации"
                } finally {
                    _isSyncing.value = false
                }
            } catch (e: Exception) {
                _error.value = e.message ?: "Не удалось загрузить радиостанции"
            } finally {
                _isLoading.value = false
            }
        }
    }

    // Избранные станции

    // Загружаем избранные станции из настроек
    private fun loadFavoriteStations() {
        _favoriteStationIds.value = settingsRepository.getFavoriteStationIds().toSet()
    }

    // Загружаем полные данные избранных станций
    fun loadFavoriteStationsList() {
        scope.launch {
            val favoriteIds = _favoriteStationIds.value
            // An empty id set skips the repository call and clears the list.
            val stations = if (favoriteIds.isEmpty()) {
                emptyList()
            } else {
                repository.getStationsByIds(favoriteIds.toList())
            }
            _favoriteStations.value = stations
        }
    }

    // Проверить, находится ли станция в избранном
    fun isFavoriteStation(stationId: String): Boolean {
        return _favoriteStationIds.value.contains(stationId)
    }

    // Добавить или удалить станцию из избранных
    fun toggleFavoriteStation(stationId: String) {
        // The in-memory set follows the value returned by the settings toggle: true adds the id,
        // false removes it.
        val isFavorite = settingsRepository.toggleFavoriteStation(stationId)
        _favoriteStationIds.value = if (isFavorite) {
            _favoriteStationIds.value + stationId
        } else {
            _favoriteStationIds.value - stationId
        }
        // Обновляем список избранных станций
        loadFavoriteStationsList()
    }

    // Подгрузка следующей страницы
    fun loadNextPage() {
        // Не запускаем, если идёт первая загрузка или синхронизация
        if (_isLoading.value || _isSyncing.value) return
        // Защита от параллельных вызовов
        if (_isLoadingMore.value) return
        if (!_hasMore.value) return

        _isLoadingMore.value = true
        scope.launch {
            try {
                // The offset equals the number of stations already shown. With 200 loaded, the
                // request starts at 200.
                val currentSize = _stations.value.size
                val nextPage = getCurrentPage(currentSize)

                // An empty page and a short page both close paging. Only a short page also appends
                // rows.
                if (nextPage.isEmpty()) {
                    _hasMore.value = false
                } else {
                    // Pages are appended in order, so the list size stays equal to the next
                    // offset.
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
     * The same guard applies as in loadStations, so a retry during loading or sync does nothing.
     */
    fun retry() {
        loadStations()
    }

    // Вкладка "Жанры"

    fun loadGenres() {
        scope.launch {
            try {
                // On failure the previous genre list is kept, because _genres is only written on
                // success.
                _genres.value = repository.getGenres()
            } catch (e: Exception) {
                println("loadGenres(ERROR): ${e.message}")
                _error.value = e.message ?: "Не удалось загрузить жанры"
                // Оставлять пустой список при ошибке, но не скрывать проблему
            }
        }
    }

    /**
     * The genre is stored even when loadStations returns early because loading or sync is running.
     */
    fun selectGenre(genre: String?) {
        _selectedGenre.value = genre
        genreTags = genre?.let { listOf(it) }
        loadStations()
    }

    fun loadStationsByGenre(genre: Genre) {
        // Защита от двойного запуска
        if (_isLoading.value) return

        // Синхронизация и подгрузка страниц дальше читают этот же жанр
        genreTags = genre.patterns
        _isLoading.value = true
        scope.launch {
            _error.value = null

            try {
                // Only the first page is fetched, at offset 0. hasMore is derived the same way as
                // for the full list.
                val loadedStations = repository.getStationsByTags(genre.patterns, PAGE_SIZE, 0)
                _stations.value = loadedStations
                _hasMore.value = loadedStations.size == PAGE_SIZE
                // The shared counter is overwritten with the genre's match count, so it no longer
                // shows all active stations.
                _stationsCount.value = repository.getStationsByTagsCount(genre.patterns)
            } catch (e: Exception) {
                _error.value = e.message ?: "Ошибка загрузки станций"
            } finally {
                _isLoading.value = false
            }
        }
    }

    // Страница текущего списка: все станции или станции выбранного жанра
    private suspend fun getCurrentPage(offset: Int): List<RadioStation> =
        genreTags?.let { repository.getStationsByTags(it, PAGE_SIZE, offset) }
            ?: repository.getStationsPage(PAGE_SIZE, offset)

    private suspend fun getCurrentCount(): Long =
        genreTags?.let { repository.getStationsByTagsCount(it) } ?: repository.getActiveStationsCount()

    // Поиск станций по названию через API
    fun search(query: String) {
        scope.launch {
            _isSearching.value = true
            _searchError.value = null
            try {
                _searchResults.value = repository.search(query)
            } catch (e: Exception) {
                _searchError.value = e.message ?: "Ошибка поиска"
            } finally {
                _isSearching.value = false
            }
        }
    }
}
