/*
 * Holds optional genre, decade and language values used to narrow a list of stations.
 */
package com.privevia.radioflow.model

data class StationFilter(
    val genre: String? = null,
    val decade: String? = null,
    val language: String? = null,
)
