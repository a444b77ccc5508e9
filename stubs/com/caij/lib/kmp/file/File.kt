/* Stand-in for the maker's file library: a path as a java.io.File. */
package com.caij.lib.kmp.file

import java.io.File

fun String.createFile(): File = File(this)
