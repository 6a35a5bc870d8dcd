/*
 * Backs the ad overlay by holding Compose state for the video's progress, controls, dialogs and
 * install view, and by reporting playback milestones. initialize must run first, because it sets
 * the lateinit communication, player, reward controller and network subscription, and builds the
 * install-view state that appInstallMeta reads. The player drives the model through onProgress and
 * onFinish, and onProgress turns progress ratios into quartile events, each sent once and in
 * order. Network changes come back through refreshMeta, which recomputes the view type and
 * republishes AppInstallMeta. onCleared releases the player and the network subscription.
 */
package ad.overlay

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import advertising.EventType
import app.ads.simpleNameOf
import app.communication.AdActivityCommunication
import app.events.Analytics
import app.log.PausableTimer
import app.log.TaggedLogger
import ad.request.PlayerController
import ad.request.PlaybackListener
import ad.reward.show.RewardController
import breath.Observable
import io.tormera.sdk.ShowListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdOverlayViewModel : ViewModel(), PlaybackListener {
    val logger = TaggedLogger(simpleNameOf(AdOverlayViewModel::class.java))
    val isLoseRewardDialogOpen = mutableStateOf(false)
    val isPrivacyDialogOpen = mutableStateOf(false)
    var progress = mutableStateOf(0F)
    /**
     * Starts at 1F so that ProgressLambda never divides by zero before playback reports;
     * onProgress overwrites this value with the first real duration it receives.
     */
    var duration = mutableStateOf(1F)
    var isMuted = mutableStateOf(false)
    var isFinished = mutableStateOf(false)

    lateinit var adPlayer: PlayerController
    val progressLambda = ProgressLambda(this)

    /** Set when the user closes the ad and loses the reward; the show then ends as skipped. */
    var wasSkipped = false

    /**
     * Takes the ad of the activity's communication: its player, its reward controller, the network
     * state for the install view, and the skip delay of the ad's config, after which the skip
     * button and back work. The delay runs only while the video plays.
     */
    internal fun initialize(communication: AdActivityCommunication) {
        this.communication = communication
        adId = communication.ad.advertising.id
        adPlayer = communication.ad.player
        completionHandler = RewardController(
            logger, communication.appSheetManager, communication.listener, communication.networkMonitor,
            communication.rewardsManager, communication.configProvider, communication.ad,
            Dispatchers.Main, Dispatchers.IO,
        )
        // The token is kept so that onCleared can unsubscribe.
        networkToken = communication.networkMonitor.register(OverlayNetworkChangeLambda(this))
        // Must run here, because appInstallMeta reads a lateinit state that only refreshMeta
        // creates.
        refreshMeta()
        // The config delay is in seconds, so 5 becomes a 5000 ms timer; with no skip config, timer
        // stays null and isSkipAvailable is never set from here.
        timer = communication.ad.advertising.config.skip?.let {
            PausableTimer(it.delay * 1000L, Dispatchers.Main, Dispatchers.IO, SetReadyCoroutine(this))
        }
        timer?.start()
    }
    var viewType: VideoMode? = null

    private lateinit var _appInstallMeta: MutableState<AppInstallMeta>

    /**
     * The default argument reads communication, so any call made before initialize fails.
     */
    fun refreshMeta(isConnected: Boolean = communication.networkMonitor.state.connected) {
        // Only changes when the connection state and the presence of a view type disagree
        if ((viewType != null || isConnected)
            && (viewType == null || !isConnected)
        ) {
            // Going offline keeps an existing view type only if the video has finished, and
            // otherwise clears it; coming online with no view type picks FULLSCREEN after finish
            // and SMALL before it.
            viewType = when {
                viewType != null -> if (isFinished.value) viewType else null
                isFinished.value -> VideoMode.FULLSCREEN
                else -> VideoMode.SMALL
            }
        }
        val ad = communication.ad
        // A missing icon URL or a failed load leaves the icon null.
        val iconBitmap = ad.advertising.targetApp.iconUrl
            ?.let { communication.imageLoader.resolveSync(it) }
            ?.result?.getOrNull()
        // For example, two unclaimed rewards give 3.
        val rewards =
            communication.rewardsManager.rewards.count { !it.claimed } + 1

        // The first call creates the state object, and later calls only replace its value, so
        // composables already observing appInstallMeta see each update.
        when (::_appInstallMeta.isInitialized) {
            false -> _appInstallMeta = mutableStateOf(
                AppInstallMeta(
                    viewType,
                    isConnected,
                    ad.advertising.targetApp.storeName,
                    iconBitmap, rewards
                )
            )

            true -> _appInstallMeta.value = AppInstallMeta(
                viewType,
                isConnected,
                ad.advertising.targetApp.storeName,
                iconBitmap, rewards
            )
        }
    }

    var isCompleted = mutableStateOf(false)

    var autoHideJob: Job? = null

    /**
     * Does nothing unless the controls are visible; otherwise it hides them 2000 ms
     * later.
     */
    fun scheduleAutoHide() {
        if (areControlsVisible.value) {
            // The job reference is kept so that dismiss can cancel it; each call launches a new
            // job.
            autoHideJob = CoroutineScope(Dispatchers.IO).launch {
                delay(2000)
                areControlsVisible.value = false
            }
        }
    }

    var areControlsVisible = mutableStateOf(false)

    internal lateinit var communication: AdActivityCommunication

    val showListener: ShowListener get() = communication.listener
    val appInstallMeta: State<AppInstallMeta>
        get() = _appInstallMeta

    val errorMessage = MutableLiveData<Boolean>()

    lateinit var adId: String
    var timer: PausableTimer? = null

    /**
     * Both fields are lateinit, so this relies on initialize having run.
     */
    override fun onCleared() {
        super.onCleared()
        adPlayer.release()
        networkToken.unsubscribe()
    }

    lateinit var networkToken: Observable.Subscription

    fun pausePlayback() {
        adPlayer.pause()
        timer?.stop()
    }

    fun resumePlayback() {
        adPlayer.play()
        timer?.start()
    }

    /**
     * Cancelling the auto-hide job keeps it from hiding the controls after the overlay
     * starts closing.
     */
    fun dismiss() {
        pausePlayback()
        isLoseRewardDialogOpen.value = true
        autoHideJob?.cancel()
        areControlsVisible.value = false
    }

    /**
     * Set to true by SetReadyCoroutine once the skip timer has run out.
     */
    var isSkipAvailable by mutableStateOf(false)

    var isSheetShown = false

    internal lateinit var completionHandler: RewardController

    /**
     * Handles a close request: shows the app sheet when online, otherwise finishes the activity.
     *
     * @param activity The current Android activity context
     * @param viewType The current view mode
     */
    fun onCloseClicked(activity: Activity, viewType: VideoMode) {
        logger.debug {
            "onCloseClicked adId = $adId, type = $viewType"
        }

        @Suppress("RedundantIf")

        val shouldClose = when (completionHandler.isOnline()) {
            false -> true
            true -> {
                completionHandler.ensureSession()
                completionHandler.showOnlineAppSheet(activity)
                false
            }
        }

        if (shouldClose) {
            activity.finish()
        }
    }

    override fun onProgress(progress: Float, duration: Float) {
        // Only the first report replaces the 1F placeholder, so later changes in the reported
        // duration are ignored.
        if (this.duration.value == 1F) {
            this.duration.value = duration
        }

        this.progress.value = progress

        // The ratio is rounded to two decimals, so 2.49 of 10 becomes 0.249 and then 0.25, which
        // already reaches FIRST_QUARTILE.
        val floatCompletion = progress / duration
        val completion = floatCompletion.round(2)

        val ad = communication.ad
        val repository = communication.repository
        // A call advances quartileIndex by at most one, so if progress jumps past several
        // thresholds, the skipped events come out one per later call.
        val event: PlaybackTracker? = when {
            quartileIndex == 0 && completion > 0.0 -> {
                ++quartileIndex
                PlaybackTracker.START
            }

            quartileIndex == 1 && completion >= 0.25 -> {
                ++quartileIndex
                PlaybackTracker.FIRST_QUARTILE
            }

            quartileIndex == 2 && completion >= 0.5 -> {
                ++quartileIndex
                PlaybackTracker.MIDPOINT
            }

            quartileIndex == 3 && completion >= 0.75 -> {
                ++quartileIndex
                PlaybackTracker.THIRD_QUARTILE
            }

            else -> null
        }

        // Each event goes to session tracking, to the analytics tracker and to the show listener.
        if (event != null) {
            logger.debug { "onPlaying - ${event.name}" }
            repository.sessionRepository.trackEvent(event.trackingEvent, ad, null)
            repository.trackerRepository.updateTracker(
                Analytics(
                    "show_playback",
                    hashMapOf("event" to event.playbackEvent.raw())
                ),
                ad,
                null
            )

            showListener.onShowPlaybackEvent(event.playbackEvent)
        }
    }

    /**
     * Counts from 0 to 4, where 4 means all four events have been sent; nothing here resets it.
     */
    var quartileIndex = 0

    override fun onFinish() {
        logger.debug { "onFinish - adId = $adId" }
        // Once finished, refreshMeta chooses FULLSCREEN and keeps the view type even when offline.
        isFinished.value = true
        communication.repository.trackerRepository.updateTracker(
            Analytics.ErrorMessages.complete,
            communication.ad
        )
        communication.repository.sessionRepository.trackEvent(
            EventType.VIDEO_END,
            communication.ad,
        )

        isCompleted.value = true
    }

    fun onError(message: String) {
        logger.debug { "onError adId = $adId" }
        communication.repository.trackerRepository.addTracker(
            Analytics.ErrorMessages.factory.create(message)
        )
        // LiveData.setValue must be called on the main thread.
        errorMessage.value = true
    }
}

/** Rounds to the given number of decimals, e.g. 0.2549 to 0.25 with 2. */
private fun Float.round(decimals: Int): Float {
    val factor = Math.pow(10.0, decimals.toDouble())
    return (Math.round(this * factor) / factor).toFloat()
}
