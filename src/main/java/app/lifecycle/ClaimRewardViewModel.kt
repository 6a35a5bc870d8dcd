/*
 * Decides what a reward claim dialog shows and handles its buttons. display turns the first reward
 * and the network flag into a ClaimState, publishes it through events after a delay and tracks an
 * impression. claim checks the network flag and rewards, tracks the click and starts the claim
 * flow on the main dispatcher. communication and rewards are lateinit and must be assigned before
 * display or claim, or access throws UninitializedPropertyAccessException.
 */
package app.lifecycle

import advertising.ConnectionState
import advertising.EventType
import advertising.Reward
import app.ads.simpleNameOf
import app.ads3.LoadError
import app.communication.ClaimRewardActivityCommunication
import app.events.Analytics
import app.log.PausableTimer
import app.log.TaggedLogger
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import breath.Observable.Subscription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ClaimRewardViewModel: ViewModel() {

    internal val logger = TaggedLogger(simpleNameOf(ClaimRewardViewModel::class.java))

    sealed class ClaimState {
        object Hidden: ClaimState()
        class Claimed(val count: Int, val currentAppName: String, val bitmap: ImageBitmap?): ClaimState()

    }

    /**
     * With no replay, a state emitted while no collector is active is dropped.
     */
    val events = MutableSharedFlow<ClaimState>()
    private var state: ClaimState = ClaimState.Hidden

    internal lateinit var communication: ClaimRewardActivityCommunication
    lateinit var rewards: MutableList<Reward>

    /** The states the screen shows, and the one it starts from. */
    val claimState: Flow<ClaimState> get() = events
    val initialClaimState: ClaimState get() = state

    /** Takes the screen's rewards and follows the network, which switches the screen's state. */
    internal fun initialize(communication: ClaimRewardActivityCommunication) {
        this.communication = communication
        rewards = communication.rewards
        listener = communication.networkMonitor.register(NetworkStateListener(this, communication))
    }

    /**
     * Opens the app sheet by itself after the delay the manifest gives, when it enables that; the
     * screen starts the delay when its Claimed content shows, and it counts only while the screen
     * is in front.
     */
    fun autoAppsheetTimer(activity: android.app.Activity, releasable: Releasable) {
        val meta = communication.configProvider.getMeta()
        if (meta?.claimRewardAutomaticAppsheetEnabled != true) return
        val task = InitCommunicationTask(this, activity, releasable)
        pendingJob = PausableTimer(
            (meta.claimRewardAutomaticAppsheetDelaySeconds ?: 0) * 1000L,
            Dispatchers.Main, Dispatchers.IO,
        ) { task() }
    }

    /**
     * state changes at once, but events receive the value only after the delayed coroutine runs,
     * so a collector sees it about 300 ms later.
     */
    internal fun setState(value: ClaimState) {
        logger.log("state - value = $value")

        viewModelScope.launch(Dispatchers.Main) {
            logger.log("state - launch, value = $value")

            // Задержка 300 мс перед отправкой нового состояния
            kotlinx.coroutines.delay(300)

            events.emit(value)
        }
        state = value
    }

    var listener: Subscription? = null

    fun display(
        rewards: List<Reward>,
        error: LoadError?,
    ) {
        logger.log()

        // A true value builds a Claimed state, and a false value hides the dialog.
        val networkState = communication.networkMonitor.state.connected

        val claimContent: ClaimState = if (networkState) {//TODO обсудить поведение если нет инета
            val imageLoader = communication.imageLoader
            val adv = rewards.first().advertising
            val reward = adv.targetApp
            val content: ClaimState.Claimed = ClaimState.Claimed(
                count = rewards.size,
                currentAppName = reward.storeName,
                bitmap = reward.iconUrl?.let {
                    // Only the cached copy is read, so a missing icon gives null rather than a
                    // download.
                    imageLoader.resolveSync(it).result.getOrNull()
                },
            )
            content
        } else {
            ClaimState.Hidden
        }
        // The state is published even when error is set, and only the impression tracking below is
        // skipped.
        setState(claimContent)

        if (error != null) {
            "display - error = $error".let(logger::log)
            return
        }

        // rewards must be non-empty here, because first() throws NoSuchElementException on an
        // empty list.
        val reward = rewards.first()
        CoroutineScope(Dispatchers.IO).launch {
            val id = reward.advertising.id
            val rId = reward.id
            logger.log("reward = $id, adv = $rId")

            val repository = communication.repository
            repository.sessionRepository.trackEvent(
                event = EventType.REWARD_IMPRESSION,
                advertising = reward.advertising,
                objectId = reward.id,
                connectionState = ConnectionState.OFFLINE,
            )
        }
    }

    fun dismiss(closeListener: Releasable) {
        logger.log()
        // Closing goes only through closeListener.release(), and state and events are not changed.
        closeListener.release()
    }

    var wasShown: Boolean = false

    var retryCount: Int = 0

    var pendingJob: PausableTimer? = null

    var firstLaunch: Boolean = true

    /**
     * Uses the rewards property, not the list passed to display. pendingJob is stopped and cleared
     * before any check, so it never survives a click.
     */
    fun claim(activity: android.app.Activity, closeListener: Releasable) {
        firstLaunch = false
        pendingJob?.stop()
        pendingJob = null
        logger.log("click - current state")

        // When the network flag is false, the dialog closes without any tracking.
        if (!communication.networkMonitor.state.connected) {
            dismiss(closeListener)
            logger.log("claim should be ignored")
            return
        }

        if (rewards.isEmpty()) {
            dismiss(closeListener)
            logger.log("Rewards is empty")
            return
        }

        val reward = rewards.first()

        // The tracker is attached before the click event is tracked.
        communication.repository
            .trackerRepository
            .attachTracker(
                tracker = Analytics.Events.click,
                listing = reward.advertising,
                auctionId = reward.id,
                connectionType = ConnectionState.OFFLINE
            )

        communication.repository
            .sessionRepository
            .trackEvent(
                event = EventType.REWARD_CLICK,
                advertising = reward.advertising,
                objectId = reward.id,
                connectionState = ConnectionState.OFFLINE,
            )

        val callback = RewardClaimCallback(
            viewModel = this,
            reward = reward,
            listener = closeListener
        )
        // StartClaimFlow runs on the main dispatcher, and claim does not wait for it.
        CoroutineScope(Dispatchers.Main).launch {
            StartClaimFlow(
                viewModel = this@ClaimRewardViewModel,
                reward = reward,
                activity = activity,
                callback = callback
            )()
        }
    }
}
