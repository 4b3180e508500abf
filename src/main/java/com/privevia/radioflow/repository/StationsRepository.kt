package com.privevia.radioflow.repository

import com.privevia.radioflow.data.remote.RadioBrowserRepository
import com.privevia.radioflow.database.StationDatabaseRepository
import com.privevia.radioflow.model.RadioStation
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Репозиторий для станций с поддержкой локального кэширования в БД.
 * 
 * Использует:
 * - [RadioBrowserRepository] для API запросов
 * - [StationDatabaseRepository] для локального кэша
 * 
 * Предоставляет метод для последовательной подгрузки базы данных.
 */
class StationsRepository(
    private val remote: RadioBrowserRepository,
    private val database: StationDatabaseRepository
) {
    companion object {
        private const val SYNC_OFFSET_KEY = "stations_sync_offset"
        private const val SYNC_ID_KEY = "stations_sync_id"
        /**
         * Serves as both the sync page size and the default limit for local reads and remote
         * queries.
         */
        private const val DEFAULT_BATCH_SIZE = 100
    }

    /**
     * Получить станции из БД.
     * 
     * @param limit Максимальное количество
     * @return Список станций
     */
    suspend fun getStations(limit: Int = DEFAULT_BATCH_SIZE): List<RadioStation> =
        database.getStations(limit)

    /**
     * Получить station page из БД.
     * 
     * @param limit Максимальное количество
     * @param offset Смещение
     * @return Список станций
     */
    suspend fun getStationsPage(limit: Int, offset: Int): List<RadioStation> =
        database.getStationsPage(limit, offset)

    /**
     * Получить количество станций в БД.
     */
    fun getStationsCount(): Long = database.getStationsCount()
    
    /**
     * Получить количество активных станций в БД.
     */
    fun getActiveStationsCount(): Long = database.getActiveStationsCount()

    /**
     * Последовательная подгрузка базы данных из RadioBrowser API.
     * 
     * Запрашивает станции порциями и сохраняет в БД.
     * Помечает все загруженные станции одним sync_id - станции, которые не попали
     * в загрузку, будут помечены как неактивные.
     * 
     * @param batchSize Размер порции (по умолчанию 100)
     * @param onProgress Callback для отслеживания прогресса
     */
    suspend fun syncStations(
        batchSize: Int = DEFAULT_BATCH_SIZE,
        onProgress: (loaded: Int, total: Int) -> Unit = { _, _ -> }
    ) {
        // Resumes after the last fully saved batch. A missing or non-numeric value restarts from
        // 0.
        val startOffset = database.getSyncState(SYNC_OFFSET_KEY)?.toIntOrNull() ?: 0
        
        // Используем существующий sync_id или создаём новый для начала синхронизации
        val syncId = database.getSyncState(SYNC_ID_KEY) ?: run {
            // Stored before any batch loads, so an interrupted run resumes under the same id.
            // Stations already marked then still count for this sync.
            val newSyncId = generateSyncId()
            database.setSyncState(SYNC_ID_KEY, newSyncId)
            newSyncId
        }
        
        var offset = startOffset
        // Counts stations from earlier runs too, so resuming at offset 300 reports 301 for the
        // first new station.
        var totalLoaded = startOffset
        
        while (true) {
            val stations = remote.getStations(limit = batchSize, offset = offset)
            
            // Only an empty page ends the sync, so a short page still costs one more request.
            // Deactivation happens only here, so an interrupted run never deactivates stations it
            // has not reached yet.
            if (stations.isEmpty()) {
                // Нет больше станций - деактивируем те, что не в этой синхронизации
                database.deactivateStationsNotInSync(syncId)
                
                // Сбрасываем состояние синхронизации
                database.setSyncState(SYNC_OFFSET_KEY, "0")
                // With the id removed, the next call starts a fresh sync with a new id.
                database.deleteSyncState(SYNC_ID_KEY)
                break
            }
            
            // Сохраняем все станции в БД и помечаем их текущим sync_id
            for (station in stations) {
                database.insertOrUpdate(station)
                database.markStationSynced(station.id, syncId)
                // A total of 0 means the total is still unknown while loading.
                totalLoaded++
                onProgress(totalLoaded, 0)
            }
            // Advances by the received count, not batchSize. The offset is saved only after a
            // whole batch, so an interruption mid-batch reloads and re-upserts that batch.
            offset += stations.size
            // Сохраняем текущий offset
            database.setSyncState(SYNC_OFFSET_KEY, offset.toString())
        }
        // Reports total equal to loaded to signal that the sync has finished.
        onProgress(totalLoaded, totalLoaded)
    }

    /**
     * Генерирует уникальный ID синхронизации.
     */
    @OptIn(ExperimentalUuidApi::class)
    private fun generateSyncId(): String {
        return Uuid.random().toString()
    }

    /**
     * Поиск станций через удалённый API.
     */
    suspend fun search(query: String, limit: Int = DEFAULT_BATCH_SIZE): List<RadioStation> =
        remote.search(query, limit)

    /**
     * Получить станции по жанру.
     */
    suspend fun getByGenre(genre: String, limit: Int = DEFAULT_BATCH_SIZE): List<RadioStation> =
        remote.getByGenre(genre, limit)

    /**
     * Получить станции по стране.
     */
    suspend fun getByCountry(countryCode: String, limit: Int = DEFAULT_BATCH_SIZE): List<RadioStation> =
        remote.getByCountry(countryCode, limit)

    /**
     * Получить список жанров из БД.
     */
    fun getGenres(): List<String> = database.getGenres()

    /**
     * Получить станции по тегам из локальной БД.
     * 
     * @param tags Теги для фильтрации
     * @param limit Максимальное количество
     * @param offset Смещение для пагинации
     * @return Список станций
     */
    suspend fun getStationsByTags(tags: List<String>, limit: Int, offset: Int): List<RadioStation> =
        database.getStationsByTags(tags, limit, offset)

    /**
     * Получить количество станций по тегам.
     * 
     * @param tags Теги для фильтрации
     * @return Количество станций
     */
    suspend fun getStationsByTagsCount(tags: List<String>): Long =
        if (tags.isEmpty()) 0
        else database.getStationsCountByTags(tags)

    /**
     * Получить станции по списку ID из локальной БД.
     * 
     * @param stationIds Список ID станций
     * @return Список станций
     */
    suspend fun getStationsByIds(stationIds: List<String>): List<RadioStation> =
        database.getStationsByIds(stationIds)
}
