package com.privevia.radioflow.database

import com.privevia.radioflow.data.remote.RadioStationDto
import com.privevia.radioflow.model.RadioStation

/**
 * Repository для работы с базой данных SQLDelight
 */
class StationDatabaseRepository(
    private val database: Database
) {
    /**
     * Every read and write in the class goes through this one generated query object; no method
     * opens a transaction of its own.
     */
    private val queries = database.stations
    
    /**
     * Получить все станции из кеша БД
     */
    suspend fun getStations(limit: Int = 100): List<RadioStation> {
        return queries.selectAll(limit.toLong())
            .executeAsList()
            .map { dbStation -> dbStation.toDomain() }
    }
    
    /**
     * Вставить или обновить станцию в БД
     */
    suspend fun insertOrUpdate(station: RadioStationDto) {
        // Проверяем существует ли станция по stationuuid
        val existing = queries.selectStationById(station.stationuuid).executeAsOneOrNull()
        // One timestamp is used for both updated_at and created_at, so a newly inserted row
        // has them equal.
        val now = System.currentTimeMillis()
        
        // A null lookup result means no row has this stationuuid yet, so the station is inserted;
        // otherwise the existing row is updated in place.
        if (existing == null) {
            // Nullable numeric DTO fields are widened with ?.toLong(), so null stays null in the
            // column. has_extended_info becomes 1 only when the DTO flag is exactly true; false
            // and null both store 0.
            queries.insertStation(
                stationuuid = station.stationuuid,
                changeuuid = station.changeuuid,
                serveruuid = station.serveruuid,
                name = station.name,
                url = station.url,
                url_resolved = station.url_resolved,
                homepage = station.homepage,
                favicon = station.favicon,
                tags = station.tags,
                country = station.country,
                countrycode = station.countrycode,
                iso_3166_2 = station.iso_3166_2,
                state = station.state,
                language = station.language,
                languagecodes = station.languagecodes,
                votes = station.votes?.toLong(),
                lastchangetime = station.lastchangetime,
                lastchangetime_iso8601 = station.lastchangetime_iso8601,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = station.hls?.toLong(),
                lastcheckok = station.lastcheckok?.toLong(),
                lastchecktime = station.lastchecktime,
                lastchecktime_iso8601 = station.lastchecktime_iso8601,
                lastcheckoktime = station.lastcheckoktime,
                lastcheckoktime_iso8601 = station.lastcheckoktime_iso8601,
                lastlocalchecktime = station.lastlocalchecktime,
                lastlocalchecktime_iso8601 = station.lastlocalchecktime_iso8601,
                clicktimestamp = station.clicktimestamp,
                clicktimestamp_iso8601 = station.clicktimestamp_iso8601,
                clickcount = station.clickcount?.toLong(),
                clicktrend = station.clicktrend?.toLong(),
                ssl_error = station.ssl_error?.toLong(),
                geo_lat = station.geo_lat,
                geo_long = station.geo_long,
                has_extended_info = if (station.has_extended_info == true) 1L else 0L,
                is_favorite = 0L,
                missed_sync_count = 0L,
                last_sync_id = null,
                is_active = 0L,
                updated_at = now,
                created_at = now
            )
        } else {
            // No created_at or is_favorite is passed, so this path does not change them for an
            // existing row. last_sync_id and is_active are reset to null and 0 on every update.
            queries.updateStation(
                changeuuid = station.changeuuid,
                serveruuid = station.serveruuid,
                name = station.name,
                url = station.url,
                url_resolved = station.url_resolved,
                homepage = station.homepage,
                favicon = station.favicon,
                tags = station.tags,
                country = station.country,
                countrycode = station.countrycode,
                iso_3166_2 = station.iso_3166_2,
                state = station.state,
                language = station.language,
                languagecodes = station.languagecodes,
                votes = station.votes?.toLong(),
                lastchangetime = station.lastchangetime,
                lastchangetime_iso8601 = station.lastchangetime_iso8601,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = station.hls?.toLong(),
                lastcheckok = station.lastcheckok?.toLong(),
                lastchecktime = station.lastchecktime,
                lastchecktime_iso8601 = station.lastchecktime_iso8601,
                lastcheckoktime = station.lastcheckoktime,
                lastcheckoktime_iso8601 = station.lastcheckoktime_iso8601,
                lastlocalchecktime = station.lastlocalchecktime,
                lastlocalchecktime_iso8601 = station.lastlocalchecktime_iso8601,
                clicktimestamp = station.clicktimestamp,
                clicktimestamp_iso8601 = station.clicktimestamp_iso8601,
                clickcount = station.clickcount?.toLong(),
                clicktrend = station.clicktrend?.toLong(),
                ssl_error = station.ssl_error?.toLong(),
                geo_lat = station.geo_lat,
                geo_long = station.geo_long,
                has_extended_info = if (station.has_extended_info == true) 1L else 0L,
                missed_sync_count = 0L,
                last_sync_id = null,
                is_active = 0L,
                updated_at = now,
                stationuuid = station.stationuuid
            )
        }
    }
    
    /**
     * Вставить или обновить кешированную станцию
     */
    suspend fun insertOrUpdate(station: RadioStation) {
        // A domain RadioStation carries far fewer fields than a DTO, so both branches below write
        // null for every column it has no value for.
        val now = System.currentTimeMillis()
        // The domain id serves as the stationuuid key, so a station built from a DTO row and later
        // saved here hits the same row.
        val existing = queries.selectStationById(station.id).executeAsOneOrNull()
        
        // Branch on whether a row already exists, as in the DTO overload.
        if (existing == null) {
            queries.insertStation(
                stationuuid = station.id,
                changeuuid = null,
                serveruuid = null,
                name = station.name,
                url = station.streamUrl,
                url_resolved = station.streamUrl,
                homepage = station.homepage,
                favicon = station.logoUrl,
                tags = station.tags.joinToString(","),
                country = null,
                countrycode = station.countryCode,
                iso_3166_2 = null,
                state = null,
                language = station.language,
                languagecodes = null,
                votes = null,
                lastchangetime = null,
                lastchangetime_iso8601 = null,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = null,
                lastcheckok = if (station.isOnline) 1L else 0L,
                lastchecktime = null,
                lastchecktime_iso8601 = null,
                lastcheckoktime = null,
                lastcheckoktime_iso8601 = null,
                lastlocalchecktime = null,
                lastlocalchecktime_iso8601 = null,
                clicktimestamp = null,
                clicktimestamp_iso8601 = null,
                clickcount = null,
                clicktrend = null,
                ssl_error = null,
                geo_lat = null,
                geo_long = null,
                has_extended_info = 0L,
                is_favorite = 0L,
                missed_sync_count = 0L,
                last_sync_id = null,
                is_active = 0L,
                updated_at = now,
                created_at = now
            )
        } else {
            // Because the DTO-only columns such as votes, clickcount, geo_lat and changeuuid are
            // passed as null, updating a row from a RadioStation overwrites any values a DTO wrote
            // earlier. has_extended_info is also set back to 0.
            queries.updateStation(
                changeuuid = null,
                serveruuid = null,
                name = station.name,
                url = station.streamUrl,
                url_resolved = station.streamUrl,
                homepage = station.homepage,
                favicon = station.logoUrl,
                tags = station.tags.joinToString(","),
                country = null,
                countrycode = station.countryCode,
                iso_3166_2 = null,
                state = null,
                language = station.language,
                languagecodes = null,
                votes = null,
                lastchangetime = null,
                lastchangetime_iso8601 = null,
                codec = station.codec,
                bitrate = station.bitrate?.toLong(),
                hls = null,
                lastcheckok = if (station.isOnline) 1L else 0L,
                lastchecktime = null,
                lastchecktime_iso8601 = null,
                lastcheckoktime = null,
                lastcheckoktime_iso8601 = null,
                lastlocalchecktime = null,
                lastlocalchecktime_iso8601 = null,
                clicktimestamp = null,
                clicktimestamp_iso8601 = null,
                clickcount = null,
                clicktrend = null,
                ssl_error = null,
                geo_lat = null,
                geo_long = null,
                has_extended_info = 0L,
                missed_sync_count = 0L,
                last_sync_id = null,
                is_active = 0L,
                updated_at = now,
                stationuuid = station.id
            )
        }
    }
    
    /**
     * Получить состояние синхронизации
     */
    fun getSyncState(key: String): String? {
        // The column is exposed as value_, the field of Sync_state. The result is null both when
        // the key is absent and when the stored value is null.
        return queries.getSyncState(key).executeAsOneOrNull()?.value_
    }
    
    /**
     * Сохранить состояние синхронизации
     */
    fun setSyncState(key: String, value: String?) {
        // A null value is stored as given, so a later getSyncState cannot tell it apart from a
        // missing key.
        queries.setSyncState(key, value)
    }
    
    /**
     * Удалить состояние синхронизации
     */
    fun deleteSyncState(key: String) {
        // Deletes the row for this key, after which getSyncState returns null.
        queries.deleteSyncState(key)
    }
    
    /**
     * Получить количество станций в кеше
     */
    fun getStationsCount(): Long {
        // executeAsOne is used because a count query yields exactly one row.
        return queries.countStations().executeAsOne()
    }
    
    /**
     * Пометить станцию как полученную при синхронизации
     */
    fun markStationSynced(stationId: String, syncId: String) {
        // Only last_sync_id and updated_at are passed, and the timestamp is taken at call time.
        queries.markStationSynced(
            last_sync_id = syncId,
            updated_at = System.currentTimeMillis(),
            stationuuid = stationId
        )
    }
    
    /**
     * Деактивировать станции, которые не были получены в текущей синхронизации
     */
    fun deactivateStationsNotInSync(syncId: String) {
        // The current time is taken at call time and passed as updated_at, with syncId as
        // last_sync_id.
        queries.deactivateStationsNotInSync(
            updated_at = System.currentTimeMillis(),
            last_sync_id = syncId
        )
    }
    
    /**
     * Получить количество активных станций
     */
    fun getActiveStationsCount(): Long {
        // As with getStationsCount, the count query yields a single row.
        return queries.getActiveStationsCount().executeAsOne()
    }
    
    /**
     * Получить станции постранично
     */
    suspend fun getStationsPage(limit: Int, offset: Int): List<RadioStation> {
        return queries.selectStationsPage(limit.toLong(), offset.toLong())
            .executeAsList()
            .map { dbStation -> dbStation.toDomain() }
    }
    
    /**
     * Получить все уникальные теги (жанры) из всех станций
     */
    fun getGenres(): List<String> {
        // Получаем все строки тегов
        val allTags = queries.selectAllTags().executeAsList()
        
        // Парсим теги, разделенные запятыми, и собираем все уникальные значения
        return allTags
            .flatMap { tagsString ->
                tagsString.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
            }
            .distinctBy { it.lowercase() }
            .sortedBy { it.lowercase() }
    }
    
    /**
     * Получить станции по тегу (поиск в массиве tags)
     */
    suspend fun getStationsByTag(tag: String, limit: Int, offset: Int): List<RadioStation> {
        return queries.selectStationsByTag(tag, limit.toLong(), offset.toLong())
            .executeAsList()
            .map { dbStation ->
                RadioStation(
                    id = dbStation.stationuuid,
                    name = dbStation.name ?: "",
                    streamUrl = dbStation.url_resolved ?: dbStation.url ?: "",
                    homepage = dbStation.homepage,
                    logoUrl = dbStation.favicon,
                    tags = dbStation.tags?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList(),
                    countryCode = dbStation.countrycode,
                    language = dbStation.language,
                    codec = dbStation.codec,
                    bitrate = dbStation.bitrate?.toInt(),
                    isOnline = dbStation.lastcheckok == 1L
                )
            }
    }
    
    /**
     * Получить станции по нескольким тегам (ИЛИ логика)
     */
    suspend fun getStationsByTags(tags: List<String>, limit: Int, offset: Int): List<RadioStation> {
        // No tags means no query and an empty page.
        if (tags.isEmpty()) return emptyList()

        // LinkedHashMap keeps stations in first-seen order, so the merged list follows the order
        // of the tags, and each station keeps the position of the first tag that returned it.
        val stations = LinkedHashMap<String, RadioStation>()
        // The per-tag queries all start at offset 0 and read offset + limit rows, because a page
        // of the merged list cannot be found from per-tag offsets. Example: limit 20, offset 40
        // reads up to 60 rows per tag, merges them, drops 40 and keeps 20.
        val tagLimit = offset + limit

        // One query per tag, run in list order, so reordering the tags changes which stations land
        // on a page.
        tags.forEach { tag ->
            val tagStations = getStationsByTag(tag, tagLimit, 0)
            // putIfAbsent keeps the first copy of a station that several tags return, so each
            // station appears once.
            tagStations.forEach { station ->
                stations.putIfAbsent(station.id, station)
            }
        }

        // If the merged list holds no more than offset stations, drop leaves nothing and the page
        // is empty.
        return stations.values
            .drop(offset)
            .take(limit)
    }
    
    /**
     * Получить количество станций по тегу
     */
    fun getStationsCountByTag(tag: String): Long {
        // Counts the stations matching a single tag.
        return queries.countStationsByTag(tag).executeAsOne()
    }
    
    /**
     * Получить количество станций по нескольким тегам (ИЛИ логика)
     */
    fun getStationsCountByTags(tags: List<String>): Long {
        // An empty tag list gives 0 without touching the database. Otherwise each tag is queried
        // with limit -1, which SQLite treats as no upper bound, so every matching id is loaded
        // into memory before de-duplication.
        if (tags.isEmpty()) return 0L
        
        // A station carrying several of the tags counts once, as getStationsByTags returns it once.
        return tags.flatMap { tag ->
            queries.selectStationsByTag(tag, -1, 0).executeAsList().map { it.stationuuid }
        }.distinct().size.toLong()
    }
    
    /**
     * Получить станции по списку stationuuid из кеша БД
     */
    suspend fun getStationsByIds(stationIds: List<String>): List<RadioStation> {
        // An empty id list returns at once without running a query.
        if (stationIds.isEmpty()) return emptyList()
        
        // One lookup per id. The result follows the order of stationIds, ids with no row are
        // dropped, and a repeated id yields the station twice.
        return stationIds.mapNotNull { stationId ->
            queries.selectStationById(stationId)
                .executeAsOneOrNull()
                ?.toDomain()
        }
    }
}

/**
 * Converts a stored row into the domain model. A null name becomes "", and the stream URL prefers
 * url_resolved, then url, then "". isOnline is true only when lastcheckok is exactly 1, so null or
 * 0 both read as offline, and bitrate is narrowed from Long with toInt.
 */
private fun Station.toDomain(): RadioStation {
    // Tags are split on commas, trimmed and stripped of blanks, so " rock, ,pop" becomes
    // ["rock","pop"], and a null column becomes an empty list.
    return RadioStation(
        id = stationuuid,
        name = name ?: "",
        streamUrl = url_resolved ?: url ?: "",
        homepage = homepage,
        logoUrl = favicon,
        tags = tags?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList(),
        countryCode = countrycode,
        language = language,
        codec = codec,
        bitrate = bitrate?.toInt(),
        isOnline = lastcheckok == 1L
    )
}
