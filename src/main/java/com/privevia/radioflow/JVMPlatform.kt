/*
 * Platform for the JVM whose name joins "Java" with the running java.version property.
 */
package com.privevia.radioflow

// JVM реализация Platform
class JVMPlatform : Platform {
    override val name: String = "Java ${System.getProperty("java.version")}"
}
