/*
 * Key-value settings store over the app_settings table, run through a SqlDriver. setSetting
 * upserts a row and deleteSetting removes one, and each then notifies the listeners of
 * app_settings. getSetting returns a Query whose listeners are registered on that same table name,
 * so a live getSetting re-runs after every write. Running it selects the value for a single key.
 */
package com.privevia.radioflow.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class AppSettingsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun getSetting(key: String): Query<String> = GetSettingQuery(key) { cursor ->
    cursor.getString(0)!!
  }

  public fun setSetting(key: String, value_: String): QueryResult<Long> {
    // INSERT OR REPLACE deletes any row that conflicts on a unique constraint and then inserts the
    // new one.
    val result = driver.execute(328102551, """
        |INSERT OR REPLACE INTO app_settings(key, value)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, key)
          bindString(parameterIndex++, value_)
        }
    // Notifying on app_settings makes every listening getSetting query refresh. Without this call,
    // observers would keep stale values.
    notifyQueries(328102551) { emit ->
      emit("app_settings")
    }
    return result
  }

  public fun deleteSetting(key: String): QueryResult<Long> {
    val result = driver.execute(466343548, """
        |DELETE FROM app_settings
        |WHERE key = ?
        """.trimMargin(), 1) {
          var parameterIndex = 0
          bindString(parameterIndex++, key)
        }
    notifyQueries(466343548) { emit ->
      emit("app_settings")
    }
    return result
  }

  private inner class GetSettingQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("app_settings", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("app_settings", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1608702685, """
    |SELECT value
    |FROM app_settings
    |WHERE key = ?
    """.trimMargin(), mapper, 1) {
      var parameterIndex = 0
      bindString(parameterIndex++, key)
    }

    override fun toString(): String = "AppSettings.sq:getSetting"
  }
}
