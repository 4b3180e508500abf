/*
 * Holds integer constants for twenty genres, numbered consecutively from 1 to 20 with no gaps or
 * repeats.
 */
package com.privevia.radioflow.ui

/**
 * Numeric genre IDs.
 */
object GenreIds {
    const val MUSIC = 1
    const val ROCK = 2
    const val METAL = 3
    const val POP = 4
    const val ELECTRONIC = 5
    const val JAZZ = 6
    const val BLUES = 7
    const val COUNTRY = 8
    const val FOLK = 9
    const val CLASSICAL = 10
    const val RNB_SOUL = 11
    const val HIP_HOP = 12
    const val REGGAE = 13
    const val LATIN = 14
    const val DISCO = 15
    const val FUNK = 16
    const val GOSPEL = 17
    const val WORLD = 18
    const val EXPERIMENTAL = 19
    /**
     * OTHER has the highest value, 20.
     */
    const val OTHER = 20
}
