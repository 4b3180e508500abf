/*
 * Builds lookup tables that map a resource name to its resource object, one table for each
 * resource kind on Res. Each table is built on first access through `lazy` and then reused. Only
 * the drawable table gets entries. The string, string-array, plural and font tables are returned
 * empty.
 */
@file:OptIn(InternalResourceApi::class)

package com.privevia.radioflow.shared.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

internal val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
  val map = mutableMapOf<String, DrawableResource>()
  // This call fills the map with bare names such as "genres_bg1", without the "drawable:" prefix,
  // so lookups must use the bare name.
  _collectCommonMainDrawable0Resources(map)
  return@lazy map
}

internal val Res.allStringResources: Map<String, StringResource> by lazy {
  val map = mutableMapOf<String, StringResource>()
  return@lazy map
}

internal val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
  val map = mutableMapOf<String, StringArrayResource>()
  return@lazy map
}

internal val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
  val map = mutableMapOf<String, PluralStringResource>()
  return@lazy map
}

internal val Res.allFontResources: Map<String, FontResource> by lazy {
  val map = mutableMapOf<String, FontResource>()
  return@lazy map
}
