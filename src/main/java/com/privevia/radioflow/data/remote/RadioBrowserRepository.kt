package com.privevia.radioflow.data.remote

import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.RadioStationRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.encodeURLPathPart

/**
 * Repository that fetches radio stations from Radio Browser API.
 * 
 * API Documentation: https://de1.api.radio-browser.info
 */
class RadioBrowserRepository(
    private val httpClient: HttpClient
) : RadioStationRepository {

    // The system property radioflow.api.url or the variable RADIOFLOW_API_URL points it elsewhere.
    private val baseUrl = System.getProperty("radioflow.api.url")
        ?: System.getenv("RADIOFLOW_API_URL")
        ?: "https://de1.api.radio-browser.info"

    /**
     * Get top stations by click count.
     * Endpoint: /json/stations
     */
    override suspend fun getStations(limit: Int): List<RadioStation> {
        // The named arguments select the two-parameter overload, so this does not recurse. Offset
        // 0 starts at the first result.
        return getStations(limit = limit, offset = 0)
    }

    /**
     * Get stations with pagination support.
     */
    suspend fun getStations(limit: Int, offset: Int): List<RadioStation> {
        println("=== RadioBrowser DEBUG ===")
        println("HTTP client: $httpClient")
        println("URL: $baseUrl/json/stations")
        println("limit: $limit")
        println("offset: $offset")

        // Any exception from the request or from decoding is printed and then rethrown unchanged,
        // so callers still see the original failure.
        return try {
            httpClient.get("$baseUrl/json/stations") {
                parameter("limit", limit)
                // offset is the number of results to skip; for example, limit 20 with offset 40
                // asks for the third page of 20.
                parameter("offset", offset)
                parameter("hidebroken", true)
                parameter("order", "clickcount")
                parameter("reverse", true)
            }.let { response ->
                println("HTTP status: ${response.status}")
                // The whole JSON array is decoded before mapping, and an empty array yields an
                // empty list.
                val dtoList = response.body<List<RadioStationDto>>()
                val stations = dtoList.map { it.toDomain() }
                println("Stations parsed: ${stations.size}")
                stations
            }
        } catch (e: Exception) {
            println("=== RadioBrowser ERROR ===")
            println("Exception: ${e::class.qualifiedName}")
            println("Message: ${e.message}")
            e.printStackTrace()
            throw e
        }
    }

    override suspend fun search(query: String, limit: Int): List<RadioStation> {
        return httpClient.get("$baseUrl/json/stations/search") {
            // The query goes in as a query parameter, which the client URL-encodes, so it is not
            // escaped here.
            parameter("name", query)
            parameter("limit", limit)
            parameter("hidebroken", true)
            parameter("order", "clickcount")
            parameter("reverse", true)
        }.body<List<RadioStationDto>>()
            .map { it.toDomain() }
    }

    override suspend fun getByGenre(genre: String, limit: Int): List<RadioStation> {
        // The genre is embedded in the path, so encodeURLPathPart escapes characters such as
        // spaces; for example, "hip hop" becomes "hip%20hop".
        return httpClient.get("$baseUrl/json/stations/bytag/${genre.encodeURLPathPart()}") {
            parameter("limit", limit)
            parameter("hidebroken", true)
            parameter("order", "clickcount")
            parameter("reverse", true)
        }.body<List<RadioStationDto>>()
            .map { it.toDomain() }
    }

    override suspend fun getByCountry(countryCode: String, limit: Int): List<RadioStation> {
        // This endpoint takes no offset, so only the first limit matching stations can be fetched.
        return httpClient.get("$baseUrl/json/stations/bycountrycodeexact/$countryCode") {
            parameter("limit", limit)
            parameter("hidebroken", true)
            parameter("order", "clickcount")
            parameter("reverse", true)
        }.body<List<RadioStationDto>>()
            .map { it.toDomain() }
    }
}
