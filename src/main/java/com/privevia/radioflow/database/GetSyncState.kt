/*
 * Result row holding one nullable value column.
 */
package com.privevia.radioflow.database

public data class GetSyncState(
  public val value_: String?,
)
