// Shrunk names of this package -> the real library (Coil 3 memory cache).
package a.h.c

typealias a_2 = coil3.memory.MemoryCache.Builder
