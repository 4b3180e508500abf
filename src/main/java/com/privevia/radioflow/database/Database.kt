/*
 * Opens the RadioFlow database through the factory's driver and exposes its station queries.
 */
package com.privevia.radioflow.database

class Database(driverFactory: DatabaseDriverFactory) {
    val database: RadioFlowDatabase = RadioFlowDatabase(driverFactory.createDriver())
    val stations: RadioFlowDatabaseQueries = database.radioFlowDatabaseQueries
}
