/*
 * Serializable language record; a missing patterns field decodes as an empty list.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

@Serializable
data class Language(
    val id: Int,
    val name: String,
    val patterns: List<String> = emptyList(),
)
