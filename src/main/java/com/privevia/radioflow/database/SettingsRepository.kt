package com.privevia.radioflow.database

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Repository for managing app settings storage
 *
 * Uses kotlinx.serialization for type-safe JSON storage and retrieval.
 * Settings are stored in SQLDelight with key-value pairs.
 *
 * Example usage:
 * ```
 * val repository = SettingsRepository(database)
 *
 * // Save a setting (any serializable type)
 * @Serializable
 * data class PlayerSettings(val volume: Float, val balance: Float)
 *
 * repository.set("player_settings", PlayerSettings(volume = 0.8f, balance = 0.0f))
 *
 * // Retrieve a setting
 * val settings = repository.get<PlayerSettings>("player_settings")
 * ```
 */
class SettingsRepository(private val database: RadioFlowDatabase) {

    @PublishedApi
    internal val queries = database.appSettingsQueries

    // Use a consistent JSON configuration for all serialization
    @PublishedApi
    internal val json = Json {
        // Stored JSON with extra fields still decodes, and defaults are written out while null
        // properties are omitted.
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
    }

    /**
     * Retrieve a setting by key
     *
     * @param key The setting key
     * @return The deserialized value, or null if not found or not decodable
     */
    inline fun <reified T> get(key: String): T? {
        val jsonValue = queries.getSetting(key).executeAsOneOrNull() ?: return null
        // Missing and undecodable values both give null, so callers cannot tell them apart.
        return try {
            json.decodeFromString<T>(jsonValue)
        } catch (e: Throwable) {
            // Return null for invalid data
            null
        }
    }

    /**
     * Save a setting
     *
     * @param key The setting key
     * @param value The setting value (must be @Serializable)
     */
    inline fun <reified T> set(key: String, value: T) {
        val jsonValue = json.encodeToString(value)
        queries.setSetting(key, jsonValue)
    }

    /**
     * Delete a setting
     *
     * @param key The setting key
     */
    fun delete(key: String) {
        queries.deleteSetting(key)
    }

    companion object {
        private const val FAVORITE_STATIONS_KEY = "favorite_stations"
    }

    /**
     * Favorite station IDs managed in a dedicated settings key.
     */
    fun getFavoriteStationIds(): List<String> {
        // A corrupt stored list reads as empty, so the next add or toggle overwrites it.
        val jsonValue = queries.getSetting(FAVORITE_STATIONS_KEY).executeAsOneOrNull() ?: return emptyList()
        return try {
            json.decodeFromString<List<String>>(jsonValue)
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * distinct() keeps the first occurrence, so ["a","b","a"] is stored as ["a","b"].
     */
    fun setFavoriteStationIds(stationIds: List<String>) {
        queries.setSetting(
            FAVORITE_STATIONS_KEY,
            json.encodeToString(stationIds.distinct())
        )
    }

    fun addFavoriteStation(stationId: String) {
        val current = getFavoriteStationIds()
        if (current.contains(stationId)) return
        setFavoriteStationIds(current + stationId)
    }

    fun removeFavoriteStation(stationId: String) {
        val current = getFavoriteStationIds()
        if (!current.contains(stationId)) return
        setFavoriteStationIds(current.filterNot { it == stationId })
    }

    fun isFavoriteStation(stationId: String): Boolean {
        return getFavoriteStationIds().contains(stationId)
    }

    /**
     * Returns the new state: true when the station is now a favorite.
     */
    fun toggleFavoriteStation(stationId: String): Boolean {
        val current = getFavoriteStationIds()
        return if (current.contains(stationId)) {
            setFavoriteStationIds(current.filterNot { it == stationId })
            false
        } else {
            setFavoriteStationIds(current + stationId)
            true
        }
    }
}
