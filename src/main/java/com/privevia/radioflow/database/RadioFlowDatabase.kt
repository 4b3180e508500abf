/*
 * Entry point for the database. It exposes both query groups, and its companion provides the
 * schema plus a factory that builds an instance from a driver.
 */
package com.privevia.radioflow.database

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.privevia.radioflow.database.shared.newInstance
import com.privevia.radioflow.database.shared.schema
import kotlin.Unit

public interface RadioFlowDatabase : Transacter {
  public val appSettingsQueries: AppSettingsQueries

  public val radioFlowDatabaseQueries: RadioFlowDatabaseQueries

  public companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = RadioFlowDatabase::class.schema

    /**
     * This lets callers write RadioFlowDatabase(driver) as if they were calling a constructor.
     */
    public operator fun invoke(driver: SqlDriver): RadioFlowDatabase = RadioFlowDatabase::class.newInstance(driver)
  }
}
