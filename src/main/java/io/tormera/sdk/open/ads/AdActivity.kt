/*
 * Hosts an ad surface drawn with Compose. onCreate looks up the communication for the launching
 * intent and hands it to the view model. It finishes early if the lookup fails or an error message
 * is emitted, and either failure clears success. The content renders AdSurfaceComposable with the
 * current lifecycle event, which loss of window focus replaces with ON_PAUSE. onDestroy uses
 * success and view-model state to report failure, or to report skip, reward and completion, and
 * then removes the communication.
 */
package io.tormera.sdk.open.ads

import advertising.toTormeraReward
import androidx.compose.ui.graphics.ImageBitmap
import android.os.Bundle
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ads.simpleNameOf
import app.ads.logIllegalState
import app.buttons.OrientationActivity
import app.communication.AdActivityCommunicationRegistry
import io.tormera.sdk.ShowError
import io.tormera.sdk.TormeraAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.log.TaggedLogger
import ad.overlay.AdOverlayViewModel
import ad.overlay.VideoMode
import ad.reward.show.ShowRewardJob
import theme.AppTheme
import theme.hideSystemBars

internal class AdActivity : OrientationActivity() {
    val viewModel by viewModels<AdOverlayViewModel>()
    private val logger = TaggedLogger(simpleNameOf(AdActivity::class.java))
    /**
     * Starts true and is cleared only by the two failure paths in onCreate; onDestroy reads it to
     * choose between failure reporting and completion reporting.
     */
    private var success = true

    override fun onCreate(savedInstanceState: Bundle?) {
        logger.log("onCreate")
        super.onCreate(savedInstanceState)

        // If no communication is registered for this intent, the activity tracks the illegal state
        // and finishes before the view model is initialized, so the success branch of onDestroy is
        // skipped.
        val communication = try {
            AdActivityCommunicationRegistry.getCommunication(intent)
        } catch (e: IllegalStateException) {
            logger.log("onCreate - getCommunication failed")
            success = false
            logIllegalState(TormeraAds.getContainer(this).trackerRepository)
            finish()
            return
        }
        viewModel.initialize(communication)
        // Any emitted error ends the activity as a failure; onDestroy then reports
        // ERROR_WHILE_SHOWING only if errorMessage holds true.
        viewModel.errorMessage.observe(this) {
            logger.log("onError")
            success = false
            finish()
        }
        window.addFlags(FLAG_KEEP_SCREEN_ON)

        onBackPressedDispatcher.addCallback(this) {
            // Back dismisses only once skipping is available and not in the fullscreen layout;
            // otherwise the press is consumed and does nothing.
            if (viewModel.isSkipAvailable && viewModel.appInstallMeta.value.viewType != VideoMode.FULLSCREEN) {
                viewModel.dismiss()
            }
        }

        setContent {
            // Mirrors the host lifecycle into Compose state so the surface recomposes on each
            // event; it reads ON_CREATE until the observer first fires.
            val lifecycle = remember {
                mutableStateOf(Lifecycle.Event.ON_CREATE)
            }

            val lifecycleOwner = LocalLifecycleOwner.current
            // Keyed on the owner, so the observer is registered again if the owner changes and is
            // removed on dispose.
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    lifecycle.value = event
                }

                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }

            // Captures the icon bitmap on first composition; later changes to appInstallMeta reach
            // this state only if it is written.
            val bitmap = remember {
                mutableStateOf<ImageBitmap?>(
                    viewModel.appInstallMeta.value.iconBitmap
                )
            }

            // The flag is reset first so these steps run once per completion, not on every
            // recomposition; the view switches to fullscreen and meta is refreshed before the
            // completion handler runs.
            if (viewModel.isCompleted.value) {
                viewModel.isCompleted.value = false
                viewModel.viewType = VideoMode.FULLSCREEN
                viewModel.refreshMeta()
                viewModel.completionHandler.handle(this)
            }

            // Until a focus change is emitted, the window counts as focused.
            val onFocus =
                focusFlow.collectAsState(initial = true).value

            // without window focus the content is treated as paused
            val currentLifecycle = if (onFocus) {
                lifecycle.value
            } else
                Lifecycle.Event.ON_PAUSE

            AppTheme {
                AdSurfaceComposable(
                    activity = this,
                    event = currentLifecycle,
                    bitmap
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.log("onDestroy")

        // Failure path: a show error is reported, and the communication removed, only when an error
        // message was posted, not when the communication lookup failed.
        if (!success) {
            if (viewModel.errorMessage.value == true) {
                viewModel.showListener.onShowFailed(
                    ShowError(ShowError.Type.ERROR_WHILE_SHOWING)
                )
                AdActivityCommunicationRegistry.removeCommunication(viewModel.communication)
            }
        } else {
            // A skip is reported before any reward handling.
            if (viewModel.wasSkipped)
                viewModel.showListener.onShowSkipped()

            val completionHandler = viewModel.completionHandler
            completionHandler.logger.log("onDestroy completionHandler network ${completionHandler.isOnline()} session ${completionHandler.session}")

            // When offline with no session, the reward job runs in a new scope on the handler's IO
            // dispatcher that is not tied to this activity's lifecycle.
            if (!completionHandler.isOnline() && completionHandler.session == null) {
                CoroutineScope(completionHandler.ioDispatcher).launch { ShowRewardJob.run(completionHandler) }
            } else if (completionHandler.hasShown) {
                // session is asserted non-null right after this call, so ensureSession must leave
                // it set.
                completionHandler.ensureSession()

                val reward = completionHandler.session!!.toTormeraReward()

                // The claim is reported before completion, and both calls get the same reward
                // object.
                completionHandler.listener.onUserClaimedReward(reward)
                completionHandler.listener.onShowCompleted(reward)
            }
            // Runs on every success path, including the offline one where the reward job may still
            // be running.
            AdActivityCommunicationRegistry.removeCommunication(viewModel.communication)
        }
    }

    override fun onResume() {
        super.onResume()
        // System bars are hidden again on each resume, since they can reappear while the activity
        // is in the background.
        hideSystemBars(this)
    }

    /**
     * With no replay, values emitted before the composition collects are lost, which is why
     * collectAsState starts from true.
     */
    private var focusFlow = MutableSharedFlow<Boolean>()
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // emit suspends, so each focus change launches a coroutine on the main dispatcher in a new
        // scope.
        CoroutineScope(Dispatchers.Main).launch {
            hideSystemBars(this@AdActivity)
            focusFlow.emit(hasFocus)
        }
    }
}
