/*
 * Builds a greeting that names the current platform, which is looked up once when the object is
 * built.
 */
package com.privevia.radioflow

class Greeting {
    private val platform = getPlatform()

    fun greet(): String {
        return sayHello(platform.name);
    }
}
