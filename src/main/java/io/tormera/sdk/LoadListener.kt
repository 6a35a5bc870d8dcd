/*
 * Receives the loaded ad, or a LoadError when loading fails.
 */
package io.tormera.sdk

interface LoadListener {
    fun onLoaded(ad: TormeraAd)
    fun onLoadFailed(error: LoadError)
}
