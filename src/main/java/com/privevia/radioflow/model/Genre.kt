/*
 * Genre record for kotlinx serialization, mapping snake_case JSON keys through SerialName.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing patterns field decodes as an empty list; parentId may be null.
 */
@Serializable
data class Genre(
    val id: Int,
    @SerialName("parent_id") val parentId: Int?,
    val name: String,
    @SerialName("sort_order") val sortOrder: Int,
    val patterns: List<String> = emptyList(),
)
