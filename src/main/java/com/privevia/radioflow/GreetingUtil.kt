/*
 * Formats a greeting such as "Hello, World!" for the given name.
 */
package com.privevia.radioflow

fun sayHello(to: String): String {
    return "Hello, $to!"
}
