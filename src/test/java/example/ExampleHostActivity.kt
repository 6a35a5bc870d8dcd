/*
 * Each public method starts one SDK call, and its outcome reaches log through listener callbacks,
 * so a driver polls log or loaded to see a step finish.
 */
package example

import android.os.Bundle
import androidx.activity.ComponentActivity
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.ClaimRewardsListener
import io.tormera.sdk.InitError
import io.tormera.sdk.InitializationListener
import io.tormera.sdk.LoadError
import io.tormera.sdk.LoadListener
import io.tormera.sdk.NetworkObserver
import io.tormera.sdk.PlaybackEvent
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowListener
import io.tormera.sdk.TormeraAd
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.TormeraReward
import java.util.Collections

/**
 * A host app as an app developer writes it: it initializes the SDK with its key, loads and shows a
 * rewarded ad, checks and claims rewards, observes the network and cleans up, printing every
 * listener callback. The callbacks are also kept in [log], in order.
 */
class ExampleHostActivity : ComponentActivity() {
    /**
     * Entries are the printed lines without the "example: " prefix, so a check such as "onLoaded"
     * in log matches a whole line.
     */
    val log: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Set by onLoaded and replaced by each later successful load; show() with no argument reads
     * it.
     */
    var loaded: TormeraAd? = null

    private fun print(line: String) {
        println("example: $line")
        log.add(line)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TormeraAds.registerNetworkObserver(this, object : NetworkObserver {
            override fun onNetworkChange(isConnected: Boolean) = print("onNetworkChange $isConnected")
        })
    }

    /**
     * A failure is logged with its error type after the name, so callers match it by substring,
     * not equality.
     */
    fun initialize(apiKey: String = "0123456789abcdef") =
        TormeraAds.initialize(this, apiKey, object : InitializationListener {
            override fun onInitialized() = print("onInitialized")
            override fun onInitializationFailed(error: InitError) = print("onInitializationFailed ${error.type}")
        })

    fun load() = TormeraAds.loadRewarded(this, object : LoadListener {
        override fun onLoaded(ad: TormeraAd) {
            loaded = ad
            print("onLoaded")
        }

        override fun onLoadFailed(error: LoadError) = print("onLoadFailed ${error.type}")
    })

    /**
     * Called with no argument before any onLoaded, the !! throws NullPointerException.
     */
    fun show(ad: TormeraAd = loaded!!) = TormeraAds.show(this, ad, object : ShowListener {
        override fun onShowFailed(error: ShowError) = print("onShowFailed ${error.type}")
        override fun onShowSkipped() = print("onShowSkipped")
        override fun onShowImpression(impressionId: String) = print("onShowImpression")
        // Logs the lowercased name, e.g. "onShowPlaybackEvent first_quartile" for FIRST_QUARTILE.
        override fun onShowPlaybackEvent(event: PlaybackEvent) = print("onShowPlaybackEvent ${event.raw()}")
        override fun onShowCompleted(reward: TormeraReward) = print("onShowCompleted")
        override fun onUserClaimedReward(reward: TormeraReward) = print("onUserClaimedReward")
    })

    /**
     * When checkRewards returns null, nothing is logged and null is returned; otherwise both list
     * sizes are logged.
     */
    fun check() = TormeraAds.checkRewards()?.also {
        print("checkRewards claimed=${it.claimed.size} unclaimed=${it.unclaimed.size}")
    }

    fun claim() = TormeraAds.claimRewards(this, object : ClaimRewardsListener {
        override fun onRewardScreenShown() = print("onRewardScreenShown")
        override fun onRewardScreenFailed(error: ClaimRewardError) = print("onRewardScreenFailed ${error.type}")
        override fun onRewardScreenClosed() = print("onRewardScreenClosed")
        override fun onStoreClick() = print("onStoreClick")
        override fun onUserClaimedReward(reward: TormeraReward) = print("onUserClaimedReward")
    })

    /**
     * The cleanup line is logged only after TormeraAds.cleanup returns.
     */
    fun cleanup() = TormeraAds.cleanup().also { print("cleanup") }
}
