/*
 * Shows a full-screen Compose panel offering the user rewards to claim, or a fallback
 * "unavailable" message, and closes itself when done. onCreate first looks up a communication
 * object for the launch intent in a registry. If that fails, it runs claimReward on an IO
 * coroutine and finishes at once. Otherwise it hands the communication to the view model, builds
 * the UI (which collects the view model's claim state and two shared flows fed by window-focus
 * changes and release()), and registers itself as a window focus listener. onDestroy undoes this
 * only when the communication was valid.
 */
package io.tormera.sdk.open.claimReward

import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.ON_CREATE
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_STOP
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelLazy
import app.lifecycle.ClaimRewardContent
import app.lifecycle.ClaimRewardViewModel
import app.lifecycle.Releasable
import app.ads.claimReward
import app.ads.simpleNameOf
import app.communication.ClaimRewardActivityCommunicationRegistry
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import advertising.ConnectionState
import theme.AppTheme
import theme.hideSystemBars
import app.events.Analytics
import app.buttons.AnimatedProgressButton
import app.buttons.Emphasis
import app.buttons.isLandscape
import app.buttons.isTablet
import app.buttons.noRippleClickable
import app.buttons.responsiveTextSize
import app.buttons.unscaleFontSize
import app.log.TaggedLogger

class ClaimRewardActivity : ComponentActivity(), Releasable, ViewTreeObserver.OnWindowFocusChangeListener {

    val logger = TaggedLogger(simpleNameOf(ClaimRewardActivity::class.java))
    /**
     * Fed by onWindowFocusChanged with hasFocus; the UI collects it with an initial value of true,
     * so a focus loss is shown to the content as ON_PAUSE.
     */
    val visibleFlow = MutableSharedFlow<Boolean>()
    /**
     * Only release() emits here (false); the UI collects it with an initial value of true and uses
     * it as the AnimatedVisibility target.
     */
    val closeFlow = MutableSharedFlow<Boolean>()
    /**
     * Scoped to this activity's ViewModelStore and created on first access.
     */
    val viewModel: ClaimRewardViewModel by ViewModelLazy(
        ClaimRewardViewModel::class,
        ViewModelStoreGetter(this),
        DefaultViewModelFactoryGetter(this),
    )
    /**
     * Cleared when no communication could be resolved, so onDestroy skips every teardown step that
     * reads viewModel.communication.
     */
    var communicationValid = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On IllegalStateException the screen is never shown. The claim still runs with
        // repositories from the SDK container on a new IO scope not tied to this activity, and the
        // activity finishes before any UI, flags or listeners are set up.
        val communication = try {
            ClaimRewardActivityCommunicationRegistry.getCommunication(intent)
        } catch (e: IllegalStateException) {
            communicationValid = false
            val container = TormeraAds.getContainer(applicationContext)
            val state = container.rewardRepository
            val tracker = container.trackerRepository
            CoroutineScope(Dispatchers.IO).launch { claimReward(tracker, state) }
            finish()
            return
        }
        // Must run before setContent and before onDestroy, both of which read the communication
        // through the view model.
        viewModel.initialize(communication)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        hideSystemBars(this)

        // Back presses are consumed without any action.
        onBackPressedDispatcher.addCallback(this) { }

        setContent {
            val appState = remember { mutableStateOf(ON_CREATE) }
            val lifecycleOwner = LocalLifecycleOwner.current

            DisposableEffect(lifecycleOwner, effect = LifecycleObserverEffect(lifecycleOwner, this@ClaimRewardActivity, appState))

            val visible by visibleFlow.collectAsState(true)
            val closeVisible by closeFlow.collectAsState(true)

            // Starts false while closeVisible starts true, so the panel animates in on first
            // composition; release() later flips it to false to animate out.
            val visibleState = remember { MutableTransitionState(false) }

            LaunchedEffect(closeVisible) {
                visibleState.targetState = closeVisible
            }

            LaunchedEffect(visible) {
                if (visible) hideSystemBars(this@ClaimRewardActivity)
            }

            // Without window focus the content always sees ON_PAUSE; for example, losing focus
            // while resumed turns ON_RESUME into ON_PAUSE.
            val alternativeAppState = if (visible) appState.value else ON_PAUSE
            // Defaults to the unavailable texts, with no count and no icon; only a Claimed state
            // replaces them below.
            var data = ClaimRewardContent(
                title = stringResource(R.string.claim_reward_unavailable_title),
                message = stringResource(R.string.claim_reward_unavailable_message),
                buttonText = stringResource(R.string.ok),
                claimNumber = null,
                icon = null,
            )

            val claimState by viewModel.claimState.collectAsState(viewModel.initialClaimState)

            // Latches to true the first time Claimed is seen and is never reset here, so the click
            // behaviour stays in claimed mode.
            val claimed = remember { mutableStateOf(false) }
            LaunchedEffect(claimState) {
                if (claimState is ClaimRewardViewModel.ClaimState.Claimed) claimed.value = true
            }
            LaunchedEffect(claimed.value) { ClaimStateHandler(this@ClaimRewardActivity, claimed) }
            val haptic = LocalHapticFeedback.current

            // Only Claimed changes the content; every other state keeps the unavailable texts.
            when (val cs = claimState) {
                is ClaimRewardViewModel.ClaimState.Claimed -> {
                    data = ClaimRewardContent(
                        title = stringResource(R.string.welcome_back_online),
                        message = cs.currentAppName,
                        buttonText = LocalContext.current.resources.getQuantityString(
                            R.plurals.claim_rewards,
                            cs.count,
                        ),
                        claimNumber = cs.count,
                        icon = cs.bitmap,
                    )
                }
                else -> Unit
            }

            AppTheme(darkTheme = false) {
                AnimatedVisibility(visibleState = visibleState) {
                    ClaimRewardContent(
                        appState = alternativeAppState,
                        content = data,
                    ) {
                        // Once claimed, a click runs the HapticLaunchAction built from the haptic
                        // feedback and this activity; before that, a click just finishes the
                        // screen.
                        if (claimed.value) HapticLaunchAction(haptic, this@ClaimRewardActivity)() else finish()
                    }
                }
            }
        }

        // Runs after setContent, which installs the content view that setFocusListener looks up
        // with a non-null assertion.
        setFocusListener(true)
        viewModel.rewards.let { viewModel.display(it, null) }
        viewModel.autoAppsheetTimer(this, this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // emit suspends, so it runs in a new Main coroutine; the system bars are hidden again on
        // every focus change, whichever way it goes.
        CoroutineScope(Dispatchers.Main).launch {
            hideSystemBars(this@ClaimRewardActivity)
            visibleFlow.emit(hasFocus)
        }
    }

    override fun onResume() {
        super.onResume()
        hideSystemBars(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the communication was missing, nothing below was set up, so there is nothing to
        // undo.
        if (!communicationValid) return

        viewModel.apply {
            // Order: log a closed event marked OFFLINE, tell the listener, mark the communication
            // closed, detach the focus listener, unsubscribe, and finally drop the communication
            // from the registry.
            communication.repository
                .trackerRepository
                .addTracker(Analytics.Events.closed, ConnectionState.OFFLINE)
            communication.listener.onRewardScreenClosed()

            communication.closed()

            setFocusListener(false)
            listener?.unsubscribe()

            ClaimRewardActivityCommunicationRegistry.removeCommunication(communication)
        }
    }

    /**
     * Hides the panel through closeFlow, waits 300 ms so the exit animation can run, then
     * finishes; the coroutine scope is not bound to the lifecycle.
     */
    override fun release() {
        CoroutineScope(Dispatchers.Main).launch {
            closeFlow.emit(false)
            delay(300)
            finish()
        }
    }

    @Suppress("LongMethod")
    @Composable
    fun ClaimRewardContent(
        appState: Lifecycle.Event,
        content: ClaimRewardContent,
        onClaimButtonClick: () -> Unit,
    ) {
        // Drives the button's third argument and is shared with ClaimCallback and
        // ResetStateAfterDelay.
        val visibleState = remember { mutableStateOf(false) }
        val transitionState = remember { mutableStateOf(false) }

        // True only in the pass where appState has just entered ON_PAUSE or ON_STOP.
        // transitionState still holds the previous pass's value here, because it is written after
        // this read. Example: ON_RESUME→ON_PAUSE with visibleState true gives true once; the next
        // pass sees transitionState true and gives false. That flip re-keys the effect.
        val showTemporarily = !transitionState.value &&
                appState in listOf(ON_PAUSE, ON_STOP) &&
                visibleState.value
        LaunchedEffect(showTemporarily, remember(visibleState) { ResetStateAfterDelay(visibleState) })

        // Written during composition after the read above, so it acts as the previous value for
        // the next pass.
        transitionState.value = appState in listOf(ON_PAUSE, ON_STOP)

        val isTablet = isTablet()
        val isLandscape = isLandscape()

        // Padding is 30 dp on all sides for tablets, 20 dp top and 30 dp bottom for portrait
        // phones, and 20 dp top and bottom for landscape phones; sides are always 30 dp.
        Column(
            modifier = Modifier
                .padding(
                    30.dp,
                    if (isTablet) 30.dp else 20.dp,
                    30.dp,
                    if (!isLandscape || isTablet) 30.dp else 20.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(if (isTablet) 30.dp else 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = content.title,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colors.onSecondary,
                fontSize = (if (isTablet) 32.sp else 22.sp).unscaleFontSize(),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                letterSpacing = responsiveTextSize(),
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Tapping the icon fires the same callback as the button.
                Box(
                    modifier = Modifier.noRippleClickable(
                        remember(onClaimButtonClick) { InvokeCallback(onClaimButtonClick) },
                    ),
                    content = { reward(content.icon) },
                )
            }

            Text(
                text = content.message,
                color = MaterialTheme.colors.onSecondary,
                fontSize = (if (isTablet) 22.sp else 16.sp).unscaleFontSize(),
                lineHeight = (if (isTablet) 28.sp else 20.sp).unscaleFontSize(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                letterSpacing = responsiveTextSize(),
            )

            // Button width is 390 dp on tablets, 340 dp on landscape phones and full width
            // otherwise; also places the button with that modifier.
            Modifier
                .align(Alignment.CenterHorizontally)
                .let {
                    when {
                        isTablet -> it.width(390.dp)
                        isLandscape -> it.width(340.dp)
                        else -> it.fillMaxWidth()
                    }
                }
                .also {
                    // Arguments by position: modifier, click callback, progress flag, label,
                    // emphasis, claim count and a flag set to true.
                    AnimatedProgressButton(
                        it,
                        remember(visibleState, onClaimButtonClick) {
                            ClaimCallback(onClaimButtonClick, visibleState)
                        },
                        visibleState.value,
                        content.buttonText,
                        Emphasis.PRIMARY,
                        content.claimNumber,
                        true,
                    )
                }
        }
    }

    @Suppress("LongMethod", "MagicNumber")
    @Composable
    fun reward(image: ImageBitmap?) {
        val tablet = isTablet()
        val landscape = isLandscape()
        // Tablets always use 180 dp; phones use 80 dp in landscape and 100 dp in portrait.
        val imageModifier = when (landscape) {
            true -> Modifier.size(if (tablet) 180.dp else 80.dp)
            else -> Modifier.size(if (tablet) 180.dp else 100.dp)
        }

        // A supplied bitmap gets rounded corners and orientation-dependent padding; with no
        // bitmap, the bundled reward drawable is shown at the same size, with no clip or padding.
        image?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                modifier = imageModifier
                    .clip(RoundedCornerShape(6.dp))
                    .padding(0.dp, if (landscape) 0.dp else 5.dp, 0.dp, if (landscape) 5.dp else 10.dp),
            )
        } ?: Image(
            painter = painterResource(id = R.drawable.reward),
            contentDescription = "",
            modifier = imageModifier,
        )
    }

    /**
     * Adds or removes this activity as a window focus listener on the root view's
     * ViewTreeObserver; onCreate calls it with true and onDestroy with false.
     */
    fun setFocusListener(add: Boolean) {
        val viewTreeObserver = findViewById<FrameLayout>(android.R.id.content)!!.rootView.viewTreeObserver
        if (add) {
            viewTreeObserver.addOnWindowFocusChangeListener(this)
        } else {
            viewTreeObserver.removeOnWindowFocusChangeListener(this)
        }
    }
}
