/*
 * Row type for app_settings, holding one key and its value.
 */
package com.privevia.radioflow.database

public data class App_settings(
  public val key: String,
  public val value_: String,
)
