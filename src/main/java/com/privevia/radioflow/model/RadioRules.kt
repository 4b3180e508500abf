/*
 * Groups genre, decade and language lists into one kotlinx-serializable value.
 */
package com.privevia.radioflow.model

import kotlinx.serialization.Serializable

@Serializable
data class RadioRules(
    val genres: List<Genre>,
    val decades: List<Decade>,
    val languages: List<Language>
)
