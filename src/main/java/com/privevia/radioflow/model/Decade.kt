/*
 * Serializable decade entry whose pattern list defaults to empty.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

@Serializable
data class Decade(
    val id: Int,
    val name: String,
    val patterns: List<String> = emptyList()
)
