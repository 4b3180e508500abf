/*
 * Implements the database on one driver, which feeds both query holders and the inherited
 * transaction support. The nested Schema either builds every table and index of a new database at
 * version 3, or upgrades an older one. migrate splits the version range at each caller callback:
 * it runs migrateInternal up to that callback's version, then the callback, then any remaining
 * steps.
 */
package com.privevia.radioflow.database.shared

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.privevia.radioflow.database.AppSettingsQueries
import com.privevia.radioflow.database.RadioFlowDatabase
import com.privevia.radioflow.database.RadioFlowDatabaseQueries

internal class RadioFlowDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), RadioFlowDatabase {
  /**
   * Both query holders receive the same driver instance that TransacterImpl was given.
   */
  public override val appSettingsQueries: AppSettingsQueries = AppSettingsQueries(driver)

  public override val radioFlowDatabaseQueries: RadioFlowDatabaseQueries =
      RadioFlowDatabaseQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // create builds databases at this version directly; migrateInternal has a single step, which
    // takes 2 or below past 2.
    public override val version: Long
      get() = 3

    // Builds three tables, then nine single-column indexes on station. Each statement is passed
    // with no identifier and zero bound parameters.
    public override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null, """
          |CREATE TABLE app_settings (
          |    key TEXT NOT NULL PRIMARY KEY,
          |    value TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // is_favorite, is_active and has_extended_info default to 0, 1 and 0, and missed_sync_count
      // defaults to 0; created_at and updated_at have no default, so every insert must supply
      // them.
      driver.execute(null, """
          |CREATE TABLE station (
          |stationuuid TEXT NOT NULL PRIMARY KEY,
          |changeuuid TEXT,
          |serveruuid TEXT,
          |
          |name TEXT,
          |url TEXT,
          |url_resolved TEXT,
          |homepage TEXT,
          |favicon TEXT,
          |
          |tags TEXT,
          |
          |country TEXT,
          |countrycode TEXT,
          |iso_3166_2 TEXT,
          |state TEXT,
          |
          |language TEXT,
          |languagecodes TEXT,
          |
          |votes INTEGER,
          |
          |lastchangetime TEXT,
          |lastchangetime_iso8601 TEXT,
          |
          |codec TEXT,
          |bitrate INTEGER,
          |hls INTEGER,
          |
          |lastcheckok INTEGER,
          |lastchecktime TEXT,
          |lastchecktime_iso8601 TEXT,
          |
          |lastcheckoktime TEXT,
          |lastcheckoktime_iso8601 TEXT,
          |
          |lastlocalchecktime TEXT,
          |lastlocalchecktime_iso8601 TEXT,
          |
          |clicktimestamp TEXT,
          |clicktimestamp_iso8601 TEXT,
          |
          |clickcount INTEGER,
          |clicktrend INTEGER,
          |
          |ssl_error INTEGER,
          |
          |geo_lat REAL,
          |geo_long REAL,
          |
          |has_extended_info INTEGER NOT NULL DEFAULT 0,
          |
          |-- RadioFlow
          |is_favorite INTEGER NOT NULL DEFAULT 0,
          |is_active INTEGER NOT NULL DEFAULT 1,
          |
          |last_sync_id TEXT,
          |missed_sync_count INTEGER NOT NULL DEFAULT 0,
          |
          |created_at INTEGER NOT NULL,
          |updated_at INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // Unlike in app_settings, value here may be NULL, so readers must handle a null value as
      // well as a missing row.
      driver.execute(null, """
          |CREATE TABLE sync_state (
          |    key TEXT NOT NULL PRIMARY KEY,
          |    value TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_name_index
          |ON station(name)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_country_index
          |ON station(countrycode)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_state_index
          |ON station(state)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_codec_index
          |ON station(codec)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_bitrate_index
          |ON station(bitrate)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_active_index
          |ON station(is_active)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_favorite_index
          |ON station(is_favorite)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_clickcount_index
          |ON station(clickcount)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE INDEX station_lastcheckok_index
          |ON station(lastcheckok)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Runs only the steps whose version boundary falls inside the given range; the only step
    // creates app_settings.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // Example: the range 1 to 2 does nothing because 2 is not above 2, while 2 to 3 or 1 to 3
      // creates the table.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """
            |CREATE TABLE app_settings (
            |    key TEXT NOT NULL PRIMARY KEY,
            |    value TEXT NOT NULL
            |)
            """.trimMargin(), 0)
      }
      return QueryResult.Unit
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      var lastVersion = oldVersion
      // Matching callbacks have afterVersion from oldVersion up to, but not including, newVersion,
      // in ascending order. Example with old 1, new 3 and a callback after 1: migrateInternal(1,
      // 2) does nothing, the callback runs, lastVersion becomes 2, and 2 to 3 then creates
      // app_settings.
      callbacks.filter { it.afterVersion in (oldVersion..<newVersion) }.sortedBy { it.afterVersion}.forEach { callback ->
        migrateInternal(driver, lastVersion, callback.afterVersion + 1)
        callback.block(driver)
        lastVersion = callback.afterVersion + 1
      }
      // Covers steps after the last callback, or the whole range when no callback matched.
      if (lastVersion < newVersion) {
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }
  }
}
