// Shrunk names of this package -> the real library (Coil 3 request options).
package a.j

typealias m = coil3.request.Options
