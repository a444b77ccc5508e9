package com.caij.puremusic.util

/** A drive factory of one drive type. */
abstract class Q(val type: Int) {
    open val isSupportQRLogin: Boolean
        get() = false
}
