package com.privevia.radioflow.repository

import com.privevia.radioflow.model.Decade
import com.privevia.radioflow.model.Genre
import com.privevia.radioflow.model.Language
import com.privevia.radioflow.model.RadioRules
import kotlinx.serialization.json.Json

/**
 * Repository для доступа к данным жанров.
 *
 * Реализует lazy loading (данные загружаются только при первом обращении)
 * и кэширование (разбор JSON происходит только один раз).
 *
 * @param json JSON-строка со всеми данными жанров
 */
class GenreRepository(
    private val json: String,
) {

    /**
     * Parsed once on first access and shared by every getter below, so malformed json fails at the
     * first read, not at construction. If parsing throws, the next access tries again.
     */
    private val rules: RadioRules by lazy {
        // Without ignoreUnknownKeys, any json field that RadioRules does not declare would make
        // decoding fail.
        Json { ignoreUnknownKeys = true }.decodeFromString(json)
    }

    // === Genres ===

    /** Загрузить все жанры */
    val all: List<Genre> get() = rules.genres

    /** Загрузить корневые жанры (parent_id == null) */
    fun getRootGenres(): List<Genre> =
        all.filter { it.parentId == null }.sortedBy { it.sortOrder }

    /** Загрузить дочерние жанры для указанного parentId */
    fun getChildren(parentId: Int): List<Genre> =
        all.filter { it.parentId == parentId }.sortedBy { it.sortOrder }

    /** Загрузить жанр по id */
    fun getGenre(id: Int): Genre? = all.find { it.id == id }

    // === Decades ===

    /** Загрузить все декады */
    fun getAllDecades(): List<Decade> = rules.decades

    /** Загрузить декаду по id */
    fun getDecade(id: Int): Decade? = rules.decades.find { it.id == id }

    // === Languages ===

    /** Загрузить все языки */
    fun getAllLanguages(): List<Language> = rules.languages

    /** Загрузить язык по id */
    fun getLanguage(id: Int): Language? = rules.languages.find { it.id == id }
}
