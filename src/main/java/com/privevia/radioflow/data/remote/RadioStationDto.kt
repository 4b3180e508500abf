package com.privevia.radioflow.data.remote

import kotlinx.serialization.Serializable

/**
 * A station as the Radio Browser API serves it; names follow the JSON keys.
 */
@Serializable
data class RadioStationDto(
    val stationuuid: String,
    val changeuuid: String? = null,
    val serveruuid: String? = null,
    val name: String? = null,
    val url: String? = null,
    val url_resolved: String? = null,
    val homepage: String? = null,
    val favicon: String? = null,
    val tags: String? = null,
    val country: String? = null,
    val countrycode: String? = null,
    val iso_3166_2: String? = null,
    val state: String? = null,
    val language: String? = null,
    val languagecodes: String? = null,
    val votes: Int? = null,
    val lastchangetime: String? = null,
    val lastchangetime_iso8601: String? = null,
    val codec: String? = null,
    val bitrate: Int? = null,
    val hls: Int? = null,
    val lastcheckok: Int? = null,
    val lastchecktime: String? = null,
    val lastchecktime_iso8601: String? = null,
    val lastcheckoktime: String? = null,
    val lastcheckoktime_iso8601: String? = null,
    val lastlocalchecktime: String? = null,
    val lastlocalchecktime_iso8601: String? = null,
    val clicktimestamp: String? = null,
    val clicktimestamp_iso8601: String? = null,
    val clickcount: Int? = null,
    val clicktrend: Int? = null,
    val ssl_error: Int? = null,
    val geo_lat: Double? = null,
    val geo_long: Double? = null,
    val has_extended_info: Boolean? = null,
)
