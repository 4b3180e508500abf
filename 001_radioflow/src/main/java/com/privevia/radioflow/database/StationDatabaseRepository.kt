package com.privevia.radioflow.database

import com.privevia.radioflow.model.RadioStation

/**
 * The resolved URL falls back to url, then empty; tags "rock, pop,,jazz" become [rock, pop, jazz];
 * only 1L means lastcheckok.
 */
private fun Station.toDomain(): RadioStation {
    return RadioStation(
        stationuuid = stationuuid,
        name = name ?: "",
        url_resolved = url_resolved ?: url ?: "",
        homepage = homepage,
        favicon = favicon,
        tags = tags?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList(),
        countrycode = countrycode,
        language = language,
        codec = codec,
        bitrate = bitrate?.toInt(),
        lastcheckok = lastcheckok == 1L
    )
}
