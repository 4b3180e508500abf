/*
 * Fixed set of six skins; declaration order sets each ordinal.
 */
package com.privevia.radioflow.model

enum class RadioSkin {
    DEFAULT,
    DARK,
    AMOLED,
    OCEAN,
    NEON,
    RETRO
}
