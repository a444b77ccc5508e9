package com.caij.puremusic

import com.caij.puremusic.util.r

/** The song database the play manager reads. */
object a_2 {
    fun a(): r = r.a()
}
