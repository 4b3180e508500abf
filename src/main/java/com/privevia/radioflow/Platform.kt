/*
 * Contract for an object that reports a platform name, which Greeting reads.
 */
package com.privevia.radioflow

interface Platform {
    val name: String
}
