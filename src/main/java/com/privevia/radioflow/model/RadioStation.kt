package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

/**
 * A station as the app shows and plays it; stored as JSON for the last played station.
 */
@Serializable
data class RadioStation(
    val id: String,
    val name: String,
    val streamUrl: String,
    val homepage: String?,
    val logoUrl: String?,
    val tags: List<String>,
    val countryCode: String?,
    val language: String?,
    val codec: String?,
    val bitrate: Int?,
    val isOnline: Boolean,
)
