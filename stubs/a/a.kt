// Shrunk names of this package -> the real library (Coil 3).
package a

typealias h_2 = coil3.ImageLoader
typealias k = coil3.PlatformContext
typealias x = coil3.Uri
