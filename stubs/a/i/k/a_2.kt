// Shrunk names of this package -> the real library (Coil 3 network fetcher).
package a.i.k

import coil3.network.NetworkClient
import coil3.network.NetworkFetcher

// NetworkFetcher.Factory as called: cache strategy and connectivity checker left to Coil's defaults
// (mask 6). Coil 3.3 takes no fourth (concurrent request strategy) argument, so it goes unused.
fun a_2(networkClient: () -> NetworkClient, cacheStrategy: Any?, connectivityChecker: Any?, concurrentRequestStrategy: () -> Any?, default: Int) =
    NetworkFetcher.Factory(networkClient)
