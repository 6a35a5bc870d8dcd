/*
 * Acts as the public entry point of an ad SDK. It lazily builds and caches shared objects: a Room
 * database, a shared-preferences store, device identity sources, a network monitor and a component
 * container. It hands initialize, load, show and claim-reward requests to coroutines. A single
 * state field gates which requests may start: initialize sets INITIALIZING, show moves IDLE to
 * SHOWING_AD, claimRewards moves IDLE to SHOWING_CLAIM_REWARD, and cleanup forces IDLE. Each entry
 * point first records an attempt through the tracker repository, then sends both synchronous
 * exceptions and exceptions escaping its coroutine to a handler bound to the caller's listener.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.SystemClock
import androidx.room.Room
import app.ads.CoreApi
import app.ads.simpleNameOf
import app.ads2.AdManager
import app.ads2.SdkComponents
import app.ads2.SdkComponentsImpl
import app.advertising.GoogleAdvertisingIdSource
import app.communication.AdActivityCommunicationRegistry
import app.communication.ClaimRewardActivityCommunicationRegistry
import app.events.AdEventRepository
import app.events.AdvertisingRepository
import app.events.AnalyticsRepository
import app.events.AdRepository
import app.events.RewardDataSource
import app.events.RewardRepository
import app.events.SessionRepository
import app.events.Analytics
import app.events.TrackerRepository
import app.log.DispatcherProvider
import app.log.PayloadEnricher
import app.log.TaggedLogger
import app.settings.SharedPrefsStore
import breath.NetworkMonitor
import breath.Observable
import device.identity.AndroidIdProvider
import device.identity.DeviceIdentity
import device.identity.IdentityInitializer
import device.identity.InstallId
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public class TormeraAds {
    public companion object {
        /**
         * Captured once, when the companion object is first initialized, from the monotonic
         * elapsed-realtime clock, so wall-clock changes do not affect it.
         */
        private val startElapsedTime: Long = SystemClock.elapsedRealtime()

        /**
         * Returns the fixed start time, not the current time, so every read yields the same value.
         */
        internal val clock: Long get() = startElapsedTime

        internal val logger: TaggedLogger = TaggedLogger(simpleNameOf(TormeraAds::class.java))

        public fun initialize(
            context: Context,
            apiKey: String,
            listener: InitializationListener
        ) {
            logger.d("initialize")

            val applicationContext = context.applicationContext
            // The container is fetched before the state check, so the first call to any entry
            // point creates the database, storage, identity and network monitor, even when this
            // call then returns early.
            val components = getContainer(applicationContext)
            val trackers = components.trackerRepository

            // A second initialize while one is in progress returns silently: it records no attempt
            // and calls neither listener method.
            if (state == State.INITIALIZING) {
                return
            }

            val failureHandler = InitErrorHandler(
                trackers,
                applicationContext,
                listener
            )

            try {
                trackers.trackInitializeAttempt()
                // Once core is set, a repeated initialize reports success immediately and does not
                // look at the key again.
                if (core != null) {
                    trackers.addTracker(Analytics.InitializeEvents.success, null)
                    listener.onInitialized()
                    return
                }
                // A valid key is exactly 16 characters without any whitespace
                val filteredKey = apiKey.filterNot { it.isWhitespace() }
                // A 16-character key followed by a newline fails the first check because filtering
                // changes it, while a 15-character key without whitespace fails the length check.
                if (filteredKey != apiKey || filteredKey.length != 16) {
                    throw InitError(InitError.Type.INVALID_API_KEY)
                }
                // The state changes only after the key passes, so a rejected key leaves the state
                // as it was.
                state = State.INITIALIZING
                // Failures escaping the launched coroutine go to this handler, which receives the
                // same failureHandler used for synchronous errors below.
                val exceptionHandler = ResetStateExceptionHandler(CoroutineExceptionHandler.Key, failureHandler)
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    InitializeCoroutine(context, components, trackers, applicationContext, apiKey, listener).run()
                }
            } catch (e: Exception) {
                // Synchronous errors, including the InitError for a bad key, reach the listener
                // through failureHandler.
                failureHandler(e)
            }
        }

        /**
         * Synchronizers are hidden before the main one is cleared. The container, storage,
         * identity and network monitor stay cached, so a later initialize reuses the same database
         * and monitor.
         */
        public fun cleanup() {
            core?.let { core ->
                core.synchronizer.onHide()
                core.analyticsSynchronizer.onHide()
                core.synchronizer.onClear()
                core.controller.claimRewardManager.networkMonitor.unregisterCallback()
                core.breathMonitor.cleanup()
                core.rewardsManager.stopObservingRewards()
                AdActivityCommunicationRegistry.communications.clear()
                ClaimRewardActivityCommunicationRegistry.communications.clear()
            }
            // This runs even when core is null, so a network observer registered before
            // initialization is still released.
            networkObserverHandle?.unsubscribe()
            networkObserverHandle = null
            core = null
            // Forcing IDLE here also releases an INITIALIZING state, so initialize can start
            // again.
            state = State.IDLE
        }

        /**
         * No core or state check happens here before launching; all work and its failures stay
         * inside the coroutine, and uncaught exceptions go to exceptionHandler.
         */
        public fun loadRewarded(
            context: Context,
            listener: LoadListener
        ) {
            val applicationContext = context.applicationContext

            val trackers = getContainer(applicationContext).trackerRepository
            trackers.trackLoadAttempt()

            val exceptionHandler = LoadExceptionHandler(CoroutineExceptionHandler.Key, trackers, applicationContext, listener)
            CoroutineScope(Dispatchers.IO + exceptionHandler).launch(block = LoadAdLambda(trackers, listener))
        }

        public fun show(
            activity: Activity,
            ad: TormeraAd,
            listener: ShowListener
        ) {
            val context = activity.applicationContext
            val trackers = getContainer(context).trackerRepository
            trackers.trackShowAttempt()

            val failureHandler = ShowFailureHandler(trackers, context, listener)
            val exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler.Key, failureHandler)
            try {
                // This check comes before the state check, so NOT_INITIALIZED is reported whenever
                // core is null, whatever the state is.
                if (core == null) {
                    throw ShowError(ShowError.Type.NOT_INITIALIZED)
                }

                when (state) {
                    State.INITIALIZING -> throw ShowError(ShowError.Type.NOT_INITIALIZED)

                    State.SHOWING_AD -> throw ShowError(ShowError.Type.ALREADY_SHOWING)

                    State.SHOWING_CLAIM_REWARD -> throw ShowError(ShowError.Type.CLAIM_REWARDS_SCREEN_SHOWING)

                    // IDLE is the only state that starts a show. The state is claimed before
                    // launching, so a second show call arriving right away gets ALREADY_SHOWING.
                    State.IDLE -> {
                        state = State.SHOWING_AD
                        // The block runs on the main dispatcher and keeps a reference to the
                        // activity.
                        CoroutineScope(Dispatchers.Main + exceptionHandler).launch(block = ShowAdLambda(activity, ad, listener))
                    }
                }
            } catch (e: Exception) {
                failureHandler(e)
            }
        }

        public fun checkRewards(): TormeraRewards? {
            return try {
                // The result is logged even when it is null. Any exception also yields null, so
                // callers cannot tell a failure apart from having no rewards.
                core?.getRewards().apply { logger.d("checkRewards - on retrieved $this") }
            } catch (e: Exception) {
                null
            }
        }

        public fun claimRewards(
            activity: Activity,
            listener: ClaimRewardsListener
        ) {
            val context = activity.applicationContext
            val trackers = getContainer(context).trackerRepository
            trackers.trackClaimRewardAttempt()

            val failureHandler = ClaimRewardErrorHandler(context, trackers, listener)
            val exceptionHandler = IdleResetExceptionHandler(CoroutineExceptionHandler.Key, failureHandler)
            try {
                if (core == null) {
                    // With no core, the listener is told directly rather than through
                    // failureHandler, so no failure is passed to that handler.
                    listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED))
                    return
                }

                when (state) {
                    State.IDLE -> {
                        state = State.SHOWING_CLAIM_REWARD
                        // The state is set before launching, so overlapping calls take the
                        // SHOWING_CLAIM_REWARD branch instead of starting a second screen.
                        CoroutineScope(Dispatchers.IO + exceptionHandler).launch(block = { claimRewardsCoroutine(activity, listener) })
                    }

                    State.INITIALIZING -> listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED))

                    State.SHOWING_AD -> listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.AD_SHOWING))

                    // A request made while the claim screen is already up is reported as shown
                    // rather than as a failure.
                    State.SHOWING_CLAIM_REWARD -> listener.onRewardScreenShown()
                }
            } catch (e: Exception) {
                failureHandler(e)
            }
        }

        /**
         * The completion lambda is the normal route back to IDLE. A failure takes the other route,
         * through IdleResetExceptionHandler.
         */
        private suspend fun claimRewardsCoroutine(activity: Activity, listener: ClaimRewardsListener) {
            core!!.controller.claimRewardManager.showClaimRewards(activity, listener) {
                state = State.IDLE
            }
        }

        /**
         * show, claimRewards and checkRewards all treat a non-null core as the sign of completed
         * initialization; cleanup sets it back to null.
         */
        internal var core: AdManager? = null

        /**
         * Drives every gate in show and claimRewards. It is written by initialize, show,
         * claimRewards, the claim completion lambda, the idle-reset handler and cleanup.
         */
        internal var state = State.IDLE

        private var storage: CoreApi? = null

        private var networkMonitor: NetworkMonitor? = null

        private var networkObserverHandle: Observable.Subscription? = null

        private var dependencies: DeviceIdentity? = null

        private var container: SdkComponents? = null

        /**
         * Each read constructs a new DispatcherProvider; no instance is cached.
         */
        internal val dispatcherProvider: DispatcherProvider
            get() = DispatcherProvider()

        /**
         * Created on first use and then cached. It watches networks that offer internet over Wi-Fi
         * or cellular, and start() runs only when it is created.
         */
        internal fun getNetworkMonitor(context: Context): NetworkMonitor {
            return networkMonitor
                ?: run {
                    NetworkMonitor(logger = TaggedLogger(simpleNameOf(NetworkMonitor::class.java)), dispatcher = Dispatchers.IO).apply {
                        configure(
                            NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                .build()
                        )

                        // Below API 23 the system service is looked up by name, because
                        // getSystemService with a class argument is only available from Android M.
                        connectivityManager = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                        } else {
                            (context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager)
                        }

                        start()
                    }
                }
                    .also { networkMonitor = it }
        }

        /**
         * Cached after the first call, and backed by the app-private preferences file named
         * "Tormera".
         */
        internal fun getStorage(context: Context): CoreApi {
            return storage
                ?: run {
                    SharedPrefsStore(preferences = context.getSharedPreferences("Tormera", Context.MODE_PRIVATE), logger = TaggedLogger(simpleNameOf(SharedPrefsStore::class.java)))
                }
                    .also { storage = it }
        }

        /**
         * Built once. Its cookie source wraps the same cached storage returned by getStorage, so
         * identity and settings share one preferences file.
         */
        internal fun getDependencies(context: Context): DeviceIdentity {
            return dependencies
                ?: run {
                    DeviceIdentity().apply {
                        cookie = IdentityInitializer(getStorage(context))
                        installId = InstallId()
                        advertisingId = GoogleAdvertisingIdSource(context)
                        androidId = AndroidIdProvider(context)
                    }
                }
                    .also { dependencies = it }
        }

        /**
         * Built once, on the first call from any entry point. It opens the Room database named
         * "tormera" and pulls in the cached storage, identity and network monitor, so all
         * repositories share those instances.
         */
        internal fun getContainer(context: Context): SdkComponents {
            return container
                ?: run {
                    val database = Room.databaseBuilder(
                        context,
                        TormeraDatabase::class.java,
                        "tormera"
                    ).build()
                    val coreApi = getStorage(context)
                    val identity = getDependencies(context)
                    val monitor = getNetworkMonitor(context)
                    // One enricher is shared by the analytics and ad-event repositories, so both
                    // stamp payloads with the same monitor, storage and SDK version string.
                    val payloadEnricher = PayloadEnricher(
                        monitor = monitor,
                        storage = coreApi,
                        sdkVersion = "1.3.3"
                    )
                    SdkComponentsImpl(TaggedLogger(simpleNameOf(SdkComponentsImpl::class.java))).apply {
                        // Analytics receives the same fixed start time that clock exposes.
                        val startTime = startElapsedTime
                        advertising = AdvertisingRepository(
                            database = database.advertisingDao(),
                            logger = TaggedLogger(simpleNameOf(AdRepository::class.java)),
                            ioDispatcher = Dispatchers.IO
                        )
                        analytics = AnalyticsRepository(
                            initTime = startTime,
                            context = context,
                            database = database.analyticEventDao(),
                            idProvider = identity,
                            payloadEnricher = payloadEnricher,
                            storage = coreApi,
                            logger = TaggedLogger(simpleNameOf(TrackerRepository::class.java)),
                            dispatcher = Dispatchers.IO
                        )
                        event = AdEventRepository(
                            context = context,
                            database = database.advertisingEventDao(),
                            idProvider = identity,
                            enricher = payloadEnricher,
                            logger = TaggedLogger(simpleNameOf(SessionRepository::class.java)),
                            ioDispatcher = Dispatchers.IO
                        )
                        reward = RewardDataSource(
                            database = database.rewardDao(),
                            logger = TaggedLogger(simpleNameOf(RewardRepository::class.java)),
                            dispatcher = Dispatchers.IO
                        )
                    }
                }
                    .also { container = it }
        }

        public fun registerNetworkObserver(context: Context, observer: NetworkObserver) {
            // Only the first observer is registered. Later calls keep the existing handle and
            // ignore their observer until cleanup clears the handle.
            networkObserverHandle = networkObserverHandle
                ?: getNetworkMonitor(context).apply { registerCallback() }.register(
                    NetworkChangeLambda(observer)
                )
        }

        /**
         * Sets IDLE before forwarding the failure, so a failed claim coroutine does not leave the
         * state stuck at SHOWING_CLAIM_REWARD and block later show and claim calls.
         */
        private class IdleResetExceptionHandler(key: CoroutineContext.Key<*>, private val handler: (Throwable) -> Unit) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                state = State.IDLE
                handler(exception)
            }
        }

        internal enum class State { INITIALIZING, SHOWING_AD, SHOWING_CLAIM_REWARD, IDLE }
    }
}
