/*
 * Supplies the Platform that Greeting uses, here a new JVMPlatform on each call.
 */
package com.privevia.radioflow

fun getPlatform(): Platform = JVMPlatform()
