package com.privevia.radioflow

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.DatabaseDriverFactory
import java.io.File

/** Runs stubs/radio_browser_stub.py on 127.0.0.1 and points the app's API setting at it. */
object Stub {
    private var process: Process? = null
    var port = 0
        private set

    fun start(onPort: Int = 0) {
        val started = ProcessBuilder("python3", "stubs/radio_browser_stub.py", "--port", "$onPort")
            .redirectErrorStream(true).start()
        val line = started.inputStream.bufferedReader().readLine() ?: error("stub did not start")
        port = line.substringAfterLast(':').trim().toInt()
        process = started
        System.setProperty("radioflow.api.url", "http://127.0.0.1:$port")
    }

    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
    }
}

/**
 * The app's database in the folder the tests' LOCALAPPDATA names, emptied. Rows are deleted rather
 * than the file, since view models of earlier tests may still read it.
 */
fun freshDatabase(): Database {
    val database = Database(DatabaseDriverFactory())
    val file = File(System.getenv("LOCALAPPDATA"), "Radio Flow/radioflow.db")
    JdbcSqliteDriver("jdbc:sqlite:${file.absolutePath}").use { driver ->
        listOf("station", "sync_state", "app_settings").forEach { driver.execute(null, "DELETE FROM $it", 0) }
    }
    return database
}

fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(50)
    }
}
