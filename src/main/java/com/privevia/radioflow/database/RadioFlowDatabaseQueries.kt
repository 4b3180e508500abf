/*
 * Holds the typed SQL reads and writes over the station and sync_state tables, running every
 * statement through the SqlDriver the class is built with. Read methods return Query objects that
 * bind their parameters only when executed, then turn each cursor row into a result by column
 * index, either through a caller-supplied lambda or through a constructor reference passed by the
 * overload without a mapper. Each private inner query class listens on the table it reads. Each
 * write method executes its statement and then calls notifyQueries with the table it changed, so
 * any query listening on that table is told to re-run.
 */
package com.privevia.radioflow.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, which supplies the driver used below and notifyQueries, and lets callers
 * group several of these writes in one transaction.
 */
public class RadioFlowDatabaseQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Returns active stations ordered by clickcount, highest first, at most value rows; value is
     * kept in SelectAllQuery and bound on each execution. The mapper takes the 42 columns in the
     * order of the SELECT list in SelectAllQuery, and the indices 0 to 41 here must stay aligned
     * with that list. Columns 0, 35 to 37 and 39 to 41 are read with !!, so a NULL in any of them
     * throws NullPointerException during mapping. Example: value = 10 with 3 active stations
     * yields 3 rows; in SQLite a negative limit means no limit.
     */
    public fun <T : Any> selectAll(value: Long, mapper: (
        stationuuid: String,
        changeuuid: String?,
        serveruuid: String?,
        name: String?,
        url: String?,
        url_resolved: String?,
        homepage: String?,
        favicon: String?,
        tags: String?,
        country: String?,
        countrycode: String?,
        iso_3166_2: String?,
        state: String?,
        language: String?,
        languagecodes: String?,
        votes: Long?,
        lastchangetime: String?,
        lastchangetime_iso8601: String?,
        codec: String?,
        bitrate: Long?,
        hls: Long?,
        lastcheckok: Long?,
        lastchecktime: String?,
        lastchecktime_iso8601: String?,
        lastcheckoktime: String?,
        lastcheckoktime_iso8601: String?,
        lastlocalchecktime: String?,
        lastlocalchecktime_iso8601: String?,
        clicktimestamp: String?,
        clicktimestamp_iso8601: String?,
        clickcount: Long?,
        clicktrend: Long?,
        ssl_error: Long?,
        geo_lat: Double?,
        geo_long: Double?,
        has_extended_info: Long,
        is_favorite: Long,
        is_active: Long,
        last_sync_id: String?,
        missed_sync_count: Long,
        created_at: Long,
        updated_at: Long,
    ) -> T): Query<T> = SelectAllQuery(value) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getLong(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getLong(19),
            cursor.getLong(20),
            cursor.getLong(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getString(26),
            cursor.getString(27),
            cursor.getString(28),
            cursor.getString(29),
            cursor.getLong(30),
            cursor.getLong(31),
            cursor.getLong(32),
            cursor.getDouble(33),
            cursor.getDouble(34),
            cursor.getLong(35)!!,
            cursor.getLong(36)!!,
            cursor.getLong(37)!!,
            cursor.getString(38),
            cursor.getLong(39)!!,
            cursor.getLong(40)!!,
            cursor.getLong(41)!!
        )
    }

    /**
     * Same query, with the 42 values of each row passed by position to the Station constructor.
     */
    public fun selectAll(value_: Long): Query<Station> = selectAll(value_, ::Station)

    /**
     * Looks up a station by exact stationuuid. The WHERE has no is_active filter, so inactive
     * stations are returned too. An unknown uuid gives an empty result. Column mapping and the !!
     * reads match selectAll.
     */
    public fun <T : Any> selectStationById(stationuuid: String, mapper: (
        stationuuid: String,
        changeuuid: String?,
        serveruuid: String?,
        name: String?,
        url: String?,
        url_resolved: String?,
        homepage: String?,
        favicon: String?,
        tags: String?,
        country: String?,
        countrycode: String?,
        iso_3166_2: String?,
        state: String?,
        language: String?,
        languagecodes: String?,
        votes: Long?,
        lastchangetime: String?,
        lastchangetime_iso8601: String?,
        codec: String?,
        bitrate: Long?,
        hls: Long?,
        lastcheckok: Long?,
        lastchecktime: String?,
        lastchecktime_iso8601: String?,
        lastcheckoktime: String?,
        lastcheckoktime_iso8601: String?,
        lastlocalchecktime: String?,
        lastlocalchecktime_iso8601: String?,
        clicktimestamp: String?,
        clicktimestamp_iso8601: String?,
        clickcount: Long?,
        clicktrend: Long?,
        ssl_error: Long?,
        geo_lat: Double?,
        geo_long: Double?,
        has_extended_info: Long,
        is_favorite: Long,
        is_active: Long,
        last_sync_id: String?,
        missed_sync_count: Long,
        created_at: Long,
        updated_at: Long,
    ) -> T): Query<T> = SelectStationByIdQuery(stationuuid) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getLong(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getLong(19),
            cursor.getLong(20),
            cursor.getLong(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getString(26),
            cursor.getString(27),
            cursor.getString(28),
            cursor.getString(29),
            cursor.getLong(30),
            cursor.getLong(31),
            cursor.getLong(32),
            cursor.getDouble(33),
            cursor.getDouble(34),
            cursor.getLong(35)!!,
            cursor.getLong(36)!!,
            cursor.getLong(37)!!,
            cursor.getString(38),
            cursor.getLong(39)!!,
            cursor.getLong(40)!!,
            cursor.getLong(41)!!
        )
    }

    /**
     * Overload that builds each row with the Station constructor.
     */
    public fun selectStationById(stationuuid: String): Query<Station> =
            selectStationById(stationuuid, ::Station)

    /**
     * Counts every row, inactive stations included, unlike getActiveStationsCount. The table list
     * tells the Query which table name to listen on, so the count re-runs after any write that
     * emits station. COUNT(*) yields exactly one non-NULL row, so the !! read of column 0 always
     * has a value.
     */
    public fun countStations(): Query<Long> =
            Query(-895512955, arrayOf("station"), driver, "RadioFlowDatabase.sq", "countStations",
            """
            |SELECT COUNT(*)
            |FROM station
            """.trimMargin()) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Reads the value stored under key. A missing key gives no rows. A key stored with a NULL
     * value, which setSyncState and insertSyncState both allow, gives one row whose value is null;
     * this is why the mapper parameter is nullable.
     */
    public fun <T : Any> getSyncState(key: String, mapper: (value_: String?) -> T): Query<T> =
            GetSyncStateQuery(key) { cursor ->
        mapper(
            cursor.getString(0)
        )
    }

    /**
     * Overload that wraps the single column in GetSyncState.
     */
    public fun getSyncState(key: String): Query<GetSyncState> = getSyncState(key, ::GetSyncState)

    /**
     * Counts only rows with is_active = 1. markStationSynced sets that flag to 1 and
     * deactivateStationsNotInSync sets it to 0, so the result moves with those two writes. An
     * empty table gives 0.
     */
    public fun getActiveStationsCount(): Query<Long> =
            Query(541550909, arrayOf("station"), driver, "RadioFlowDatabase.sq",
            "getActiveStationsCount", """
            |SELECT COUNT(*)
            |FROM station
            |WHERE is_active = 1
            """.trimMargin()) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * value is the page size (LIMIT) and value_ the number of rows skipped (OFFSET). Both apply to
     * active stations ordered by clickcount, highest first. Example: value = 20, value_ = 40
     * returns the 41st to 60th rows, and value_ at or past the number of active stations gives no
     * rows. Rows with equal clickcount have no defined order in SQL. The mapping and !! reads
     * match selectAll.
     */
    public fun <T : Any> selectStationsPage(
        value: Long,
        value_: Long,
        mapper: (
            stationuuid: String,
            changeuuid: String?,
            serveruuid: String?,
            name: String?,
            url: String?,
            url_resolved: String?,
            homepage: String?,
            favicon: String?,
            tags: String?,
            country: String?,
            countrycode: String?,
            iso_3166_2: String?,
            state: String?,
            language: String?,
            languagecodes: String?,
            votes: Long?,
            lastchangetime: String?,
            lastchangetime_iso8601: String?,
            codec: String?,
            bitrate: Long?,
            hls: Long?,
            lastcheckok: Long?,
            lastchecktime: String?,
            lastchecktime_iso8601: String?,
            lastcheckoktime: String?,
            lastcheckoktime_iso8601: String?,
            lastlocalchecktime: String?,
            lastlocalchecktime_iso8601: String?,
            clicktimestamp: String?,
            clicktimestamp_iso8601: String?,
            clickcount: Long?,
            clicktrend: Long?,
            ssl_error: Long?,
            geo_lat: Double?,
            geo_long: Double?,
            has_extended_info: Long,
            is_favorite: Long,
            is_active: Long,
            last_sync_id: String?,
            missed_sync_count: Long,
            created_at: Long,
            updated_at: Long,
        ) -> T,
    ): Query<T> = SelectStationsPageQuery(value, value_) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8),
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getLong(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getLong(19),
            cursor.getLong(20),
            cursor.getLong(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getString(26),
            cursor.getString(27),
            cursor.getString(28),
            cursor.getString(29),
            cursor.getLong(30),
            cursor.getLong(31),
            cursor.getLong(32),
            cursor.getDouble(33),
            cursor.getDouble(34),
            cursor.getLong(35)!!,
            cursor.getLong(36)!!,
            cursor.getLong(37)!!,
            cursor.getString(38),
            cursor.getLong(39)!!,
            cursor.getLong(40)!!,
            cursor.getLong(41)!!
        )
    }

    /**
     * The parameter names gain an underscore against the generic overload, but the order is kept:
     * the first is the limit, the second the offset.
     */
    public fun selectStationsPage(value_: Long, value__: Long): Query<Station> =
            selectStationsPage(value_, value__, ::Station)

    /**
     * Returns the raw tags text of each active station whose tags are neither NULL nor empty, one
     * row per station. The comma-separated lists are not split and not de-duplicated, so a caller
     * needing single tags must split them itself. The WHERE excludes NULL, so the !! read of
     * column 0 always finds a string.
     */
    public fun selectAllTags(): Query<String> = Query(-1490506923, arrayOf("station"), driver,
            "RadioFlowDatabase.sq", "selectAllTags", """
            |SELECT tags
            |FROM station
            |WHERE is_active = 1
            |  AND tags IS NOT NULL
            |  AND tags != ''
            """.trimMargin()) { cursor ->
        cursor.getString(0)!!
    }

    /**
     * Finds active stations whose comma-separated tags contain value as a whole entry, ignoring
     * case, ordered by clickcount descending. value_ is the limit and value__ the offset. Column 8
     * (tags) is read with !! and passed as a non-null String, because the WHERE rejects NULL tags.
     * A null value matches nothing, since lower(NULL) makes the whole LIKE pattern NULL.
     */
    public fun <T : Any> selectStationsByTag(
        value: String?,
        value_: Long,
        value__: Long,
        mapper: (
            stationuuid: String,
            changeuuid: String?,
            serveruuid: String?,
            name: String?,
            url: String?,
            url_resolved: String?,
            homepage: String?,
            favicon: String?,
            tags: String,
            country: String?,
            countrycode: String?,
            iso_3166_2: String?,
            state: String?,
            language: String?,
            languagecodes: String?,
            votes: Long?,
            lastchangetime: String?,
            lastchangetime_iso8601: String?,
            codec: String?,
            bitrate: Long?,
            hls: Long?,
            lastcheckok: Long?,
            lastchecktime: String?,
            lastchecktime_iso8601: String?,
            lastcheckoktime: String?,
            lastcheckoktime_iso8601: String?,
            lastlocalchecktime: String?,
            lastlocalchecktime_iso8601: String?,
            clicktimestamp: String?,
            clicktimestamp_iso8601: String?,
            clickcount: Long?,
            clicktrend: Long?,
            ssl_error: Long?,
            geo_lat: Double?,
            geo_long: Double?,
            has_extended_info: Long,
            is_favorite: Long,
            is_active: Long,
            last_sync_id: String?,
            missed_sync_count: Long,
            created_at: Long,
            updated_at: Long,
        ) -> T,
    ): Query<T> = SelectStationsByTagQuery(value, value_, value__) { cursor ->
        mapper(
            cursor.getString(0)!!,
            cursor.getString(1),
            cursor.getString(2),
            cursor.getString(3),
            cursor.getString(4),
            cursor.getString(5),
            cursor.getString(6),
            cursor.getString(7),
            cursor.getString(8)!!,
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getLong(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getLong(19),
            cursor.getLong(20),
            cursor.getLong(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getString(25),
            cursor.getString(26),
            cursor.getString(27),
            cursor.getString(28),
            cursor.getString(29),
            cursor.getLong(30),
            cursor.getLong(31),
            cursor.getLong(32),
            cursor.getDouble(33),
            cursor.getDouble(34),
            cursor.getLong(35)!!,
            cursor.getLong(36)!!,
            cursor.getLong(37)!!,
            cursor.getString(38),
            cursor.getLong(39)!!,
            cursor.getLong(40)!!,
            cursor.getLong(41)!!
        )
    }

    /**
     * Overload that builds each row with SelectStationsByTag, whose tags value is non-null, rather
     * than Station.
     */
    public fun selectStationsByTag(
        value_: String?,
        value__: Long,
        value___: Long,
    ): Query<SelectStationsByTag> = selectStationsByTag(value_, value__, value___, ::SelectStationsByTag)

    /**
     * Counts the rows selectStationsByTag would match for the same tag, ignoring limit and offset,
     * so it can size the pages. Example: 45 matches at 20 per page means 3 pages, the last with 5
     * rows. A null tag counts 0.
     */
    public fun countStationsByTag(value: String?): Query<Long> = CountStationsByTagQuery(value) { cursor
            ->
        cursor.getLong(0)!!
    }

    /**
     * Inserts one full row, including is_favorite and created_at, which updateStation never
     * writes. There is no conflict clause, unlike setSyncState, so any constraint conflict raises
     * instead of replacing the row. The returned QueryResult holds the number of rows changed.
     */
    public fun insertStation(
        stationuuid: String,
        changeuuid: String?,
        serveruuid: String?,
        name: String?,
        url: String?,
        url_resolved: String?,
        homepage: String?,
        favicon: String?,
        tags: String?,
        country: String?,
        countrycode: String?,
        iso_3166_2: String?,
        state: String?,
        language: String?,
        languagecodes: String?,
        votes: Long?,
        lastchangetime: String?,
        lastchangetime_iso8601: String?,
        codec: String?,
        bitrate: Long?,
        hls: Long?,
        lastcheckok: Long?,
        lastchecktime: String?,
        lastchecktime_iso8601: String?,
        lastcheckoktime: String?,
        lastcheckoktime_iso8601: String?,
        lastlocalchecktime: String?,
        lastlocalchecktime_iso8601: String?,
        clicktimestamp: String?,
        clicktimestamp_iso8601: String?,
        clickcount: Long?,
        clicktrend: Long?,
        ssl_error: Long?,
        geo_lat: Double?,
        geo_long: Double?,
        has_extended_info: Long,
        is_favorite: Long,
        is_active: Long,
        last_sync_id: String?,
        missed_sync_count: Long,
        created_at: Long,
        updated_at: Long,
    ): QueryResult<Long> {
        // The first argument is the identifier the driver caches this prepared statement under;
        // the notifyQueries call below reuses it. The final 42 is the number of placeholders.
        val result = driver.execute(584529618, """
            |INSERT INTO station (
            |    stationuuid,
            |    changeuuid,
            |    serveruuid,
            |    name,
            |    url,
            |    url_resolved,
            |    homepage,
            |    favicon,
            |    tags,
            |    country,
            |    countrycode,
            |    iso_3166_2,
            |    state,
            |    language,
            |    languagecodes,
            |    votes,
            |    lastchangetime,
            |    lastchangetime_iso8601,
            |    codec,
            |    bitrate,
            |    hls,
            |    lastcheckok,
            |    lastchecktime,
            |    lastchecktime_iso8601,
            |    lastcheckoktime,
            |    lastcheckoktime_iso8601,
            |    lastlocalchecktime,
            |    lastlocalchecktime_iso8601,
            |    clicktimestamp,
            |    clicktimestamp_iso8601,
            |    clickcount,
            |    clicktrend,
            |    ssl_error,
            |    geo_lat,
            |    geo_long,
            |    has_extended_info,
            |    is_favorite,
            |    is_active,
            |    last_sync_id,
            |    missed_sync_count,
            |    created_at,
            |    updated_at
            |)
            |VALUES (
            |    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
            |    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
            |    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?
            |)
            """.trimMargin(), 42) {
                // Binder indices start at 0 and go up by one per bind, so only the order of these
                // calls ties each value to its placeholder. A new column must be bound at the same
                // position it has in the column list.
                var parameterIndex = 0
                bindString(parameterIndex++, stationuuid)
                bindString(parameterIndex++, changeuuid)
                bindString(parameterIndex++, serveruuid)
                bindString(parameterIndex++, name)
                bindString(parameterIndex++, url)
                bindString(parameterIndex++, url_resolved)
                bindString(parameterIndex++, homepage)
                bindString(parameterIndex++, favicon)
                bindString(parameterIndex++, tags)
                bindString(parameterIndex++, country)
                bindString(parameterIndex++, countrycode)
                bindString(parameterIndex++, iso_3166_2)
                bindString(parameterIndex++, state)
                bindString(parameterIndex++, language)
                bindString(parameterIndex++, languagecodes)
                bindLong(parameterIndex++, votes)
                bindString(parameterIndex++, lastchangetime)
                bindString(parameterIndex++, lastchangetime_iso8601)
                bindString(parameterIndex++, codec)
                bindLong(parameterIndex++, bitrate)
                bindLong(parameterIndex++, hls)
                bindLong(parameterIndex++, lastcheckok)
                bindString(parameterIndex++, lastchecktime)
                bindString(parameterIndex++, lastchecktime_iso8601)
                bindString(parameterIndex++, lastcheckoktime)
                bindString(parameterIndex++, lastcheckoktime_iso8601)
                bindString(parameterIndex++, lastlocalchecktime)
                bindString(parameterIndex++, lastlocalchecktime_iso8601)
                bindString(parameterIndex++, clicktimestamp)
                bindString(parameterIndex++, clicktimestamp_iso8601)
                bindLong(parameterIndex++, clickcount)
                bindLong(parameterIndex++, clicktrend)
                bindLong(parameterIndex++, ssl_error)
                // The two coordinates are bound as doubles, matching the getDouble reads at
                // indices 33 and 34 in the select mappers.
                bindDouble(parameterIndex++, geo_lat)
                bindDouble(parameterIndex++, geo_long)
                bindLong(parameterIndex++, has_extended_info)
                bindLong(parameterIndex++, is_favorite)
                bindLong(parameterIndex++, is_active)
                bindString(parameterIndex++, last_sync_id)
                bindLong(parameterIndex++, missed_sync_count)
                bindLong(parameterIndex++, created_at)
                bindLong(parameterIndex++, updated_at)
            }
        // Runs after the insert, so queries listening on station, such as the counts and pages
        // above, re-run and see the new row.
        notifyQueries(584529618) { emit ->
            emit("station")
        }
        return result
    }

    /**
     * Rewrites every column except stationuuid, is_favorite and created_at for the row with this
     * stationuuid, so the stored favorite flag and creation time are left as they were.
     * stationuuid is the last parameter because it binds the WHERE placeholder after the 39 SET
     * values. If no row has that uuid, nothing changes and the returned count is 0.
     */
    public fun updateStation(
        changeuuid: String?,
        serveruuid: String?,
        name: String?,
        url: String?,
        url_resolved: String?,
        homepage: String?,
        favicon: String?,
        tags: String?,
        country: String?,
        countrycode: String?,
        iso_3166_2: String?,
        state: String?,
        language: String?,
        languagecodes: String?,
        votes: Long?,
        lastchangetime: String?,
        lastchangetime_iso8601: String?,
        codec: String?,
        bitrate: Long?,
        hls: Long?,
        lastcheckok: Long?,
        lastchecktime: String?,
        lastchecktime_iso8601: String?,
        lastcheckoktime: String?,
        lastcheckoktime_iso8601: String?,
        lastlocalchecktime: String?,
        lastlocalchecktime_iso8601: String?,
        clicktimestamp: String?,
        clicktimestamp_iso8601: String?,
        clickcount: Long?,
        clicktrend: Long?,
        ssl_error: Long?,
        geo_lat: Double?,
        geo_long: Double?,
        has_extended_info: Long,
        is_active: Long,
        last_sync_id: String?,
        missed_sync_count: Long,
        updated_at: Long,
        stationuuid: String,
    ): QueryResult<Long> {
        // 40 placeholders: 39 SET values plus the key in the WHERE.
        val result = driver.execute(-399913278, """
            |UPDATE station
            |SET
            |    changeuuid = ?,
            |    serveruuid = ?,
            |    name = ?,
            |    url = ?,
            |    url_resolved = ?,
            |    homepage = ?,
            |    favicon = ?,
            |    tags = ?,
            |    country = ?,
            |    countrycode = ?,
            |    iso_3166_2 = ?,
            |    state = ?,
            |    language = ?,
            |    languagecodes = ?,
            |    votes = ?,
            |    lastchangetime = ?,
            |    lastchangetime_iso8601 = ?,
            |    codec = ?,
            |    bitrate = ?,
            |    hls = ?,
            |    lastcheckok = ?,
            |    lastchecktime = ?,
            |    lastchecktime_iso8601 = ?,
            |    lastcheckoktime = ?,
            |    lastcheckoktime_iso8601 = ?,
            |    lastlocalchecktime = ?,
            |    lastlocalchecktime_iso8601 = ?,
            |    clicktimestamp = ?,
            |    clicktimestamp_iso8601 = ?,
            |    clickcount = ?,
            |    clicktrend = ?,
            |    ssl_error = ?,
            |    geo_lat = ?,
            |    geo_long = ?,
            |    has_extended_info = ?,
            |    is_active = ?,
            |    last_sync_id = ?,
            |    missed_sync_count = ?,
            |    updated_at = ?
            |WHERE stationuuid = ?
            """.trimMargin(), 40) {
                // Binds follow the SET list and then the key, the same order as the method
                // parameters. Moving a line here silently writes a value into the wrong column.
                var parameterIndex = 0
                bindString(parameterIndex++, changeuuid)
                bindString(parameterIndex++, serveruuid)
                bindString(parameterIndex++, name)
                bindString(parameterIndex++, url)
                bindString(parameterIndex++, url_resolved)
                bindString(parameterIndex++, homepage)
                bindString(parameterIndex++, favicon)
                bindString(parameterIndex++, tags)
                bindString(parameterIndex++, country)
                bindString(parameterIndex++, countrycode)
                bindString(parameterIndex++, iso_3166_2)
                bindString(parameterIndex++, state)
                bindString(parameterIndex++, language)
                bindString(parameterIndex++, languagecodes)
                bindLong(parameterIndex++, votes)
                bindString(parameterIndex++, lastchangetime)
                bindString(parameterIndex++, lastchangetime_iso8601)
                bindString(parameterIndex++, codec)
                bindLong(parameterIndex++, bitrate)
                bindLong(parameterIndex++, hls)
                bindLong(parameterIndex++, lastcheckok)
                bindString(parameterIndex++, lastchecktime)
                bindString(parameterIndex++, lastchecktime_iso8601)
                bindString(parameterIndex++, lastcheckoktime)
                bindString(parameterIndex++, lastcheckoktime_iso8601)
                bindString(parameterIndex++, lastlocalchecktime)
                bindString(parameterIndex++, lastlocalchecktime_iso8601)
                bindString(parameterIndex++, clicktimestamp)
                bindString(parameterIndex++, clicktimestamp_iso8601)
                bindLong(parameterIndex++, clickcount)
                bindLong(parameterIndex++, clicktrend)
                bindLong(parameterIndex++, ssl_error)
                bindDouble(parameterIndex++, geo_lat)
                bindDouble(parameterIndex++, geo_long)
                bindLong(parameterIndex++, has_extended_info)
                bindLong(parameterIndex++, is_active)
                bindString(parameterIndex++, last_sync_id)
                bindLong(parameterIndex++, missed_sync_count)
                bindLong(parameterIndex++, updated_at)
                // The last bind fills the WHERE placeholder, so only the matching station is
                // changed.
                bindString(parameterIndex++, stationuuid)
            }
        // Lets station listeners re-run even when no row matched, since the notification does not
        // depend on the changed count.
        notifyQueries(-399913278) { emit ->
            emit("station")
        }
        return result
    }

    /**
     * Writes value_ under key with INSERT OR REPLACE: a row that conflicts on a uniqueness
     * constraint is deleted and the new row inserted in its place. With key under such a
     * constraint, a second call with the same key leaves only the second value. A null value_ is
     * stored as NULL, which getSyncState reports as a row with null, not as a missing key.
     */
    public fun setSyncState(key: String, value_: String?): QueryResult<Long> {
        val result = driver.execute(-1482820867, """
            |INSERT OR REPLACE INTO sync_state(key, value)
            |VALUES (?, ?)
            """.trimMargin(), 2) {
                var parameterIndex = 0
                bindString(parameterIndex++, key)
                bindString(parameterIndex++, value_)
            }
        // Emits sync_state, which only GetSyncStateQuery listens on. Station queries are not
        // re-run.
        notifyQueries(-1482820867) { emit ->
            emit("sync_state")
        }
        return result
    }

    /**
     * Plain INSERT with no conflict clause, unlike setSyncState, so any constraint conflict raises
     * instead of replacing the value.
     */
    public fun insertSyncState(key: String, value_: String?): QueryResult<Long> {
        val result = driver.execute(1657104596, """
            |INSERT INTO sync_state(key, value)
            |VALUES (?, ?)
            """.trimMargin(), 2) {
                var parameterIndex = 0
                bindString(parameterIndex++, key)
                bindString(parameterIndex++, value_)
            }
        notifyQueries(1657104596) { emit ->
            emit("sync_state")
        }
        return result
    }

    /**
     * Deletes the rows with this key. An unknown key deletes nothing and returns 0. Afterwards
     * getSyncState gives no rows for that key.
     */
    public fun deleteSyncState(key: String): QueryResult<Long> {
        val result = driver.execute(76994082, """
            |DELETE FROM sync_state
            |WHERE key = ?
            """.trimMargin(), 1) {
                var parameterIndex = 0
                bindString(parameterIndex++, key)
            }
        notifyQueries(76994082) { emit ->
            emit("sync_state")
        }
        return result
    }

    /**
     * Stamps a station as seen in sync last_sync_id: sets the id, forces is_active to 1 and resets
     * missed_sync_count to 0, wiping any count that deactivateStationsNotInSync built up. If no
     * row has the uuid, the returned count is 0.
     */
    public fun markStationSynced(
        last_sync_id: String?,
        updated_at: Long,
        stationuuid: String,
    ): QueryResult<Long> {
        val result = driver.execute(1515819032, """
            |UPDATE station
            |SET
            |    last_sync_id = ?,
            |    is_active = 1,
            |    missed_sync_count = 0,
            |    updated_at = ?
            |WHERE stationuuid = ?
            """.trimMargin(), 3) {
                var parameterIndex = 0
                bindString(parameterIndex++, last_sync_id)
                bindLong(parameterIndex++, updated_at)
                bindString(parameterIndex++, stationuuid)
            }
        notifyQueries(1515819032) { emit ->
            emit("station")
        }
        return result
    }

    /**
     * Deactivates every station not stamped with last_sync_id, adds 1 to its missed_sync_count and
     * sets updated_at. Rows already inactive match again, so the count keeps rising with each
     * missed sync until markStationSynced resets it. Example: with id s2, a row holding s1 or NULL
     * goes inactive and its count goes from 1 to 2; a row holding s2 is untouched.
     */
    public fun deactivateStationsNotInSync(updated_at: Long, last_sync_id: String?): QueryResult<Long> {
        // The statement text depends on whether the sync id is null, so it gets no cached identifier.
        val result = driver.execute(null, """
        |UPDATE station
        |SET
        |    is_active = 0,
        |    missed_sync_count = missed_sync_count + 1,
        |    updated_at = ?
        |WHERE
        |    last_sync_id IS NULL
        |    OR last_sync_id ${ if (last_sync_id == null) "IS NOT" else "!=" } ?
        """.trimMargin(), 2) {
          // With a non-null id, != against it plus the IS NULL test picks every row not holding
          // that id. With a null id the operator becomes IS NOT, and the bound NULL turns the test
          // into IS NOT NULL; together with IS NULL, every row matches and all stations are
          // deactivated.
          var parameterIndex = 0
          bindLong(parameterIndex++, updated_at)
          bindString(parameterIndex++, last_sync_id)
        }
        // Emits station after the update, like the other station writes, so station listeners
        // re-run.
        notifyQueries(1396224855) { emit ->
          emit("station")
        }
        return result
      }

    /**
     * Carries the limit for selectAll. The SQL runs only inside execute, so every execution and
     * every re-run after a notification binds the same value again.
     */
    private inner class SelectAllQuery<out T : Any>(
        public val value: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Registers under the table name station, the same name each station write emits; this is
         * how those writes reach this query's listeners.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("station", listener = listener)
        }

        /**
         * Undoes addListener for the same table name.
         */
        override fun removeListener(listener: Listener) {
            driver.removeListener("station", listener = listener)
        }

        /**
         * Binds one parameter, then passes the cursor to the mapper. In SQLite, NULL clickcount
         * values sort last under DESC.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(2086072604, """
        |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
        |FROM station
        |WHERE is_active = 1
        |ORDER BY clickcount DESC
        |LIMIT ?
        """.trimMargin(), mapper, 1) {
            // The limit fills the only placeholder.
            var parameterIndex = 0
            bindLong(parameterIndex++, value)
        }

        /**
         * Returns the query's file and name label, not its SQL.
         */
        override fun toString(): String = "RadioFlowDatabase.sq:selectAll"
    }

    /**
     * Carries the uuid for selectStationById. The SQL has no is_active condition, so deactivated
     * stations are found too.
     */
    private inner class SelectStationByIdQuery<out T : Any>(
        public val stationuuid: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listens on station, so updateStation, markStationSynced and the other station writes
         * re-run this lookup.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("station", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("station", listener = listener)
        }

        /**
         * Same 42-column SELECT list as SelectAllQuery. The mapper in selectStationById depends on
         * that order.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1378884703, """
        |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
        |FROM station
        |WHERE stationuuid = ?
        """.trimMargin(), mapper, 1) {
            // The uuid fills the only placeholder, an exact match with no case folding.
            var parameterIndex = 0
            bindString(parameterIndex++, stationuuid)
        }

        override fun toString(): String = "RadioFlowDatabase.sq:selectStationById"
    }

    /**
     * Carries the key for getSyncState. It listens on sync_state rather than station, so only
     * setSyncState, insertSyncState and deleteSyncState re-run it.
     */
    private inner class GetSyncStateQuery<out T : Any>(
        public val key: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("sync_state", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("sync_state", listener = listener)
        }

        /**
         * Selects the value column alone; the mapper reads index 0 without !!, so NULL stays null.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1263153801, """
        |SELECT value
        |FROM sync_state
        |WHERE key = ?
        """.trimMargin(), mapper, 1) {
            var parameterIndex = 0
            bindString(parameterIndex++, key)
        }

        override fun toString(): String = "RadioFlowDatabase.sq:getSyncState"
    }

    /**
     * Carries the page size (value) and the offset (value_) for selectStationsPage.
     */
    private inner class SelectStationsPageQuery<out T : Any>(
        public val value: Long,
        public val value_: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listens on station, so a write can shift which rows fall on a given page, and the
         * listener is told to re-run.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("station", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("station", listener = listener)
        }

        /**
         * Two placeholders, in the order LIMIT then OFFSET, matching the binds below.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(248301523, """
        |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
        |FROM station
        |WHERE is_active = 1
        |ORDER BY clickcount DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 2) {
            // Limit first, then offset. Swapping them would, for example, turn 20 rows from offset
            // 40 into 40 rows from offset 20.
            var parameterIndex = 0
            bindLong(parameterIndex++, value)
            bindLong(parameterIndex++, value_)
        }

        override fun toString(): String = "RadioFlowDatabase.sq:selectStationsPage"
    }

    /**
     * Carries the tag, limit and offset for selectStationsByTag. Wrapping both tags and the
     * lowercased value in commas makes LIKE match whole entries only. Example: tags Jazz,Rock,Live
     * and value rock give ',jazz,rock,live,' LIKE '%,rock,%', a match; value roc gives '%,roc,%',
     * no match. Tags stored as jazz, rock hold ', rock,', so rock without the space does not
     * match.
     */
    private inner class SelectStationsByTagQuery<out T : Any>(
        public val value: String?,
        public val value_: Long,
        public val value__: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listens on station, the table every station write emits.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("station", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("station", listener = listener)
        }

        /**
         * The tags IS NOT NULL condition is what lets the mapper in selectStationsByTag read
         * column 8 with !!.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-904819969, """
        |SELECT station.stationuuid, station.changeuuid, station.serveruuid, station.name, station.url, station.url_resolved, station.homepage, station.favicon, station.tags, station.country, station.countrycode, station.iso_3166_2, station.state, station.language, station.languagecodes, station.votes, station.lastchangetime, station.lastchangetime_iso8601, station.codec, station.bitrate, station.hls, station.lastcheckok, station.lastchecktime, station.lastchecktime_iso8601, station.lastcheckoktime, station.lastcheckoktime_iso8601, station.lastlocalchecktime, station.lastlocalchecktime_iso8601, station.clicktimestamp, station.clicktimestamp_iso8601, station.clickcount, station.clicktrend, station.ssl_error, station.geo_lat, station.geo_long, station.has_extended_info, station.is_favorite, station.is_active, station.last_sync_id, station.missed_sync_count, station.created_at, station.updated_at
        |FROM station
        |WHERE is_active = 1
        |  AND tags IS NOT NULL
        |  AND (
        |      ',' || lower(tags) || ','
        |  ) LIKE '%,' || lower(?) || ',%'
        |ORDER BY clickcount DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 3) {
            // Binds follow the placeholders: tag inside the LIKE pattern, then limit, then offset.
            var parameterIndex = 0
            bindString(parameterIndex++, value)
            bindLong(parameterIndex++, value_)
            bindLong(parameterIndex++, value__)
        }

        override fun toString(): String = "RadioFlowDatabase.sq:selectStationsByTag"
    }

    /**
     * Carries the tag for countStationsByTag. Its WHERE repeats the one in
     * SelectStationsByTagQuery; the two must stay identical, or the count will not match the rows
     * the pages return.
     */
    private inner class CountStationsByTagQuery<out T : Any>(
        public val value: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("station", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("station", listener = listener)
        }

        /**
         * COUNT(*) yields exactly one row even with no match, so countStationsByTag reads 0 rather
         * than finding no row.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(934810686, """
        |SELECT COUNT(*)
        |FROM station
        |WHERE is_active = 1
        |  AND tags IS NOT NULL
        |  AND (
        |      ',' || lower(tags) || ','
        |  ) LIKE '%,' || lower(?) || ',%'
        """.trimMargin(), mapper, 1) {
            // The tag is the only parameter; the count ignores paging.
            var parameterIndex = 0
            bindString(parameterIndex++, value)
        }

        /**
         * Returns the query's file and name label, as the other query classes do.
         */
        override fun toString(): String = "RadioFlowDatabase.sq:countStationsByTag"
    }
}
