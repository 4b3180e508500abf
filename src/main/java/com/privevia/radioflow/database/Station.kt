/*
 * Holds one station record as an immutable value. Only stationuuid and six local bookkeeping
 * fields are non-null, and every other field may be absent.
 */
package com.privevia.radioflow.database

/**
 * As a data class, its equality, hashCode and copy cover all fields, so two records with the same
 * stationuuid but different updated_at are not equal. Use copy to change one field. Flags such as
 * is_favorite are Long, not Boolean.
 */
data class Station(
    val stationuuid: String,
    val changeuuid: String?,
    val serveruuid: String?,
    val name: String?,
    val url: String?,
    val url_resolved: String?,
    val homepage: String?,
    val favicon: String?,
    val tags: String?,
    val country: String?,
    val countrycode: String?,
    val iso_3166_2: String?,
    val state: String?,
    val language: String?,
    val languagecodes: String?,
    val votes: Long?,
    val lastchangetime: String?,
    val lastchangetime_iso8601: String?,
    val codec: String?,
    val bitrate: Long?,
    val hls: Long?,
    val lastcheckok: Long?,
    val lastchecktime: String?,
    val lastchecktime_iso8601: String?,
    val lastcheckoktime: String?,
    val lastcheckoktime_iso8601: String?,
    val lastlocalchecktime: String?,
    val lastlocalchecktime_iso8601: String?,
    val clicktimestamp: String?,
    val clicktimestamp_iso8601: String?,
    val clickcount: Long?,
    val clicktrend: Long?,
    val ssl_error: Long?,
    val geo_lat: Double?,
    val geo_long: Double?,
    val has_extended_info: Long,
    val is_favorite: Long,
    val is_active: Long,
    val last_sync_id: String?,
    val missed_sync_count: Long,
    val created_at: Long,
    val updated_at: Long
)
