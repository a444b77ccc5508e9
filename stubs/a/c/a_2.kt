// Shrunk names of this package -> the real library (Coil 3 disk cache).
package a.c

typealias a_2 = coil3.disk.DiskCache
