/*
 * Gates OkHttp calls on connectivity: a request proceeds down the chain only when the network
 * monitor reports an active network type.
 */
package fetch

import ads.manifest.ManifestException.ClientException
import breath.NetworkMonitor
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkConnectivityInterceptor internal constructor(
    private val networkMonitor: NetworkMonitor
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return if (networkMonitor.getActiveNetworkType() != null) {
            chain.proceed(request)
        } else {
            // A null network type aborts the call before any connection attempt is made.
            throw ClientException("No internet connection")
        }
    }

}
