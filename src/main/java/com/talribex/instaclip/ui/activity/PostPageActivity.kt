/*
 * Shows one feed page of posts. The page is opened either from a VIEW intent carrying a link, or
 * from the extras "c", "s", "t" and "pa". onCreate works out the page parameters. openPage then
 * writes them into the view model's filter and settings and attaches the feed fragment. Load
 * callbacks turn pull-to-refresh on and off, and the toolbar title survives recreation through
 * currentTitle.
 */
package com.talribex.instaclip.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import app.data.ads.Navigator
import app.feed.adapter.FeedAdapter
import app.coroutine.BasePostActivity
import app.coroutine.PostFeedFragment
import app.download.parcel.Bounds
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentTransaction
import java.util.regex.Pattern

class PostPageActivity : BasePostActivity() {
    /**
     * Title shown in the toolbar, saved under the "PA" key so a recreated activity can restore it.
     */
    private var currentTitle: String? = null
    // overrides
    override fun onCreate(savedState: Bundle?) {
        App.Starter.start()
        setupWindowTransitions(null, true)
        super.onCreate(savedState)
        handleWindowBackground()
        setContentView(R.layout.activity_page_post)
        val statusBarColor = if (App.instance.darkTheme) R.color.grey_900 else R.color.white
        // The status bar colour is only set on API 23 and above, so older devices keep the theme
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, statusBarColor)
        }
        setSecureFlag(true)
        // Intent parsing runs only on a fresh start; after recreation the title comes back from
        // the bundle instead.
        if (savedState == null) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                val data = intent.data
                if (Intent.ACTION_VIEW == action) {
                    val path = data?.path
                    if (path == null) {
                        ActivityCompat.finishAfterTransition(this)
                        return
                    }
                    val title = getString(R.string.single_post)
                    // The id starts after the first "/" found at index 3 or later, and the next
                    // "/" ends it. For example, "/post/ABC123/" gives "ABC123/" here and "ABC123"
                    // below.
                    var postId = path.substring(path.indexOf("/", 3) + 1)
                    if (postId.contains("/")) {
                        postId = postId.substring(0, postId.indexOf("/"))
                    }
                    // The pattern needs at least one character, so an empty id (as from "/p/")
                    // closes the activity just like an overlong or odd one.
                    if (postId.length > 25 || !Pattern.compile("^[a-zA-Z0-9._-]+$").matcher(postId).matches()) {
                        ActivityCompat.finishAfterTransition(this)
                        return
                    }
                    openPage(99.toByte(), title, 1, postId)
                } else {
                    val code = intent.getIntExtra("c", 0)
                    val sort = intent.getIntExtra("s", 0)
                    val title = intent.getStringExtra("t")
                    val path = intent.getStringExtra("pa")
                    openPage(code.toByte(), title, sort, path)
                }
            } else {
                ActivityCompat.finishAfterTransition(this)
            }
        } else {
            onRestoreInstanceState(savedState)
        }
    }

    override fun onRestoreInstanceState(savedState: Bundle?) {
        super.onRestoreInstanceState(savedState)
        if (savedState == null) {
            return
        }
        if (savedState.containsKey("PA")) {
            currentTitle = savedState.getString("PA")
            setupToolbar(currentTitle, true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("PA", currentTitle)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any calls tagged "main" once the activity is gone.
        App.instance.cancelCallsByTag("main")
    }

    override fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            // A new load starts only when loading turns true; false is ignored.
            loadFeed(true, false, null, false, 300)
        }
    }

    override fun handleLoadError(options: Bounds) {
        super.handleLoadError(options)
        // Pull-to-refresh is turned back on only when the failed load had a left value of 0.
        if (options.left == 0) {
            getRefreshLayout().isEnabled = true
        }
    }

    override fun handleLoadResult(data: Any, options: Bounds) {
        super.handleLoadResult(data, options)
        getRefreshLayout().isEnabled = false
    }

    override fun onBackPressed() {
        // Renames the title view to "1" before finishing. Note that finish() is used, not
        // finishAfterTransition.
        ViewCompat.setTransitionName(findViewById<View>(R.id.tvTitle), "1")
        finish()
    }

    override fun openLink(code: Byte, title: String, sort: Int, path: String, view: View?) {
        val f = viewModel.filter
        // Since && binds tighter than ||, a matching phase with a null detail never navigates. A
        // new page opens only for a different code, or for a set detail that differs from path.
        if (f.phase != code || f.detail != null && f.detail != path) {
            Navigator.openPostPage(this, code.toInt(), title, sort, path)
        }
    }

    /**
     * Call this once per page, because each call adds another PostFeedFragment to the saved
     * fragment list.
     */
    fun openPage(code: Byte, title: String?, sort: Int, path: String?) {
        currentTitle = title
        setupToolbar(title, true)
        // Set filter options
        val f = viewModel.filter
        f.detail = path
        f.mode = sort.toByte()
        f.finished = false
        f.updateRetry(true)
        f.phase = code
        f.failed = false
        // List
        savedState.fragments.add(PostFeedFragment())
        // Add the feed fragment to its container (op 1 = add) and commit
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.feedContainer, savedState.getFragment(0), "A8")
        transaction.commit()
        val fragment = getFeedFragment()
        // The adapter is created only if the fragment doesn't have one yet, so an existing adapter
        // is reused.
        if (fragment.feedAdapter == null) {
            fragment.feedAdapter = FeedAdapter(fragment, viewModel)
        }
        val o = viewModel.settings
        o.enabled = true
        o.lockedFlag = false
        o.tracked = false
        o.visible = true
        o.showSortHeader = false
        o.archived = true
        o.pinned = true
        o.shared = true
    }
}
