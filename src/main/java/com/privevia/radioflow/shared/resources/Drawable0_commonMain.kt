/*
 * Declares each bundled drawable as a lazily created extension property on Res.drawable. Each
 * property pairs an id of the form "drawable:name" with one file path under the shared MD prefix.
 * The collector function at the end reads every property, which creates each one, and registers it
 * under its bare name. Res.allDrawableResources uses that function to build its name-based table.
 */
package com.privevia.radioflow.shared.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared path prefix for every drawable file below. For example, app_icon resolves to
 * "composeResources/com.privevia.radioflow.shared.resources/drawable/app_icon.png".
 */
private const val MD: String = "composeResources/com.privevia.radioflow.shared.resources/"

@ResourceContentHash(-343276803)
internal val Res.drawable.app_icon: DrawableResource by lazy {
      // The item has an empty qualifier set, so this one file is the only variant and is used for
      // every configuration.
      DrawableResource(
    "drawable:app_icon", setOf(
      ResourceItem(setOf(), "${MD}drawable/app_icon.png", -1, -1),
    )
)
}

@ResourceContentHash(-115850094)
internal val Res.drawable.app_icon_wnd: DrawableResource by lazy {
      DrawableResource(
    "drawable:app_icon_wnd", setOf(
      ResourceItem(setOf(), "${MD}drawable/app_icon_wnd.ico", -1, -1),
    )
)
}

@ResourceContentHash(379089144)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      // The id and property use an underscore, but the file name on disk uses a hyphen
      // ("compose-multiplatform.xml"), so the path can't be derived from the id.
      DrawableResource(
    "drawable:compose_multiplatform", setOf(
      ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
    )
)
}

@ResourceContentHash(-1260313651)
internal val Res.drawable.favorites_bg: DrawableResource by lazy {
      DrawableResource(
    "drawable:favorites_bg", setOf(
      ResourceItem(setOf(), "${MD}drawable/favorites_bg.png", -1, -1),
    )
)
}

@ResourceContentHash(-998701077)
internal val Res.drawable.genres: DrawableResource by lazy {
      DrawableResource(
    "drawable:genres", setOf(
      ResourceItem(setOf(), "${MD}drawable/genres.png", -1, -1),
    )
)
}

@ResourceContentHash(-1918801556)
internal val Res.drawable.genres_bg: DrawableResource by lazy {
      DrawableResource(
    "drawable:genres_bg", setOf(
      ResourceItem(setOf(), "${MD}drawable/genres_bg.png", -1, -1),
    )
)
}

@ResourceContentHash(582422045)
internal val Res.drawable.genres_bg1: DrawableResource by lazy {
      DrawableResource(
    "drawable:genres_bg1", setOf(
      ResourceItem(setOf(), "${MD}drawable/genres_bg1.png", -1, -1),
    )
)
}

@ResourceContentHash(-343276803)
internal val Res.drawable.mira: DrawableResource by lazy {
      DrawableResource(
    "drawable:mira", setOf(
      ResourceItem(setOf(), "${MD}drawable/mira.png", -1, -1),
    )
)
}

@ResourceContentHash(-1516398765)
internal val Res.drawable.radio_stations: DrawableResource by lazy {
      DrawableResource(
    "drawable:radio_stations", setOf(
      ResourceItem(setOf(), "${MD}drawable/radio_stations.png", -1, -1),
    )
)
}

@ResourceContentHash(1291587101)
internal val Res.drawable.radio_stations_bg: DrawableResource by lazy {
      DrawableResource(
    "drawable:radio_stations_bg", setOf(
      ResourceItem(setOf(), "${MD}drawable/radio_stations_bg.png", -1, -1),
    )
)
}

/**
 * Puts all ten drawables into the caller's map, and reading each property creates its resource on
 * first use. `put` overwrites an existing key, so a name already in the map is replaced.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("app_icon", Res.drawable.app_icon)
  map.put("app_icon_wnd", Res.drawable.app_icon_wnd)
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("favorites_bg", Res.drawable.favorites_bg)
  map.put("genres", Res.drawable.genres)
  map.put("genres_bg", Res.drawable.genres_bg)
  map.put("genres_bg1", Res.drawable.genres_bg1)
  map.put("mira", Res.drawable.mira)
  map.put("radio_stations", Res.drawable.radio_stations)
  map.put("radio_stations_bg", Res.drawable.radio_stations_bg)
}
