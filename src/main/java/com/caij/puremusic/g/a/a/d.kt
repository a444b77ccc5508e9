/*
 * Resource accessors: d holds the entries (a_2 drawables, c strings, each with its instance a) and
 * a_2, b, f hand them out as the generator's getters do.
 */
@file:OptIn(InternalResourceApi::class)

package com.caij.puremusic.g.a.a

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

object d {
    object a_2 {
        val a get() = this
        val tray_icon = svg("tray_icon")
        val minimize = svg("minimize")
        val maximize = svg("maximize")
        val close = svg("close")

        private fun svg(name: String) = DrawableResource(
            "drawable:$name", setOf(ResourceItem(setOf(), "composeResources/drawable/$name.svg", -1, -1))
        )
    }

    object c {
        val a get() = this
        val exit = StringResource(
            "string:exit", "exit", setOf(ResourceItem(setOf(), "composeResources/values/strings.cvr", 22, 20))
        )
    }
}

object a_2 {
    fun b(res: d.a_2) = res.tray_icon
    fun aq(res: d.a_2) = res.minimize
    fun aa(res: d.a_2) = res.close
}

object b {
    fun a(res: d.a_2) = res.maximize
}

object f {
    fun b(res: d.c) = res.exit
}
