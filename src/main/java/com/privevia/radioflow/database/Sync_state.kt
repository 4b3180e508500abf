package com.privevia.radioflow.database

/**
 * A key-value row of the sync_state table.
 */
data class Sync_state(
    val key: String,
    val value_: String?
)
