package com.privevia.radioflow.model

/**
 * Declaration order sets each ordinal and the order of entries().
 */
enum class MainScreenButton {
    STATIONS,
    GENRES,     // По жанрам
    SEARCH,     // Поиск
    FAVORITES,  // Избранное
    HISTORY,    // История
    SETTINGS    // Настройки
}
