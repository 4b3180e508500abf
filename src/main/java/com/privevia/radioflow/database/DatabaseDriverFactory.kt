/*
 * Creates a SQLite driver for a file in a "Radio Flow" folder under LOCALAPPDATA. On the first run
 * it creates the schema, and on later runs it migrates the existing file.
 */
package com.privevia.radioflow.database

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.io.File

class DatabaseDriverFactory {
    fun createDriver(): SqlDriver {
        val appDataDir = File(System.getenv("LOCALAPPDATA"), "Radio Flow")
        if (!appDataDir.exists()) {
            appDataDir.mkdirs()
        }

        val dbFile = File(appDataDir, "radioflow.db")

        val driver = JdbcSqliteDriver("jdbc:sqlite:${dbFile.absolutePath}")

        // An existing file is always migrated from version 1 to version 2.
        if (!dbFile.exists()) {
            RadioFlowDatabase.Schema.create(driver)
        } else {
            RadioFlowDatabase.Schema.migrate(driver,1, 2)
        }

        return driver
    }
}
