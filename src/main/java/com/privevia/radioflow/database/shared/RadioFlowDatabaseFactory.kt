/*
 * Extension members on the RadioFlowDatabase class object return the schema and build a database
 * from a driver, both backed by RadioFlowDatabaseImpl.
 */
@file:JvmName("RadioFlowDatabaseImplKt")

package com.privevia.radioflow.database.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.privevia.radioflow.database.RadioFlowDatabase
import kotlin.reflect.KClass

public val KClass<RadioFlowDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = RadioFlowDatabaseImpl.Schema

public fun KClass<RadioFlowDatabase>.newInstance(driver: SqlDriver): RadioFlowDatabase =
    RadioFlowDatabaseImpl(driver)
