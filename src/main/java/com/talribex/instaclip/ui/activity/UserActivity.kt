/*
 * Shows a user's profile: a blurred header, round photo, name, bio, place and score, and a tabbed
 * feed of posts, this week's posts, liked items, comments and tagged items. onCreate builds the
 * profile key from the intent extras or a saved bundle, fills viewModel.filter and launches the
 * setup coroutines. onLoadingChanged then binds the profile: own profiles get an early preview
 * from the session. bindProfile fills the views and, on a full bind, rebuilds the tabs.
 * viewModel.filter.phase is the shared key: loadFeed, onRefresh, switchTab and onDestroy all
 * branch on it. switchTab keeps each tab's items in its own list, so that going back to a tab can
 * skip the network.
 */
package com.talribex.instaclip.ui.activity

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.glide.ViewIds
import app.data.ads.FontUtils
import app.data.ads.LookupTables
import app.data.ads.Navigator
import app.data.ads.UiHelper
import app.download.parcel.Bounds
import app.download.parcel.ExtendedInfo
import app.download.parcel.ParcelableItem
import app.download.parcel.PlaylistItem
import app.download.parcel.TaggedValue
import app.coroutine.BasePostActivity
import app.coroutine.ProfilePhotoLoadListener
import app.coroutine.SetupViewPagerCoroutine
import app.coroutine.UserActivityInitCoroutine
import app.coroutine.UserDataLoadCoroutine
import app.coroutine.UserReportClickListener
import app.coroutine.UserTabSelectedListener
import app.coroutine.UserTabsAction
import app.feed.menu.BlurTransformation
import app.feed.menu.TextFormatter
import app.util.LayoutUtil
import app.ui.feed.TextImageRowFactory
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.flaviofaria.kenburnsview.KenBurnsView
import com.cocosw.bottomsheet.BottomSheet
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import unnamed.UserClickListener

class UserActivity : BasePostActivity() {

    /**
     * Set in onCreate from the "u" and "ur" extras, restored from "UA", or rebuilt from the
     * session for one's own profile; it must be set before any bind or tab method reads it.
     */
    lateinit var userProfile: PlaylistItem

    /**
     * True when the "u" extra is empty for a logged-in user, or when it equals the session
     * username; saved as "UB".
     */
    var isOwnProfile = false
    /**
     * Set only for one's own profile opened with the "ic" extra, which starts on the messaging
     * phase.
     */
    var openedFromMessage = false
    /**
     * Read from the "ip" extra on every create, restored or not; when true, hasTabContent is true
     * whatever the bitrate.
     */
    var fromIp = false
    /**
     * Third child of the comments tab row (slot 3); null until createTabView builds that tab.
     */
    var commentTabView: View? = null
    /**
     * Third child of the posts tab row (slot 0); null until createTabView builds that tab.
     */
    var postTabView: View? = null
    /**
     * Visible tab position, saved as "UD" and used to scroll the tab bar back after a restore.
     */
    var selectedTab = 0
    /**
     * Set by bindProfile when no tab was added, and saved as "UC".
     */
    var tabsHidden = false
    /**
     * Holds the argument of the last bindProfile call.
     */
    var forceReload = false
    /** True once the header was bound early from the session (own profile), before the load. */
    var hasPreview = false
    /** False until bindProfile has added the tabs; UserTabSelectedListener ignores selections until then. */
    var tabsReady = false

    /** The profile's floating button, shown by UserActivityInitCoroutine on one's own profile. */
    val fab: View?
        get() = findViewById(ViewIds.fab)

    /**
     * Per-tab snapshots of viewModel.videos, where null means nothing is cached. switchTab fills
     * the list of the tab being left and reuses it on return; onRefresh clears the current one.
     */
    var feedList: ArrayList<ExtendedInfo>? = null
    var commentList: ArrayList<ExtendedInfo>? = null
    var likedList: ArrayList<ExtendedInfo>? = null
    var taggedList: ArrayList<ExtendedInfo>? = null
    var weekPostList: ArrayList<ExtendedInfo>? = null
    /**
     * Drops only the current phase's snapshot, so a refreshed tab is never served from its old
     * list later; the saved and messaging phases have no list.
     */
    override fun onRefresh() {
        when (viewModel.filter.phase) {
            TAB_USER_POST -> feedList = null
            TAB_USER_COMMENTS -> commentList = null
            TAB_USER_LIKED -> likedList = null
            TAB_USER_TAGGED -> taggedList = null
            TAB_USER_WEEK_POST -> weekPostList = null
        }
        super.onRefresh()
    }

    /**
     * id is the tab's slot (0 posts to 4 tagged), not its position. Child 0 of the row is the
     * text, child 1 the icon, and child 2 is kept only for slots 0 and 3.
     */
    fun createTabView(id: Int, icon: Int, text: Int): TabLayout.Tab {
        val tab: TabLayout.Tab = findViewById<TabLayout>(ViewIds.tlUser).newTab()
        // The RTL flag is checked only on API 17 and up, where layoutDirection exists; earlier
        // versions always pass false.
        val view = TextImageRowFactory.createTextImageRow(
            this, true, false, true, false, false, true,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && findViewById<TabLayout>(
                ViewIds.tlUser
            ).layoutDirection == View.LAYOUT_DIRECTION_RTL, false, 0
        )
        val imageView = view.getChildAt(1) as ImageView
        val textView = view.getChildAt(0) as TextView
        textView.visibility = View.VISIBLE
        textView.setText(text)
        val padding = ScreenUtils.dpToPx(4)
        imageView.setPadding(padding, padding, padding, padding)
        if (id == 0) {
            postTabView = view.getChildAt(2)
        } else if (id == 3) {
            commentTabView = view.getChildAt(2)
        }
        imageView.setImageResource(icon)
        tab.customView = view
        return tab
    }

    /**
     * For example, bitrate 0 with no "ip" extra gives false, so no posts tab is added and the
     * posts phase is not loaded.
     */
    fun hasTabContent(): Boolean {
        return userProfile.bitrate > 0 || fromIp
    }

    /** Whether the posts feed is loaded after the profile: the same test as hasTabContent. */
    fun shouldLoadFeed(): Boolean = hasTabContent()

    /** The blurred header is loaded from the same image once the profile photo is in. */
    fun onProfilePhotoLoaded() {
        loadHeaderImage(this)
    }

    /**
     * Only the saved tab turns off posts and footer. silent (own likes) is set only when viewing
     * the liked tab of one's own profile.
     */
    fun applyTabSettings(tabIndex: Byte) {
        // The remaining flags get the same value for every tab. For example, TAB_USER_SAVED gives
        // autoStart false, tracked false and archived true.
        viewModel.settings.enabled = true
        viewModel.settings.silent = isOwnProfile && tabIndex == TAB_USER_LIKED
        viewModel.settings.autoStart = tabIndex != TAB_USER_SAVED
        viewModel.settings.lockedFlag = true
        viewModel.settings.tracked = tabIndex != TAB_USER_SAVED
        viewModel.settings.archived = tabIndex == TAB_USER_SAVED
        viewModel.settings.pinned = true
        viewModel.settings.starred = false
        viewModel.settings.shared = false
    }

    /**
     * checkEmpty false (the early own-profile preview) only fills images and text. true also
     * installs the click listeners and rebuilds the tabs.
     */
    fun bindProfile(checkEmpty: Boolean) {
        forceReload = checkEmpty

        // A negative bitrate marks a missing user: a toast is shown and the activity finishes
        // before any view is bound.
        if (userProfile.bitrate < 0) {
            UiHelper.showToast(this, getString(R.string.user_not_exist), false, true)
            ActivityCompat.finishAfterTransition(this)
            return
        }

        // A null artist loads "" so the grey placeholder stays; the photo is cropped to a circle.
        GlideUtils.with(this)
            .load(if (userProfile.artist == null) "" else userProfile.artist)
            .apply(
                RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.ic_user_grey)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(ProfilePhotoLoadListener(this))
            .into(findViewById<ImageView>(ViewIds.ivUserProfilePhoto))

        // Others' profiles with explicit set show the button. One's own profile makes it fully
        // transparent and other profiles dim it to 0.25, and both are disabled, so onMessageClick
        // does nothing for them.
        if (!isOwnProfile && userProfile.explicit) {
            findViewById<TextView>(ViewIds.btnUserMsg).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.btnUserMsg).alpha =
                if (isOwnProfile) 0.0f else 0.25f
            findViewById<TextView>(ViewIds.btnUserMsg).isEnabled = false
        }

        // Missing fields hide their views as INVISIBLE, which keeps their space in the layout.
        if (userProfile.url == null) {
            findViewById<TextView>(ViewIds.tvUserName).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(ViewIds.tvUserName).text = userProfile.url
        }

        if (userProfile.album == null) {
            findViewById<TextView>(ViewIds.tvUserBio).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(ViewIds.tvUserBio).text = userProfile.album
        }

        // A duration of 0 hides the place line.
        if (userProfile.duration == 0) {
            findViewById<TextView>(ViewIds.tvUserPlace).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(ViewIds.tvUserPlace).text =
                TextFormatter.formatSubtitle(userProfile.duration)
        }

        // The rate_color palette is read into the shared LookupTables once and reused by later
        // binds.
        if (LookupTables.ids == null) {
            LookupTables.ids = resources.getIntArray(R.array.rate_color)
        }
        // A negative rating leaves the border as the layout drew it.
        if (userProfile.rating >= 0) {
            val isZeroRating = userProfile.rating == 0.toByte()
            // Rating 0 keeps this theme-dependent colour; other ratings take a palette colour
            // instead.
            var borderColor = if (App.instance.darkTheme) -12434878 else -1

            if (!isZeroRating) {
                val colors = LookupTables.ids!!
                val ratingIndex = userProfile.rating.toInt()
                // The index is clamped to the palette: with 5 colours, rating 7 uses index 4.
                val colorIndex = if (ratingIndex >= colors.size) colors.size - 1 else ratingIndex
                borderColor = colors[colorIndex]
            }
            val layerDrawable = findViewById<ImageView>(
                ViewIds.ivUserProfilePhoto
            ).background as LayerDrawable
            // Rated users get a dashed border, unrated ones a solid one
            (layerDrawable.getDrawable(0) as GradientDrawable).setStroke(
                ScreenUtils.dpToPx(2),
                borderColor,
                (if (isZeroRating) 0.0f else 20.0f) * ScreenUtils.scale,
                ScreenUtils.scale * 2.0f
            )
        }

        // The span starts two characters after the first ':' and runs to the end. For "Score: 42"
        // the colon is at 5, so "42" from index 7 is coloured. With no ':' the span starts at 1.
        val formattedScore = SpannableString(
            String.format(getString(R.string.score_text), userProfile.height)
        )
        formattedScore.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(applicationContext, R.color.md_pink_500)
            ),
            formattedScore.indexOf(":") + 2,
            formattedScore.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(ViewIds.tvUserScore).text = formattedScore
        findViewById<TextView>(ViewIds.tvUserId).text = userProfile.name

        if (checkEmpty) {
            // Each view gets a UserClickListener with its own code, 0 to 3.
            findViewById<ImageView>(ViewIds.ivUserProfilePhoto).setOnClickListener(
                UserClickListener(0, this)
            )

            findViewById<ImageButton>(ViewIds.ibUserMore).setOnClickListener(
                UserClickListener(1, this)
            )

            findViewById<ImageButton>(ViewIds.ibBack).setOnClickListener(
                UserClickListener(2, this)
            )

            findViewById<TextView>(ViewIds.btnUserMsg).setOnClickListener(
                UserClickListener(3, this)
            )

            // Tabs are rebuilt in slot order posts, week, liked, comments, tagged. Posts needs
            // hasTabContent, week needs local, and the last three come as a group when the profile
            // is not visible or is one's own. adjustTabIndex depends on this order.
            findViewById<TabLayout>(ViewIds.tlUser).removeAllTabs()
            if (hasTabContent()) {
                findViewById<TabLayout>(ViewIds.tlUser).addTab(
                    createTabView(0, R.drawable.ic_user_menu_post, R.string.user_tab_selected)
                )
            }
            if (userProfile.local) {
                findViewById<TabLayout>(ViewIds.tlUser).addTab(
                    createTabView(1, R.drawable.ic_user_menu_fresh, R.string.user_tab_this_week_post)
                )
            }
            if (!userProfile.visible || isOwnProfile) {
                findViewById<TabLayout>(ViewIds.tlUser).addTab(
                    createTabView(2, R.drawable.ic_user_menu_like, R.string.user_tab_liked)
                )
                findViewById<TabLayout>(ViewIds.tlUser).addTab(
                    createTabView(3, R.drawable.ic_user_menu_comment, R.string.user_tab_comment)
                )
                findViewById<TabLayout>(ViewIds.tlUser).addTab(
                    createTabView(4, R.drawable.ic_user_menu_tag, R.string.user_tab_tagged)
                )
            }

            if (findViewById<TabLayout>(ViewIds.tlUser).tabCount == 0) {
                tabsHidden = true
            }
            // Set only after all tabs are added, so selection events raised while tabs are being
            // added are ignored.
            tabsReady = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // UserTabsAction runs once, after the tab bar's next layout pass; this only
                // happens on API 17 and up.
                LayoutUtil.onceOnGlobalLayout(
                    findViewById<TabLayout>(ViewIds.tlUser), { UserTabsAction(this).invoke(it) }
                )
            }

            // With no tabs, an empty adapter gets special item -8, pull-to-refresh is turned off
            // and the tab bar is removed from the layout.
            if (tabsHidden) {
                if (getAdapter().itemCount == 0) {
                    getAdapter().addSpecialItem(-8)
                }
                getRefreshLayout().isEnabled = false
                findViewById<TabLayout>(ViewIds.tlUser).visibility = View.GONE
            }
        }
    }

    override fun loadFeed(
        isFirstLoad: Boolean, isRefreshing: Boolean, loadKey: String?,
        isSwipeRefresh: Boolean, overrideNetwork: Long
    ) {
        // A posts phase with no tab content falls back to this week's posts for local users;
        // otherwise loading stops and refresh is disabled.
        if (viewModel.filter.phase == TAB_USER_POST && !hasTabContent()) {
            if (!userProfile.local) {
                getRefreshLayout().isRefreshing = false
                getRefreshLayout().isEnabled = false
                return
            } else {
                viewModel.filter.phase = TAB_USER_WEEK_POST
            }
        }
        // Taken after the possible fallback, so the call tag matches the phase that actually loads
        // and the tag that onDestroy cancels.
        var statKey = viewModel.filter.phase.toString()
        if (isFirstLoad) {
            val phase = viewModel.filter.phase
            if (phase == TAB_USER_POST) {
                // The cache check runs only on the first load of the posts phase.
                val database = getDatabase()
                // The cached profile is fresh enough when it was loaded within the last 120 (own) or 720 minutes
                val cursor = database.readableDatabase.rawQuery(
                    "SELECT lf FROM profile WHERE ur=?", arrayOf(viewModel.filter.detail.toString())
                )
                val isCacheFresh: Boolean
                // For example, on one's own profile with lf 1000 and currentTime 1100, the
                // difference 100 is below 120, so the cache is fresh. A missing row or cursor
                // counts as stale.
                if (cursor != null) {
                    isCacheFresh = cursor.count != 0 && cursor.moveToFirst() &&
                        database.currentTime() - cursor.getInt(0) < (if (isOwnProfile) 120 else 720)
                    cursor.close()
                } else {
                    isCacheFresh = false
                }

                // Local posts are put in the adapter before deciding whether the network is
                // needed.
                getAdapter().reloadPosts(0, phase, viewModel.filter.detail)

                // The network is skipped when the cache is fresh and either there are no posts to
                // show or the reload already produced videos.
                if (isCacheFresh && (!hasTabContent() || viewModel.videos.size > 0)) {
                    getRefreshLayout().isRefreshing = false
                    getRefreshLayout().isEnabled = false
                    return
                }
            }
        }

        // The base load always gets isFirstLoad false, the key "main" plus the phase, and 300 in
        // place of overrideNetwork; the loadKey argument is not passed on.
        super.loadFeed(false, isRefreshing, "main" + statKey, isSwipeRefresh, 300L)
    }

    override fun onLoadingChanged(isFirstBind: Boolean) {
        // On the first bind, one's own profile is shown at once from the session and then reloaded
        // with false; other profiles wait for UserDataLoadCoroutine with true. Any later bind goes
        // straight to the full bindProfile(true).
        if (isFirstBind) {
            if (isOwnProfile) {
                val sessionData = getSessionManager().session
                userProfile = PlaylistItem(
                    sessionData.userId, 0, 0,
                    sessionData.username, sessionData.name,
                    sessionData.avatar, sessionData.accountStatus,
                    sessionData.bio, sessionData.active,
                    sessionData.active, false
                )
                hasPreview = true
                bindProfile(false)
                launch(block = UserDataLoadCoroutine(this, false))
            } else {
                launch(block = UserDataLoadCoroutine(this, true))
            }
        } else {
            bindProfile(true)
        }
    }

    override fun handleLoadResult(result: Any, bounds: Bounds) {
        super.handleLoadResult(result, bounds)
        // After a successful load, pull-to-refresh is turned off.
        getRefreshLayout().isEnabled = false
    }

    override fun handleLoadError(bounds: Bounds) {
        super.handleLoadError(bounds)
        // Only a failure on the first page (left 0) turns refresh back on, so that page can be
        // pulled again.
        if (bounds.left == 0) {
            getRefreshLayout().isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window transitions and the app start run before super.onCreate.
        setupWindowTransitions()
        App.Starter.start()
        super.onCreate(savedInstanceState)
        var startTab = TAB_USER_POST
        var firstLoad = true
        val hasStatusBar = ScreenUtils.getStatusBarHeight(this) > 0
        // The translucent status bar and the toolbar top margin apply only when a status bar
        // height is reported, and only on KitKat and up.
        if (hasStatusBar) {
            setSecureFlag(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
            }
        }
        setContentView(R.layout.activity_user)
        if (hasStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (findViewById<ViewGroup>(R.id.toolbar).layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                0, ScreenUtils.getStatusBarHeight(this), 0, 0
            )
        }
        findViewById<TextView>(ViewIds.tvUserId).typeface =
            FontUtils.loadFont(this, 2)

        // A bundle with "UA" restores the profile here. The framework calls onRestoreInstanceState
        // again after onStart, which sets the same values once more. firstLoad false goes to
        // SetupViewPagerCoroutine.
        if (savedInstanceState != null && savedInstanceState.containsKey("UA")) {
            onRestoreInstanceState(savedInstanceState)
            fromIp = intent.getBooleanExtra("ip", false)
            firstLoad = false
        } else {
            userProfile = PlaylistItem()
            userProfile.name = intent.getStringExtra("u")
            fromIp = intent.getBooleanExtra("ip", false)

            findViewById<TextView>(ViewIds.tvUserId).text = userProfile.name

            userProfile.rating = intent.getByteExtra("ur", 0.toByte())

            // With no "u" extra, a logged-out user gets a toast and the activity finishes; a
            // logged-in one sees their own profile under the session username.
            if (TextUtils.isEmpty(userProfile.name)) {
                if (!App.instance.loggedIn) {
                    ActivityCompat.finishAfterTransition(this)
                    UiHelper.showToast(this, getString(R.string.user_not_exist), false, true)
                    return
                }
                isOwnProfile = true
                userProfile.name = getSessionManager().session.username
            } else if (App.instance.loggedIn && (userProfile.name == getSessionManager().session.username)) {
                isOwnProfile = true
            }

            var userKey = userProfile.name
            var loadMode = USER_LOAD
            // Own profile with "ic": it starts on the messaging phase, keyed by the profile's
            // width and using the refresh mode, not the user name.
            if (isOwnProfile && intent.getBooleanExtra("ic", false)) {
                startTab = TAB_MESSAGING
                userKey = userProfile.width.toString() + ""
                openedFromMessage = true
                loadMode = USER_REFRESH
            }
            // The filter is fully set before the coroutines below are launched.
            viewModel.filter.detail = userKey
            viewModel.filter.phase = startTab
            viewModel.filter.mode = loadMode
            viewModel.filter.finished = false
        }

        launch(block = SetupViewPagerCoroutine(this, firstLoad))
        findViewById<TabLayout>(ViewIds.tlUser).addOnTabSelectedListener(
            UserTabSelectedListener(this)
        )

        // Does nothing while postTabView is still null.
        if (openedFromMessage) postTabView?.visibility = View.VISIBLE

        launch(block = UserActivityInitCoroutine(this))
    }

    override fun onRestoreInstanceState(bundle: Bundle?) {
        super.onRestoreInstanceState(bundle)
        // The keys mirror onSaveInstanceState. "UA" restores the profile and the tab position
        // "UD"; the `!!` throws if "UA" holds null.
        when {
            bundle == null -> return
            bundle.containsKey("UA") -> {
                findViewById<TabLayout>(ViewIds.tlUser).setScrollPosition(
                    bundle.getInt("UD"), 0f, false
                )
                selectedTab = bundle.getInt("UD")

                userProfile = bundle.getParcelable<PlaylistItem>("UA")!!
            }
        }

        when {
            // "UB" and "UC" are read even when "UA" is absent.
            bundle.containsKey("UB") -> isOwnProfile = bundle.getBoolean("UB")
        }
        when {
            bundle.containsKey("UC") -> tabsHidden = bundle.getBoolean("UC")
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the current phase's "main" tag is cancelled, the same tag loadFeed uses; calls for
        // phases left earlier are cancelled in switchTab.
        App.instance.cancelCallsByTag("ud")
        App.instance.cancelCallsByTag("main" + viewModel.filter.phase)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Keys read back by onRestoreInstanceState; "UA" also decides in onCreate whether to
        // restore.
        bundle.putBoolean("UB", isOwnProfile)
        bundle.putBoolean("UC", tabsHidden)
        bundle.putParcelable("UA", userProfile)
        bundle.putInt("UD", selectedTab)
    }

    override fun onBusItem(item: TaggedValue): Boolean {
        // The base handler always runs, and the result is always false.
        super.onBusItem(item)
        return false
    }

    override fun onBackPressed() {
        // Back finishes the activity directly.
        finish()
    }

    companion object {
        /**
         * Phase codes stored in viewModel.filter.phase. They also form the "main"+phase call tags.
         */
        private const val TAB_USER_POST: Byte = 19
        private const val TAB_USER_COMMENTS: Byte = 89
        private const val TAB_USER_TAGGED: Byte = 91
        private const val TAB_USER_WEEK_POST: Byte = 94
        private const val TAB_USER_SAVED: Byte = 97
        private const val TAB_USER_LIKED: Byte = 98
        private const val TAB_MESSAGING: Byte = 83
        /**
         * Values for viewModel.filter.mode: posts load by user name, other tabs refresh by width.
         */
        private const val USER_LOAD: Byte = 0
        private const val USER_REFRESH: Byte = 1

        // Maps a visible tab position to its index among all five user tabs
        fun adjustTabIndex(userActivity: UserActivity, tab: Int): Int {
            // For example, with posts but not local, tabs are posts, liked, comments, tagged, so
            // position 1 maps to slot 2 (liked). With neither, position 0 maps to 2. Local without
            // posts maps position 0 to slot 1 (week). With both, positions equal slots.
            return if (!userActivity.hasTabContent() || !userActivity.userProfile.local) {
                if (userActivity.hasTabContent() && !userActivity.userProfile.local) {
                    if (tab == 0) 0 else tab + 1
                } else if (!userActivity.userProfile.local) {
                    tab + 2
                } else {
                    tab + 1
                }
            } else {
                tab
            }
        }

        fun updateMoreButton(userActivity: UserActivity, rebuildTabs: Boolean) {
            // rebuildTabs applies the posts tab settings. The more button is hidden for logged-out
            // users and on one's own profile.
            if (rebuildTabs) userActivity.applyTabSettings(TAB_USER_POST)

            if (!App.instance.loggedIn || userActivity.isOwnProfile) {
                userActivity.findViewById<ImageButton>(ViewIds.ibUserMore).visibility = View.GONE
            }
        }

        fun switchTab(userActivity: UserActivity, tabIndex: Int, newTab: Byte) {
            // The position is always recorded, but the rest runs only when the phase actually
            // changes.
            userActivity.selectedTab = tabIndex

            if (newTab != userActivity.viewModel.filter.phase) {
                // Pending and network jobs are cancelled first, so results for the old phase
                // cannot land in the new tab.
                userActivity.cancelPendingJob(false)
                userActivity.cancelNetworkJobs()
                userActivity.getFeedFragment().resetPositions()
                val currentTab = userActivity.viewModel.filter.phase
                // The snapshot is skipped while a refresh is running, so a partial list is never
                // cached.
                if (!userActivity.getRefreshLayout().isRefreshing) {
                    when {
                        currentTab == TAB_USER_POST -> {
                            userActivity.feedList = ArrayList()
                            userActivity.feedList!!.addAll(userActivity.viewModel.videos)
                        }
                        currentTab == TAB_USER_COMMENTS -> {
                            userActivity.commentList = ArrayList()
                            userActivity.commentList!!.addAll(userActivity.viewModel.videos)
                        }
                        currentTab == TAB_USER_LIKED -> {
                            userActivity.likedList = ArrayList()
                            userActivity.likedList!!.addAll(userActivity.viewModel.videos)
                        }
                        currentTab == TAB_USER_TAGGED -> {
                            userActivity.taggedList = ArrayList()
                            userActivity.taggedList!!.addAll(userActivity.viewModel.videos)
                        }
                        currentTab == TAB_USER_WEEK_POST -> {
                            userActivity.weekPostList = ArrayList()
                            userActivity.weekPostList!!.addAll(userActivity.viewModel.videos)
                        }
                    }
                }
                userActivity.getRefreshLayout().isRefreshing = false
                val layoutManager = userActivity.getFeedFragment().getLayoutManager()
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0)
                }
                userActivity.getAdapter().clearItems(false)
                userActivity.applyTabSettings(newTab)

                // Posts are keyed by user name and load by name; every other tab uses the width
                // string and the refresh mode.
                userActivity.viewModel.filter.detail = if (newTab == TAB_USER_POST) {
                    userActivity.userProfile.name
                } else {
                    userActivity.userProfile.width.toString() + ""
                }

                userActivity.viewModel.filter.finished = false
                userActivity.viewModel.filter.phase = newTab
                userActivity.viewModel.filter.failed = false
                userActivity.viewModel.filter.mode = if (newTab == TAB_USER_POST) USER_LOAD else USER_REFRESH

                // A cached list for the new tab is shown at once, and the method returns without
                // loading.
                when {
                    newTab == TAB_USER_POST -> {
                        when {
                            userActivity.feedList != null -> {
                                userActivity.getAdapter().setItems(userActivity.feedList!!)
                                return
                            }
                        }
                    }
                    newTab == TAB_USER_WEEK_POST -> {
                        when {
                            userActivity.weekPostList != null -> {
                                userActivity.getAdapter().setItems(userActivity.weekPostList!!)
                                return
                            }
                        }
                    }
                    newTab == TAB_USER_LIKED -> {
                        when {
                            userActivity.likedList != null -> {
                                userActivity.getAdapter().setItems(userActivity.likedList!!)
                                return
                            }
                        }
                    }
                    newTab == TAB_USER_COMMENTS -> {
                        when {
                            userActivity.commentList != null -> {
                                userActivity.getAdapter().setItems(userActivity.commentList!!)
                                return
                            }
                        }
                    }
                    newTab == TAB_USER_TAGGED -> {
                        when {
                            userActivity.taggedList != null -> {
                                userActivity.getAdapter().setItems(userActivity.taggedList!!)
                                return
                            }
                        }
                    }
                }
                when {
                    newTab == TAB_USER_POST -> {
                        userActivity.viewModel.filter.mode = USER_LOAD
                    }
                    else -> {
                        userActivity.viewModel.filter.mode = USER_REFRESH
                    }
                }
                if (userActivity.getAdapter().itemCount == 0) {
                    // Without a cached list, loading happens only into an empty adapter. Posts
                    // need hasTabContent and week posts need local. isFirstLoad is true only for
                    // posts, which turns on the cache check in loadFeed.
                    if ((newTab != TAB_USER_POST || userActivity.hasTabContent()) && (newTab != TAB_USER_WEEK_POST || userActivity.userProfile.local)) {
                        userActivity.getAdapter().clearItems(false)
                        userActivity.loadFeed(
                            newTab == TAB_USER_POST, false,
                            "" + currentTab, true
                        )
                    }
                }
            }
        }

        fun showReportDialog(userActivity: UserActivity) {
            val builder = BottomSheet.Builder(
                userActivity,
                if (App.instance.darkTheme) R.style.BottomSheet_StyleDialog_Dark
                else R.style.BottomSheet_StyleDialog
            )
            // Two sheet flags set here were dropped: BottomSheet 1.5.0 has neither.
            builder.sheet(0, R.string.report_user)
            // The sheet has a single report entry, handled by UserReportClickListener.
            builder.listener(UserReportClickListener(userActivity))
            builder.show()
        }

        fun onMessageClick(userActivity: UserActivity) {
            // Nothing happens while the button is disabled.
            if (userActivity.findViewById<TextView>(ViewIds.btnUserMsg).isEnabled) {
                if (userActivity.isOwnProfile) {
                    // One's own profile opens EditUserActivity with request code 1.
                    userActivity.startActivityForResult(
                        Intent(userActivity.applicationContext,
                            EditUserActivity::class.java), 1
                    )
                } else if (userActivity.userProfile.explicit) {
                    // For other explicit profiles, the width, artist and name go to
                    // MessageActivity under "ci". The photo and name views are passed as the
                    // shared views of the transition.
                    val item = ParcelableItem(
                        0, userActivity.userProfile.width,
                        userActivity.userProfile.artist,
                        userActivity.userProfile.name, false, false, 0
                    )
                    Navigator.startActivityWithTransition(
                        userActivity, Intent(userActivity, MessageActivity::class.java)
                            .putExtra("ci", item),
                        userActivity.findViewById<ImageView>(ViewIds.ivUserProfilePhoto),
                        userActivity.findViewById<TextView>(ViewIds.tvUserName)
                    )
                }
            }
        }

        fun loadHeaderImage(userActivity: UserActivity) {
            // A null or empty artist uses the bundled background. The image is blurred with radius
            // 25 and shown in the animated header view.
            GlideUtils.with(userActivity)
                .load(if (TextUtils.isEmpty(userActivity.userProfile.artist)) R.drawable.user_background
                else userActivity.userProfile.artist)
                .apply(
                    RequestOptions()
                        .transform(BlurTransformation(25))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(userActivity.findViewById<KenBurnsView>(ViewIds.ivUserHeader))
        }
    }
}
