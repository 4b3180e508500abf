package com.privevia.radioflow.repository

import com.privevia.radioflow.model.RadioStation

/**
 * Интерфейс для получения списка станций.
 * Ответственность: предоставление списка всех радиостанций.
 */
interface RadioStationRepository {
    /**
     * Every query here defaults to 50 results. StationsRepository uses its own default of 100.
     */
    suspend fun getStations(limit: Int = 50): List<RadioStation>
    suspend fun search(query: String, limit: Int = 50): List<RadioStation>
    suspend fun getByGenre(genre: String, limit: Int = 50): List<RadioStation>
    suspend fun getByCountry(countryCode: String, limit: Int = 50): List<RadioStation>
}
