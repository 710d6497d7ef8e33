/*
 * Runs the app's main tabbed screen: it builds its view tree in code, covers it with a
 * circular-reveal splash on a fresh start, and swaps one fragment per bottom tab inside a single
 * feed container. On a fresh start onCreate shows the splash and calls startLoading, whose
 * SetDataCoroutine ends in onLoadingChanged; that removes the splash and loads the feed. On a
 * restore, onCreate re-adds the saved tab's fragment directly. Tab changes go through switchTab,
 * which keeps savedState (fragments, position, tags) current so onBackPressed can return to the
 * feed before its exit prompts. openNavItem rewrites viewModel.filter and viewModel.settings
 * before reloading the feed adapter, and network answers reach the screen through the response
 * overrides and the AdHelper callbacks, which move to the UI thread.
 */
package com.talribex.instaclip.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.graphics.Rect
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import app.glide.ScreenUtils
import com.talribex.instaclip.constant.Modes
import app.chatdb.ChatDatabase
import app.chatdb.PostDatabase
import app.download.parcel.AdSlot
import app.download.parcel.ExtendedInfo
import app.download.parcel.FlagsParcel
import app.download.parcel.RequestParams
import app.download.parcel.ConfigOptions
import app.download.parcel.TaggedValue
import com.talribex.instaclip.service.ScheduleWorkerOne
import app.feed.adapter.FragmentState
import app.feed.adapter.FragmentTabAdapter
import app.ui.dialog.OptionsDialog
import app.util.KeyboardUtil
import app.util.LayoutUtil
import app.feed.menu.RevealImageView
import com.talribex.instaclip.ui.view.anim.CurveInterpolator
import app.data.ads.CallbackInvoker
import app.data.ads.FirstRunLambda
import app.data.ads.FontUtils
import app.data.ads.ThemeColors
import app.data.ads.UiHelper
import app.data.ads.AdHelper
import app.download.parcel.ItemEntry
import com.google.android.material.snackbar.Snackbar
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import app.coroutine.BannedUsersFragment
import app.coroutine.BasePostActivity
import app.coroutine.ChatFragment
import app.coroutine.MainActivityAnimatorListener
import app.coroutine.MainActivityReceiver
import app.coroutine.MainFragment
import app.coroutine.MainInsetsListener
import app.coroutine.NotificationTabsFragment
import app.coroutine.PostFeedFragment
import app.feed.player.PlayerCache
import app.coroutine.PostFragment
import app.coroutine.ScheduleAction
import app.coroutine.SetDataCoroutine
import app.coroutine.ProfileFragment
import app.coroutine.SearchFragment
import app.coroutine.ToolsFragment
import app.coroutine.UserSendFragment
import app.coroutine.UserTabsFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class MainActivity : BasePostActivity() {
    /**
     * Static forwarders to instance methods, so callers holding only a MainActivity reference,
     * such as posted runnables and listener objects, can reach them.
     */
    companion object {
        @JvmStatic
        fun refreshNotificationsOnUi(
            activity: MainActivity,
            first: Boolean,
            second: Boolean
        ) {
            activity.refreshNotifications(first, second)
        }

        @JvmStatic
        fun dismissExitDialog(activity: MainActivity) {
            activity.finish()
        }

        /**
         * A false flag sends request 2 with no extra ids; a true flag refreshes the chat badge
         * only. onCommentsLoaded passes the negation of isFromLastItem here.
         */
        @JvmStatic
        fun handleDeepLinkResult(
            activity: MainActivity,
            flag: Boolean
        ) {
            if (!flag) {
                activity.requestWithIds(2, 0, 0, null, null, null, true)

            } else {
                activity.refreshNotifications(true, false)
            }
        }

        @JvmStatic
        fun startLoadingOnUi(activity: MainActivity, flag: Boolean) {
            activity.startLoading(flag)
        }

        @JvmStatic
        fun showFeedFragmentOnUi(
            activity: MainActivity, first: Boolean, second: Boolean
        ) {
            activity.showFeedFragment(first, second)
        }

        @JvmStatic
        fun  switchTabOnUi(
            activity: MainActivity, position: Int, first: Boolean, flags: Int
        ) {
            // Bit 2 of flags forces the tab-bar selection off. With flags 2, switchTab gets false
            // whatever first is; with flags 0, first passes through unchanged.
            val move1 = flags and 2

            val move2 = if (move1 == 0) {
                first
            } else {
                false
            }

            activity.switchTab(
                position, move2
            )
        }
        @JvmStatic
        fun openNavItemOnUi(
            activity: MainActivity, navItem: ConfigOptions, second: Boolean, flags: Int
        ) {
            // Same bit-2 rule as switchTabOnUi: onBusItem passes flags 2, so the delayed
            // openNavItem call always runs with clearOnly false.
            val last = flags and 2

            val lastItem = if (last == 0) {
                second
            } else {
                false
            }

            activity.openNavItem(
                navItem, lastItem
            )
        }
    }
    /**
     * True for two seconds after the first back press; a second press inside that window finishes
     * the activity.
     */
    var backPressedOnce = false
    /**
     * Created on the first back press and cleared by exitRunnable or onDestroy, so at most one
     * exit timer is pending.
     */
    var exitHandler: Handler? = null
    var exitRunnable: Runnable? = null
    /**
     * Created in onCreate, registered in onResume for three actions and unregistered in onPause;
     * onDestroy drops it.
     */
    var mainReceiver: BroadcastReceiver? = null
    var coroutineJob: Job? = null
    var feedContainer: FrameLayout? = null
    var rootContainer: FrameLayout? = null
    var contentContainer: CoordinatorLayout? = null
    /**
     * Assigned in onCreate right after setContentView; switchTab and createSnackbar read it, so
     * they must not run before onCreate.
     */
    lateinit var bottomContainer: LinearLayout
    /**
     * switchTab, onLoadingChanged and the rest of the tab code dereference this with !!, so it has
     * to be set before those run.
     */
    var bottomTabs: AHBottomNavigation? = null
    /**
     * Non-null from a fresh-start onCreate until the feed's next layout after onLoadingChanged;
     * onLoadingChanged returns at once when it is null, so its work runs once per splash.
     */
    var splashView: RevealImageView? = null
    var splashShown = false
    /**
     * The running circular reveal; onBackPressed shows no exit dialogs while it runs, and onPause,
     * onDestroy, hideSplash and onLoadingChanged cancel it.
     */
    var revealAnimator: Animator? = null
    /**
     * The snackbar view currently shown, set by createSnackbar and cleared when that snackbar is
     * dismissed.
     */
    var snackbarView: View? = null
    var pendingRefresh = false
    /**
     * 3 when the launch intent asks for the notifications tab, otherwise 0; a nonzero value makes
     * onLoadingChanged select tab 3 and skip the feed load.
     */
    var startTab: Byte = 0
    /**
     * Window insets in pixels: top feeds applyTopInset, bottom feeds the snackbar margin in
     * createSnackbar.
     */
    var contentInsets: Rect = Rect()
    /** Set by the start-up work on a first run: IntroActivity opens instead of the feed. */
    var hasSeenIntro = false
    /** The background poll of chats and notifications (ScheduleAction); one at a time. */
    var syncJob: Job? = null

    /**
     * Builds root FrameLayout > CoordinatorLayout > (feed container, bottom bar) in code, then
     * either restores the saved tab or starts the splash and the start-up work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rootId = R.id.root
        val feedId = R.id.feedContainer
        val rootView = FrameLayout(this)

        rootView.id = rootId
        rootView.setBackgroundColor(ThemeColors.getBackgroundColor(this))
        // -1 is MATCH_PARENT on both axes; the same holds for the CoordinatorLayout and the feed
        // container below.
        rootView.layoutParams = FrameLayout.LayoutParams(
            -1,
            -1
        )

        val root = CoordinatorLayout(
            this,
            null as AttributeSet?
        )

        root.id = R.id.content
        root.layoutParams = FrameLayout.LayoutParams(
            -1,
            -1
        )

        val inflatedFeedContainer = FrameLayout(this)

        inflatedFeedContainer.id = feedId
        inflatedFeedContainer.layoutParams = CoordinatorLayout.LayoutParams(
            -1,
            -1
        )

        val bottomInflatedContainer = LinearLayout(this)

        bottomInflatedContainer.id = R.id.bottomContainer;

        // Full width (-1) and WRAP_CONTENT height (-2) for the bottom bar.
        val bottomContainerParam =
            CoordinatorLayout.LayoutParams(
                -1,
                -2
            )

        // 80 is Gravity.BOTTOM, which pins the bar to the bottom edge of the CoordinatorLayout.
        bottomContainerParam.gravity = 80

        // Elevation and outline providers exist only from API 21, so older devices get a flat bar
        // with no margin or padding changes.
        if (Build.VERSION.SDK_INT >= 21) {
            val twoDp = ScreenUtils.dpToPx(2)

            bottomContainerParam.setMargins(0, 0, 0, -twoDp)
            // An 8 dp elevation with the view bounds as outline makes the bar cast a shadow onto
            // the feed above it.
            bottomInflatedContainer.elevation = ScreenUtils.dpToPx(8)
                .toFloat();
            bottomInflatedContainer.outlineProvider = ViewOutlineProvider.BOUNDS;
            bottomInflatedContainer.setPadding(0, twoDp, 0, 0)
        }
        bottomInflatedContainer.layoutParams = bottomContainerParam
        // 1 is LinearLayout.VERTICAL; with clipToPadding off, children may draw into the 2 dp top
        // padding.
        bottomInflatedContainer.orientation = 1
        bottomInflatedContainer.setClipToPadding(false)
        // The feed container is added before the bottom bar, so the bar is drawn over the feed.
        rootView.addView(root.also { it.addView(inflatedFeedContainer) }
            .apply { addView(bottomInflatedContainer) })

        // The reveal splash only runs on a fresh start
        val showErrorOnCrashMode = savedInstanceState == null &&
                UiHelper.isLollipopOrLater() && !App.instance.debugMode

        // The ids set above let findViewById return the views just built, so each id must stay
        // unique in this tree.
        setContentView(rootView)
        this.rootContainer = this.findViewById(rootId)
        this.feedContainer = this.findViewById(feedId)
        this.contentContainer = this.findViewById(R.id.content)
        this.bottomContainer = this.findViewById(R.id.bottomContainer)

        this.mainReceiver = MainActivityReceiver(this)

        // Restore path: taken only when the bundle holds the FragmentState parcel under "AC" and
        // the view model reports loading; anything else falls to the fresh-start path with the
        // splash.
        if (savedInstanceState != null && savedInstanceState
                .containsKey("AC") && this.viewModel.loading
        ) {
            if (Build.VERSION.SDK_INT >= 21) {
                // No splash here, so the insets listener is installed at once instead of in
                // onLoadingChanged.
                ViewCompat.setOnApplyWindowInsetsListener(
                    this.rootContainer!!,
                    MainInsetsListener(this)
                )
            }

            this.handleWindowBackground()

            App.instance.adsEnabled = true

            this.splashShown = false
            this.onRestoreInstanceState(savedInstanceState)


            // The restore variant of the start-up work: both flags are false, unlike startLoading,
            // which passes true and restartRequired.
            launch {
                SetDataCoroutine(this@MainActivity, false, false)()
            }

            val fState =
                savedInstanceState.getParcelable<FragmentState>("AC")

            // The !! throws if the key holds no FragmentState.
            val pos = fState!!.position

            val fragment: Fragment

            // Tab position to fragment type; switchTab uses the same table, so both must change
            // together.
            when (pos.toInt()) {
                1 -> fragment = UserTabsFragment()
                2 -> fragment = ToolsFragment()
                3 -> fragment = NotificationTabsFragment()
                4 -> fragment = ProfileFragment()
                else -> fragment = MainFragment()
            }

            val fTransation = supportFragmentManager.beginTransaction()

            // A restored non-feed tab still needs a MainFragment, because getFeedFragment and
            // getFeedFragment2 cast findFragment(0) to one; it is added hidden behind the restored
            // tab.
            if (fragment !is MainFragment) {
                val mainFragment = MainFragment()
                this.savedState.fragments.add(mainFragment)
                fTransation.add(R.id.feedContainer, mainFragment)
                fTransation.hide(mainFragment)
            }

            fTransation.add(R.id.feedContainer, fragment)
            fTransation.show(fragment)
            fTransation.commit()
            // The fragment is recorded for its tab before position is set, so savedState already
            // matches the committed transaction.
            this.savedState.setFragment(pos.toInt(), fragment)
            this.savedState.position = pos

            // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, available from API 23: it is cleared under
            // the dark theme (light icons) and set otherwise (dark icons).
            if (Build.VERSION.SDK_INT >= 23) {
                window.decorView.systemUiVisibility =
                    if (App.instance.darkTheme) {
                        window.decorView.systemUiVisibility and 8192.inv()
                    } else {
                        window.decorView.systemUiVisibility or 8192
                    }
            }
        } else {
            // Fresh-start path: the intent's boolean extra decides whether start-up lands on tab 3
            // or on the feed.
            if (intent != null && intent.getBooleanExtra("AA", false)) {
                startTab = 3
            } else {
                startTab = 0
            }
            val sView = RevealImageView(this)

            sView.layoutParams = FrameLayout.LayoutParams(
                -1,
                -1
            )
            sView.setBackgroundResource(R.drawable.background_splash)
            splashView = sView

            (rootContainer as FrameLayout).addView(sView)
            // The window background gets the same drawable, so the screen shows the splash image
            // before and behind the view.
            window.setBackgroundDrawableResource(R.drawable.background_splash)

            // With debugMode set to true just below, a later fresh start in the same process no
            // longer meets the showErrorOnCrashMode condition, so the reveal runs at most once per
            // process.
            if (showErrorOnCrashMode) {
                App.instance.debugMode = true
                handleWindowBackground()

                if (Build.VERSION.SDK_INT >= 21) {
                    // 0 makes the status bar fully transparent while the reveal runs.
                    window?.statusBarColor = 0
                }
                splashShown = true

                // Runs after the first layout, because left, right, top, bottom and height are all
                // zero before it.
                LayoutUtil.onceOnGlobalLayout(
                    splashView!!
                ) {
                    val sView = splashView!!

                    val xCenter = (sView.left + sView.right) / 2f
                    val yCenter = (sView.top + sView.bottom) / 2f
                    // The start radius is 1.05 times the height, which covers the whole view on a
                    // portrait screen. The end radius is layer 1's intrinsic width divided by 1.2,
                    // for example 240 px gives 200 px, so the circle shrinks around that layer.
                    // The background must be a LayerDrawable with at least two layers, or the cast
                    // or getDrawable(1) fails.
                    val sRadius = sView.height * 1.05F

                    val background = sView.background
                            as LayerDrawable

                    val eRadius =
                        background.getDrawable(1)
                            .intrinsicWidth / 1.2F

                    val anim =
                        ViewAnimationUtils.createCircularReveal(
                            sView, xCenter.toInt(),
                            yCenter.toInt(), sRadius, eRadius
                        )

                    // 14 s is far longer than the reveal is normally shown; hideSplash or
                    // onLoadingChanged cancel it when loading ends, and the identity lambda keeps
                    // the progress linear.
                    anim.duration = 14000L
                    anim.interpolator =
                        CurveInterpolator { fraction: Float -> fraction }
                    anim.addListener(MainActivityAnimatorListener(this))
                    anim.start()
                    revealAnimator = anim
                }
            } else {
                // Non-reveal start: the status bar takes the primary colour and the splash stays
                // static until onLoadingChanged removes it.
                if (Build.VERSION.SDK_INT >= 21) {
                    window.statusBarColor =
                        ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                        )
                }

                this.handleWindowBackground()

                this.splashShown = false

                this.startLoading(false)

            }
        }
    }


    /**
     * Re-enables ads and launches the full start-up coroutine; restartRequired is passed through
     * as its third argument.
     */
    fun startLoading(
        restartRequired: Boolean
    ) {
        App.instance.adsEnabled = true

        launch {
            SetDataCoroutine(this@MainActivity, true, restartRequired)()
        }
    }


    /** Builds the session store (Hawk, behind ConfigStore) before the start-up work reads it. */
    fun initStorage() {
        getSessionManager()
    }

    /**
     * Ends the reveal once the start-up work is done. While it still runs (animating) it goes on
     * until the feed's first layout removes the splash (onLoadingChanged); otherwise it is stopped,
     * and with animate the splash fades out.
     */
    fun hideSplash(animate: Boolean, animating: Boolean) {
        if (animating) {
            return
        }
        // Animator.cancel also delivers cancel and end events to the attached
        // MainActivityAnimatorListener; the splash view itself stays attached until
        // onLoadingChanged removes it.
        revealAnimator?.cancel()
        if (animate) {
            splashView?.animate()?.alpha(0.0f)?.setDuration(300L)?.start()
        }
    }

    /** Sends the push token to the server (request 7) unless it is the one already stored. */
    fun registerPushToken(token: String) {
        // A null stored token counts as different, so the first token is always sent.
        val stored = getSessionManager().session.pushToken
        if (stored == null || stored != token) {
            getRequest(7, 0, token, null, null, null, null, false, true, null, true)
        }
    }

    /**
     * Puts the home feed in place after the start-up work: its fragment is added (shown, or kept
     * hidden behind the current tab) unless one exists already.
     */
    fun updateViews(showFeed: Boolean, hidden: Boolean) {
        if (showFeed && savedState.findFragment(0) == null) {
            showFeedFragment(false, hidden)
        }
    }

    /**
     * Marks the tabs' unread state for loading: the prefs-driven refresh then runs when the
     * feed's first layout removes the splash (onLoadingChanged).
     */
    fun loadData() {
        // Sets the App-wide flag that onStart and onLoadingChanged check; refreshNotifications
        // clears it again.
        App.instance.hasSeenIntro = true
    }

    /** Polls chats and notifications in the background while the user is logged in. */
    suspend fun syncData() {
        ScheduleAction(this).execute()
    }

    /**
     * Updates the unread indicators for chats and alerts: the tab-3 fragment when that tab is
     * open, otherwise the bottom-bar badge; then refreshes or resets the notifications fragment.
     */
    fun refreshNotifications(
        forChat: Boolean, forAlert: Boolean
    ) {
        // Cleared on every call, so onStart does not repeat the prefs-driven refresh until
        // loadData sets the flag again.
        App.instance.hasSeenIntro = false
        var forChat = forChat
        var forAlert = forAlert

        // With neither flag given, the flags come from prefs "A1" (0 is MODE_PRIVATE) as the
        // negation of stored booleans that default to true. With nothing stored both stay false; a
        // stored false under "AG" turns forChat on.
        if (!forChat && !forAlert) {
            val prefs = this.applicationContext.getSharedPreferences("A1", 0)
            forChat = !prefs.getBoolean("AG", true)
            forAlert = !prefs.getBoolean("AM", true)
        }

        if (forChat || forAlert) {
            if (this.savedState.position == 3.toByte()) {
                val frag =
                    savedState.findFragment(3)
                if (frag is NotificationTabsFragment) {
                    frag.updateVisibility(true, forChat, forAlert)
                }
            } else {
                // Off the notifications tab, the badge on item 3 is labelled as a message when
                // forChat is set, otherwise as a notification.
                this.showBottomNotice(true, forChat)
            }
        }
        val frag =
            savedState.findFragment(3)
        if (frag is NotificationTabsFragment) {
            // Without the chat flag, handleBackPress runs first. An alert-only refresh stops there;
            // otherwise, including when neither flag ends up set, the first page is reloaded.
            if (!forChat) {
                frag.handleBackPress()
                if (forAlert) {
                    return
                }
            }
            frag.refreshFirstPage()
        }
    }

    /**
     * With newFragment false, a new MainFragment is always added, shown or hidden, and position
     * becomes 0. With newFragment true, nothing happens unless a feed fragment exists; then
     * savedState.currentFragment is shown.
     */
    fun showFeedFragment(
        newFragment: Boolean, detach: Boolean
    ) {

        if (!newFragment) {
            val mainFrag = MainFragment()
            this.savedState.fragments.add(mainFrag)

            val fTransaction = this.supportFragmentManager.beginTransaction()
            fTransaction.add(R.id.feedContainer, mainFrag)
            if (detach) {
                fTransaction.hide(mainFrag)
            } else {
                fTransaction.show(mainFrag)
            }
            fTransaction.commit()
            this.savedState.position = 0
            return
        }

        savedState.findFragment(0) ?: return

        val fTransation = this.supportFragmentManager.beginTransaction()
        fTransation.show(savedState.currentFragment)
        fTransation.commit()
    }

    /**
     * Reselecting the current tab only resets it; otherwise the old fragment is hidden and the
     * target is shown, or created and added on its first visit.
     */
    fun switchTab(position: Int, selectTab: Boolean) {
        if (this.savedState.position == position.toByte()) {
            // Reselecting the feed: on pager page 1 it goes back to page 0, otherwise the list
            // scrolls to the top.
            if (position == 0) {
                val frag = getFeedFragment2()
                if (frag.viewPager.currentItem == 1) {
                    frag.viewPager.currentItem = 0
                } else if (position == 0) {
                    val lManager = getFeedFragment().getLayoutManager()

                    lManager?.scrollToPosition(0)
                }
            } else if (position == 1) {
                // Reselecting tab 1 pops every back-stack entry at once.
                supportFragmentManager.popBackStackImmediate(
                    null, FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }

            return
        } else if (savedState.position == 0.toByte()) {
            // Leaving the feed stops its scroll listener and pauses playback; coming back to the
            // feed resumes the player.
            getFeedFragment().scrollListener.dismiss()
            getAdapter().pausePlaying()
        } else if (position == 0) {
            getAdapter().resumePlayer()

        }

        // The bar may have been slid away by a translation; it slides back to 0 over 500 ms on any
        // tab change.
        if (bottomContainer!!.translationY != 0F) {
            val animator = ObjectAnimator.ofFloat(
                bottomContainer, View.TRANSLATION_Y, 0F
            )
            animator.duration = 500L
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        }

        val fManager = supportFragmentManager
        val fTransaction = fManager.beginTransaction()
        var fragment = savedState.findFragment(position)
        if (selectTab) {
            this.bottomTabs!!.setCurrentItem(position)
        }

        // Leaving tab 1 also clears the back stack; this pop is posted, unlike the immediate one
        // used for reselection.
        if (savedState.position.toInt() == 1) {
            fManager.popBackStack(
                null, FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

        // The same position-to-type table as onCreate; the new fragment is registered in
        // savedState before the transaction adds it.
        if (fragment == null) {
            fragment = when (position) {
                1 -> UserTabsFragment()
                2 -> ToolsFragment()
                3 -> NotificationTabsFragment()
                4 -> ProfileFragment()
                else -> MainFragment()
            }

            this.savedState.setFragment(position, fragment)
            fTransaction.hide(savedState.currentFragment)
            fTransaction.add(R.id.feedContainer, fragment)
            val device = Build.DEVICE
        } else {
            fTransaction.hide(savedState.currentFragment)
            fTransaction.show(fragment)
        }

        // Remember the feed tab so back can return to it
        if (position != 0 && savedState.position.toInt() == 0) {
            this.savedState.run {
                // Only the latest entry survives: 0 is inserted at the front and any older entry
                // is removed, so tags holds at most one value, always the feed. For example, feed
                // to tab 2 gives [0]; tab 2 to tab 3 leaves it as is; back then returns to the
                // feed.
                tags.add(0, this.position.toInt())
                if (tags.size > 1) {
                    tags.removeAt(tags.size - 1)
                }
            }
        }
        fTransaction.commit()
        // position changes only after commit, so the hide calls above still target the fragment
        // being left.
        savedState.position = position.toByte()

        // The table puts a NotificationTabsFragment at 3; opening it marks its items seen and
        // clears the bottom badge.
        if (position == 3) {
            val frag = fragment as NotificationTabsFragment
            frag.markAmSeen()
            showBottomNotice(false, true)
        }
    }
    /**
     * Applies a navigation choice to the feed. It changes anything only when the choice's mode or
     * level differ from the current filter; otherwise, or when the feed fragment has no context,
     * it just scrolls to the top.
     */
    fun openNavItem(navItem: ConfigOptions, clearOnly: Boolean) {
        val detail = navItem.extra
        if (detail != null) {
            this.viewModel.filter.detail = detail
        }
        // A mode of 0 keeps the current filter phase, so only the level is compared below.
        if (navItem.mode.toInt() == 0) {
            navItem.mode = this.viewModel.filter.phase
        }
        if (this.getFeedFragment().context != null) {
            val current = this.viewModel.filter
            if (navItem.mode != current.phase || current.mode != navItem.level) {
                // Pending requests are cancelled and the list is emptied before any reload.
                // clearOnly stops here, which onBusItem uses for its immediate first call.
                this.cancelNetworkJobs()
                this.getAdapter().clearItems(false)

                if (clearOnly) {
                    return
                }
                if (navItem.label != null) {
                    val mainFrag = this.getFeedFragment2()
                    val title = navItem.label
                    mainFrag.toolbarTitle.text = title
                    mainFrag.viewModel.query = title
                }

                val adapter = getAdapter()
                val playingPosition = adapter.playingPosition

                // -1 means nothing is playing; otherwise that row is rebound with payload 2.
                if (playingPosition != -1) {
                    adapter.notifyItemChanged(playingPosition, 2)
                }
                // Flags are derived from navItem.mode. Type 95 turns off user, actions, menu and
                // follow. Types 86, 84 and 78 hide the user and the follow button and mark the
                // list finished (see cleared.finished). Type 96 sets n = 1, which also suppresses
                // follow.
                val loggedIn = navItem.mode != 95.toByte()
                val n = if (navItem.mode == 96.toByte()) 1 else 0
                val type = navItem.mode
                val otherForYou = type == 86.toByte() || type == 84.toByte() ||
                        type == 78.toByte()

                val flagsParcel = FlagsParcel()

                flagsParcel.autoStart = navItem.mode == 86.toByte()

                flagsParcel.deleted = !loggedIn || otherForYou

                flagsParcel.showSortHeader = navItem.muted


                flagsParcel.shared = navItem.level == 6.toByte()

                flagsParcel.lockedFlag = loggedIn

                flagsParcel.visible = loggedIn
                flagsParcel.enabled = loggedIn

                // allCategories is false only when loggedIn, not otherForYou, and n is 0. Mode 95
                // gives loggedIn false, so allCategories is true and following is false.
                flagsParcel.allCategories = !((loggedIn && !otherForYou) && n == 0)

                // following is set only when allCategories is false and the level equals
                // Modes.defaultMode; a null defaultMode keeps it false.
                flagsParcel.following = if (!flagsParcel.allCategories) {
                    val defaultMode = Modes.defaultMode
                    defaultMode != null && navItem.level == defaultMode
                } else {
                    false
                }
                viewModel.settings = flagsParcel

                val parcel = this.viewModel.filter

                parcel.elapsed = 0

                // cancelled starts from muted; the n-or-100 branch below resets it to false.
                parcel.cancelled = navItem.muted

                // For mode 96 or 100: a level equal to hiddenMode turns the mode into 85. For mode
                // 100, a level equal to followingMode turns it into 24. Otherwise a level equal to
                // defaultMode or 10 is rewritten: mode 100 takes fallbackMode (the !! throws if it
                // is null), and mode 96 takes 10 only when the level is 0 and the filter is at
                // phase 96, mode 1, else 1. So mode 96 at level 10 becomes level 1.
                if (n != 0 || navItem.mode == 100.toByte()) {
                    val hiddenMode = Modes.hiddenMode
                    if (hiddenMode == null || navItem.level != hiddenMode) {
                        var switched = false
                        if (n == 0) {
                            val followingMode = Modes.followingMode
                            if (followingMode != null && navItem.level == followingMode) {
                                navItem.mode = 24
                                navItem.level = followingMode
                                switched = true
                            }
                        }
                        if (!switched) {
                            val defaultMode = Modes.defaultMode
                            if (defaultMode != null && navItem.level == defaultMode
                                || navItem.level == 10.toByte()) {

                                navItem.level = when {
                                    n == 0 -> Modes.fallbackMode!!
                                    else -> {
                                        val state = this.viewModel.filter
                                        when {
                                            navItem.level == 0.toByte()
                                                    && state.phase == 96.toByte()
                                                    && state.mode == 1.toByte() -> 10.toByte()
                                            else -> 1.toByte()
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        navItem.mode = 85
                    }

                    this.viewModel.filter.cancelled = false
                }

                // The possibly rewritten mode and level are committed to the filter here: level
                // becomes filter.mode and mode becomes filter.phase.
                val cleared = this.viewModel.filter
                cleared.failed = false
                cleared.mode = navItem.level
                cleared.finished = otherForYou
                cleared.updateRetry(true)
                cleared.phase = navItem.mode
                val phase = cleared.phase
                // Level 0 reloads at once with no detail; any other level gets a sort header when
                // showSortHeader is set and reloads further down.
                if (navItem.level == 0.toByte()) {
                    adapter.reloadPosts(0, phase, null)
                } else if (flagsParcel.showSortHeader) {
                    adapter.addSortHeader()
                }
                val sortable = flagsParcel.showSortHeader
                adapter.alternateAd = !adapter.alternateAd
                // The upper bound of nextInt is exclusive, so the offset is 1 or 2 without a sort
                // header and always 2 with one.
                adapter.adOffset = Random.nextInt(if (!sortable) 1 else 2, 3)
                val newType = navItem.mode
                // A full reload needs level 0 with no retries yet, and either muted or one of
                // modes 11, 10 or 88.
                val reload = (navItem.muted || newType == 11.toByte() || newType == 10.toByte() ||
                        newType == 88.toByte()) && (navItem.level == 0.toByte() && this.viewModel.filter.retryCount.toInt() == 0)
                this.getFeedFragment().resetPositions()
                // With repeat set, loadFeed takes over and the later reload is skipped; otherwise
                // the refresh spinner stops and only a nonzero level reloads, with the filter's
                // detail.
                if (navItem.repeat) {
                    this.loadFeed(reload, false, null, false)
                    return
                }
                this.getRefreshLayout().isRefreshing = false
                if (navItem.level != 0.toByte()) adapter.reloadPosts(0, phase, this.viewModel.filter.detail)
                return
            }
        }
        this.getFeedFragment().getLayoutManager()?.scrollToPosition(0)
    }

    /**
     * Opens a PostFragment over the whole root, above the tabs and bottom bar, tagged "A7" and put
     * on the back stack, so back removes it.
     */
    fun openDetailFragment(entry: RequestParams?, loadQueue: Boolean) {
        val manager: FragmentManager
        val fTransaction: FragmentTransaction
        val postFragment: PostFragment

        postFragment = PostFragment()
        postFragment.arguments = Bundle().apply {
            putParcelable("p", entry)
            putBoolean("i", loadQueue)
        }
        manager = this.supportFragmentManager
        fTransaction = manager.beginTransaction()
        fTransaction.add(R.id.root, postFragment as Fragment, "A7")
        fTransaction.setCustomAnimations(
            R.anim.enter_from_right, 0
        )
        fTransaction.show(postFragment as Fragment)
        fTransaction.addToBackStack(null)
        fTransaction.commit()
    }

    /**
     * Ends the splash once start-up loading is done; the null check makes any later call a no-op.
     */
    override fun onLoadingChanged(flag: Boolean) {
        if (this.splashView == null) {
            return
        }
        // A start on tab 3 selects that item in the bottom bar.
        if (startTab != 0.toByte()) {
            this.bottomTabs!!.setCurrentItem(3)
        }
        this.revealAnimator?.cancel()

        if (Build.VERSION.SDK_INT >= 21) {
            // The insets listener is installed only now, after the splash, on the fresh-start
            // path.
            ViewCompat.setOnApplyWindowInsetsListener(
                this.rootContainer!!, MainInsetsListener(this)
            )
        }
        // Status bar colour: grey_900 under the dark theme; white from API 23, where the
        // light-status-bar flag gives dark icons; colorPrimaryDark below that, where icons stay
        // light.
        val n = if (App.instance.darkTheme) {
            R.color.grey_900
        } else if (Build.VERSION.SDK_INT >= 23) {
            R.color.white
        } else {
            R.color.colorPrimaryDark
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = ContextCompat.getColor(
                this, n
            )
        }

        // Removal waits for the feed container's next layout; meanwhile alpha 0 hides the splash
        // at once.
        LayoutUtil.onceOnGlobalLayout(
            this.feedContainer!!
        ) {
            this.rootContainer!!.removeView(this.splashView)
            this.splashView = null
        }
        this.splashView?.alpha = 0.0f

        this.bottomTabs!!.visibility = View.VISIBLE

        this.revealAnimator = null
        // Set by loadData during start-up; refreshNotifications reads the unread prefs and then
        // clears the flag.
        if (App.instance.hasSeenIntro) {
            this.refreshNotifications(false, false)
        }
        // The feed loads only when start-up lands on it; a start on tab 3 skips it.
        if (this.startTab == 0.toByte()) {
            this.loadFeed(true, false, null, false)
        }
        // Two start-up hooks called here were dropped: their targets are missing.
    }

    /**
     * The base class gets the first chance; true means the item was handled here or there.
     */
    override fun onBusItem(item: TaggedValue): Boolean {
        if (super.onBusItem(item)) {
            return true
        }

        when (item.tag) {
            1 -> {
                // Tag 1: the pager goes to page 0 and the list is cleared at once, then the full
                // openNavItem runs 110 ms later through a runnable posted on the feed container.
                val fragment = getFeedFragment2()
                fragment.viewPager.setCurrentItem(0, true)
                this.openNavItem(item.value as ConfigOptions, true)

                object : Runnable {
                    override fun run() {
                        openNavItemOnUi(
                            this@MainActivity, item.value as ConfigOptions, false, 2
                        )
                    }
                }.also { feedContainer!!.postDelayed(it, 110L) }
            }
            16 -> {
                // Tag 16: the keyboard is hidden and a SearchFragment for the given string opens
                // over the root, tagged "A9" and put on the back stack.
                KeyboardUtil.hideKeyboard(this)
                val fragmentSearch = SearchFragment()
                fragmentSearch.arguments = Bundle().apply {
                    this.putString("sk", item.value as String)
                }
                val fTransation = supportFragmentManager.beginTransaction()
                fTransation.add(R.id.root, fragmentSearch, "A9")
                fTransation.setCustomAnimations(R.anim.enter_from_right, 0)
                fTransation.show(fragmentSearch)
                fTransation.addToBackStack(null)
                fTransation.commit()
            }
            else -> return false
        }
        return true
    }


    /**
     * Back handling in order: pop every overlay on the back stack; else return to the feed if tags
     * holds it; else, with no reveal running and the activity resumed, show an exit or rating
     * dialog; else press twice within 2 s to exit.
     */
    override fun onBackPressed() {
        if (!this.supportFragmentManager.popBackStackImmediate(
                null, FragmentManager.POP_BACK_STACK_INCLUSIVE
            )) {
            val state = this.savedState
            // Takes and removes the remembered tab, so each entry is used at most once; an empty
            // list gives -1, which is skipped.
            val loading = if (state == null) null else {
                var previous = -1
                if (state.tags.size > 0) {
                    previous = state.tags[0]
                    state.tags.removeAt(0)
                }
                previous
            }

            if (loading != null && loading >= 0) {
                val position = this.savedState.position
                if (loading != position.toInt()) {
                    this.switchTab(loading, true)
                    return
                }
            }

            val animator = revealAnimator
            if ((animator == null || !animator.isRunning) && resumed) {
                val downloadQueue = this.downloadQueue
                val downloading = downloadQueue != null && downloadQueue.isDownloading()
                var shown = false

                // Each dialog's confirm path ends in dismissExitDialog, which finishes the
                // activity.
                val exit: (Unit) -> Unit = { dismissExitDialog(this) }

                if (downloading) {
                    OptionsDialog(
                        this,
                        getString(R.string.exit),
                        getString(R.string.file_is_downloading),
                        arrayOf(getString(R.string.confirm), getString(R.string.cancel)),
                        { CallbackInvoker(exit).invoke(it) },
                        colors = intArrayOf(ThemeColors.getAccentColor(this))
                    ).show()
                    shown = true
                } else if (!App.instance.premiumActive) {
                    val preferences = this.getSharedPreferences("Main", 0)
                    // The rating prompt appears only for non-premium users whose "num1" count in
                    // prefs "Main" is above 10.
                    if (preferences.getInt("num1", 0) > 10) {
                        OptionsDialog(
                            this, getString(
                                R.string.exit,
                            ), getString(R.string.rate_app_desc), arrayOf(
                                getString(
                                    R.string.rate_app_pos
                                ), getString(R.string.rate_app_neg), getString(R.string.cancel)
                            ), { FirstRunLambda(this, preferences, exit).invoke(it) }, colors = intArrayOf(
                                ContextCompat.getColor(
                                    this,
                                    R.color.colorPrimary
                                )
                            )
                        ).show()
                        shown = true
                    }
                }

                if (shown) {
                    return
                }
            }

            if (this.backPressedOnce) {
                this.finish()
                return
            }
            this.backPressedOnce = true

            if (this.exitHandler == null) {
                // Handler() binds to the current thread's looper, which here is the main thread.
                this.exitHandler = Handler()
            }

            this.exitRunnable = Runnable()
            {
                this.backPressedOnce = false
                this.exitHandler = null
                this.exitRunnable = null
            }

            UiHelper.showToast(
                this.applicationContext,
                this.getString(R.string.exit_msg_1)
            )


            // After 2000 ms the runnable resets backPressedOnce and drops the handler and itself.
            this.exitHandler!!.postDelayed(this.exitRunnable!!, 2000L)
        }
    }

    /**
     * Teardown turns ads off, stops the reveal, cancels calls tagged "main" and any pending exit
     * timer, and releases the player cache.
     */
    override fun onDestroy() {
        App.instance.adsEnabled = false

        if (this.revealAnimator != null) {
            this.revealAnimator?.cancel()
        }
        this.mainReceiver = null

        App.instance.cancelCallsByTag("main")

        super.onDestroy()

        val runnable = this.exitRunnable
        if (runnable != null) {
            this.exitHandler?.removeCallbacks(runnable)
            this.exitHandler = null
            this.exitRunnable = null
        }

        if (PlayerCache.instance != null) {
            PlayerCache.instance!!.cache?.release()
            PlayerCache.instance = null
        }

        // When the view model is not ready, the log table is checked for a tp=2, td=1 row with a
        // non-empty ext. An empty cursor makes moveToFirst return false, so nothing is scheduled.
        if (!this.ready) {
            var inserted = false
            val database1 = PostDatabase.instance
            if (database1 != null) {
                val cursor =
                    database1.readableDatabase.rawQuery(
                        "SELECT ext FROM log WHERE tp=2 AND td = 1",
                        null
                    )
                if (cursor != null) {
                    inserted = cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))
                    cursor.close()
                }
                if (inserted) {
                    val applicationContext = this.applicationContext
                    val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                    // One-time work that needs a connection, backs off linearly from 10 s, and,
                    // being unique under "HWMRK" with REPLACE, supersedes any pending copy.
                    val request = OneTimeWorkRequest.Builder(ScheduleWorkerOne::class.java)
                        .setInputData(Data.Builder().build())
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.MILLISECONDS)
                        .build()
                    try {
                        WorkManager.getInstance(applicationContext)
                            .beginUniqueWork("HWMRK", ExistingWorkPolicy.REPLACE, request)
                            .enqueue()
                    } catch (ex: IllegalStateException) {
                        // The IllegalStateException is rethrown on API 21 and up and ignored only
                        // on older devices.
                        if (Build.VERSION.SDK_INT >= 21) {
                            throw ex
                        }
                    }
                }
            }
            // Both database singletons are closed and cleared after the log query above, which
            // still needs PostDatabase open.
            if (ChatDatabase.instance != null) {
                ChatDatabase.instance?.close()
                ChatDatabase.instance = null
            }
            if (PostDatabase.instance != null) {
                PostDatabase.instance?.close()
                PostDatabase.instance = null
            }
        }
    }

    /**
     * The parent argument is not used: the snackbar is always anchored to contentContainer.
     */
    override fun createSnackbar(
        s1: String?, flag: Boolean, flag2: Boolean,
        s: String?, parent: View, callback: View.OnClickListener?
    ): Snackbar {
        val snackbar =
            super.createSnackbar(s1, flag, flag2, s, this.contentContainer!!, callback)
        val view = snackbar.view
        this.snackbarView = view
        view.alpha = 0.8f
        val margin = ScreenUtils.dpToPx(8)
        // The bottom margin is 1.1 times the bar height, minus its slide-away translation, plus
        // the bottom inset, with a floor of the inset plus 8 dp. For example, height 150,
        // translation 0 and inset 48 give 213; with the bar slid down by 150 the result is 63,
        // raised to 72 when 8 dp is 24 px.
        var dpToPx = (this.bottomContainer!!.height * 1.1 - this.bottomContainer!!
            .translationY + this.contentInsets.bottom).toInt()
        if (dpToPx <= this.contentInsets.bottom + margin) {
            dpToPx = this.contentInsets.bottom + margin
        }
        (snackbarView!!.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = dpToPx
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(snackbar: Snackbar?, event: Int) {
                this@MainActivity.snackbarView = null
            }

            override fun onShown(snackbar: Snackbar?) {
            }
        })
        return snackbar
    }

    override fun handleErrorResponse(slot: AdSlot) {
        // Only config.width 3 is handled here, and only with height 4 and an existing chat page;
        // width 3 with any other height does nothing and does not reach super.
        if (slot.config.width == 3) {
            var fChat: ChatFragment? = null
            val f: Fragment? = this.savedState.findFragment(3)
            if (f is NotificationTabsFragment) {
                val f2: Fragment? = f.adapter?.getFragment(0)
                if (f2 is ChatFragment) {
                    fChat = f2
                }
            }
            // The chat page of the notifications tab shows a connection-error toast when it has a
            // context, and its host's loading dialogs are dismissed.
            if (fChat != null && slot.config.height == 4) {
                if (fChat.context != null) {
                    UiHelper.showToast(fChat.context, fChat.getString(R.string.error_connection), true, true)
                }
                val host = fChat.activity
                var aPost: BasePostActivity? = null
                if (host is BasePostActivity) {
                    aPost = host
                }
                aPost?.dismissLoadingDialogs()
            }
        } else {
            super.handleErrorResponse(slot)
        }
    }

    override fun handleJsonResponse(slot: AdSlot, jsonObject: JSONObject, hasError: Boolean, message: String?): Boolean {
        // Only config.width 34 is handled here, and it always returns true, even when no matching
        // fragment exists.
        if (slot.config.width != 34) {
            return super.handleJsonResponse(slot, jsonObject, hasError, message)
        }
        val frag1: Fragment? = this.savedState.findFragment(1)
        if (frag1 is UserTabsFragment) {
            if (frag1.pagerAdapter == null) {
                frag1.pagerAdapter = FragmentTabAdapter(
                    frag1.childFragmentManager
                )
            }
            val frag2:Fragment? = frag1.pagerAdapter!!.getFragment(0)

            if (frag2 is UserSendFragment) {
                // config.height is the row index. On success that category is removed and the rows
                // after it are rebound: 5 rows minus index 1 leaves 4, so 3 rows change from index
                // 1.
                val b2 = slot.config.height
                if (hasError) {
                    UiHelper.showToast(frag2.context, message, false, true)
                } else {
                    val adapter = frag2.adapter
                    if (adapter.getItem(b2) != null) {
                        frag2.feedState.categories.removeAt(b2)
                        adapter.notifyItemRemoved(b2)
                        val num = frag2.feedState.categories.size - b2
                        if (num > 0) {
                            adapter.notifyItemRangeChanged(
                                b2, num,
                                null
                            )
                        }
                    }
                }
            }
        }
        return true
    }


    /**
     * The cast fails if position 0 has no MainFragment, so this must not run before the feed
     * fragment is added.
     */
    fun getFeedFragment2() : MainFragment {
        return this.savedState.findFragment(0) as MainFragment
    }

    /**
     * The whole root is pushed down by the top inset rather than padded.
     */
    fun applyTopInset() {
        val params = this.rootContainer!!.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, this.contentInsets.top, 0, 0)
        this.rootContainer!!.layoutParams = params
    }

    /**
     * Sets or clears the badge text on bottom item 3; it returns false only when the bottom bar
     * does not exist yet.
     */
    fun showBottomNotice(
        visible: Boolean, isChatNotice: Boolean
    ): Boolean {

        val tabs = bottomTabs

        if (tabs != null) {
            if (visible) {
                tabs.setNotification(
                    getString(if (isChatNotice) R.string.message else R.string.notification), 3
                )

                tabs.setNotificationTypeface(
                    FontUtils.getTypeface(this.applicationContext, 0)
                )

            } else {
                tabs.setNotification("", 3)
            }
            return true
        }
        return false
    }

    override fun getFeedFragment(): PostFeedFragment {
        return (this.savedState.findFragment(0) as MainFragment).getFeedFragment()
    }

    override fun getAdHelper(): AdHelper? {
        // A new listener object is made on every call; each callback that touches views posts its
        // work through runOnUiThread.
        return object : AdHelper {

            override fun onCommentsLoaded(
                startLoading: Boolean,
                isFromLastItem: Boolean?,
                freshList: ArrayList<ItemEntry>?,
                isNotifAvailable: Boolean,
                isMessageAvailable: Boolean,
                isCacheData: Boolean,
                canLoadMore: Boolean
            ) {
                // Acts only after loading has finished, with a non-empty list and a known
                // isFromLastItem.
                if (!startLoading && isFromLastItem != null && freshList != null && freshList.size > 0) {
                    this@MainActivity.runOnUiThread { handleDeepLinkResult(
                        this@MainActivity,
                        !isFromLastItem
                    ) }
                }
            }

            override fun onActionComplete(
                failed: Boolean,
                isSingleItem: Boolean,
                message: String?,
                bannedUserId: Int
            ) {
                val existingOSCRV = supportFragmentManager.
                findFragmentByTag("OSCRV")

                // A visible BannedUsersFragment tagged "OSCRV" gets the result; otherwise the
                // notifications tab's first page is refreshed.
                val createBanned =  existingOSCRV != null && !existingOSCRV.isHidden()
                this@MainActivity.runOnUiThread {
                    if (failed) {
                        val text = if (!TextUtils.isEmpty(message)) {
                            message
                        } else {
                            this@MainActivity.getString(R.string.unsuccessful)
                        }
                        this@MainActivity.showError(
                            !createBanned, text,
                            false, true
                        )
                    } else {
                        this@MainActivity.showError(
                            !createBanned, this@MainActivity.getString(R.string.done),
                            success = false
                        )

                        if (createBanned) {
                            val existingOSCRV2 = existingOSCRV
                                    as BannedUsersFragment

                            // Only the first user whose count matches the id is removed; an id of
                            // 0 or less leaves the list untouched.
                            if (bannedUserId > 0) {
                                val size =  existingOSCRV2.
                                adapter.users.size

                                for (pos in 0 until size) {
                                    if (existingOSCRV2.adapter.users[pos].count ==
                                        bannedUserId) {
                                        existingOSCRV2.adapter.users.
                                        removeAt(pos)
                                        break
                                    }
                                }
                                existingOSCRV2.adapter.notifyDataSetChanged()
                            }

                        } else {
                            val fragment = this@MainActivity.
                            savedState.findFragment(3)
                            if (fragment is NotificationTabsFragment) {
                                fragment.refreshFirstPage()
                            }
                        }
                    }
                }
            }

            override fun onErrorReceived(failed: Boolean, messageId: Int, message: String?) {
                this@MainActivity.runOnUiThread {
                    // On success, the chat message whose index equals messageId is removed from
                    // the chat page of tab 3; on failure, a non-empty message is shown in a
                    // snackbar.
                    if (!failed) {
                        val fragmentChat = this@MainActivity.
                        savedState.findFragment(3)

                        val chatFragment = if (fragmentChat is NotificationTabsFragment) {
                            fragmentChat.adapter?.getFragment(0)
                        } else null

                        if (chatFragment is ChatFragment) {
                            chatFragment.run {
                                val position = messageId
                                var c1: BasePostActivity? = null
                                activity?.let {
                                    if (it is BasePostActivity) {
                                        c1 = it
                                    }
                                }
                                c1?.dismissLoadingDialogs()
                                var index = 0

                                for (chatMessage in
                                messageAdapter.items) {

                                    if (chatMessage.index == position) {
                                        if (index < messageAdapter.items.size) {
                                            messageAdapter.items.removeAt(index)
                                            messageAdapter.notifyDataSetChanged()
                                        }
                                        // Returning right after removeAt ends the loop before it
                                        // advances over the changed list.
                                        return@runOnUiThread
                                    }

                                    index++
                                }
                                return@runOnUiThread
                            }
                        }

                    } else if (!TextUtils.isEmpty(message)) {
                        this@MainActivity.showSnackbar(
                            message, true,
                            false
                        )
                    }
                }
            }

            // Messages are sent from MessageActivity; their answers need nothing here.
            override fun onMessageSent(error: Boolean, entry: ItemEntry?, message: String?) {
            }

            /**
             * A cancelled load refreshes only the alert indicator.
             */
            override fun onCancelled() {
                this@MainActivity.runOnUiThread {
                    refreshNotificationsOnUi(
                        this@MainActivity, false, true
                    )
                }
            }

            /**
             * The chat flag is the negation of userMessage, and the alert flag is always false.
             */
            override fun onLoadingChanged(userMessage: Boolean) {
                this@MainActivity.runOnUiThread {
                    refreshNotificationsOnUi(
                        this@MainActivity, !userMessage, false
                    )
                }
            }
        }
    }

    override fun onPause() {
        // The reveal does not outlive the visible screen, and the receiver is unregistered here to
        // match the registration in onResume.
        this.revealAnimator?.cancel()

        this.mainReceiver?.let {
            LocalBroadcastManager.getInstance(
                this
            ).unregisterReceiver(it)
        }

        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        // The same receiver listens for the three local actions only while the activity is
        // resumed.
        this.mainReceiver?.let {
            val manager =
                LocalBroadcastManager.getInstance(this)
            manager.registerReceiver(
                it, IntentFilter("AB")
            )
            manager.registerReceiver(
                it, IntentFilter("AA")
            )
            manager.registerReceiver(
                it, IntentFilter("AC")
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The prefs-driven refresh runs only while hasSeenIntro is set; refreshNotifications
        // clears it.
        if (App.instance.hasSeenIntro) {
            this.refreshNotifications(false, false)
        }
    }

}
