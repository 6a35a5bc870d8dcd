/*
 * Groups what an ad screen needs (the ad, its show listener, SDK services and a unique id) into
 * one value that is stored in AdActivityCommunicationRegistry under that id.
 */
package app.communication

import ad.overlay.AdContext
import advertising.ShowableAd
import app.ads2.RewardsManager
import app.ads2.SdkComponents
import app.image.ImageSource
import breath.NetworkMonitor
import device.identity.ConfigProvider
import io.tormera.sdk.ShowListener

internal data class AdActivityCommunication(
    val ad: ShowableAd,
    val listener: ShowListener,
    val repository: SdkComponents,
    val appSheetManager: AdContext,
    val networkMonitor: NetworkMonitor,
    val configProvider: ConfigProvider,
    val rewardsManager: RewardsManager,
    val imageLoader: ImageSource,
    val id: String
)
