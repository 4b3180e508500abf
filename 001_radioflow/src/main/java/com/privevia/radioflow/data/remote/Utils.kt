package com.privevia.radioflow.data.remote

import com.privevia.radioflow.model.RadioStation

/**
 * Missing name and URL become empty strings, url_resolved wins over url, tags "rock, ,pop" become
 * [rock, pop], and lastcheckok is true only for 1.
 */
fun RadioStationDto.toDomain(): RadioStation {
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
        bitrate = bitrate,
        lastcheckok = lastcheckok == 1
    )
}
