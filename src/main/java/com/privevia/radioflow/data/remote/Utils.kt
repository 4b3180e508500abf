/*
 * Converts a station DTO from the remote service into the domain RadioStation.
 */
package com.privevia.radioflow.data.remote

import com.privevia.radioflow.model.RadioStation

fun RadioStationDto.toDomain(): RadioStation {
    // A missing name or URL becomes an empty string, and url_resolved is preferred over url. Tags
    // "rock, pop,," become [rock, pop]. Only lastcheckok equal to 1 marks the station online.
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
        bitrate = bitrate,
        isOnline = lastcheckok == 1
    )
}
