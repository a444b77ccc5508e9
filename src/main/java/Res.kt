/* The compose resources accessors, as the resources generator would write them. */
@file:OptIn(InternalResourceApi::class)

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Offset 0 and size 21 select this string's bytes inside strings.cvr, the packed file of string
 * values.
 */
object Res {
    object string {
        val lyric = StringResource(
            "string:lyric", "lyric", setOf(ResourceItem(setOf(), "composeResources/values/strings.cvr", 0, 21))
        )
    }

    object drawable {
        val app_icon = svg("app_icon")
        val img_song_holder = svg("img_song_holder")

        /**
         * An offset and size of -1 mean the whole SVG file is read, not a slice of it.
         */
        private fun svg(name: String) = DrawableResource(
            "drawable:$name", setOf(ResourceItem(setOf(), "composeResources/drawable/$name.svg", -1, -1))
        )
    }
}
