// Shrunk names of this package -> the real library (Coil 3 components).
package a.b

typealias a_2 = coil3.ComponentRegistry.Builder
