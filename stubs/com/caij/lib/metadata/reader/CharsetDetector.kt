/* Stand-in for the maker's metadata library: finds the charset of the bytes it is fed. */
package com.caij.lib.metadata.reader

import java.nio.charset.Charset

interface CharsetDetector {
    fun handleData(buf: ByteArray, offset: Int, length: Int)

    fun getDetectedCharset(): Charset?
}
