/*
 * Root object for this module's generated resources. Empty nested objects give the per-kind
 * extension properties something to attach to. Two helpers turn a relative path into a full
 * resource path under the module's prefix.
 */
package com.privevia.radioflow.shared.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * Prepends the module prefix, so "drawable/genres.png" becomes
   * "composeResources/com.privevia.radioflow.shared.resources/drawable/genres.png". The read
   * suspends, so it must be called from a coroutine.
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.privevia.radioflow.shared.resources/$path")

  /**
   * Uses the same prefixing as readBytes but returns a URI string instead of loading bytes, and it
   * does not suspend.
   */
  public fun getUri(path: String): String =
      getResourceUri("composeResources/com.privevia.radioflow.shared.resources/$path")
}
