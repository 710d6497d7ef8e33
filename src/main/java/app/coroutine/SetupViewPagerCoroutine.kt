/*
 * Adds a feed fragment to UserActivity's feed container from a coroutine.
 */
package app.coroutine

import androidx.fragment.app.FragmentManager
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.UserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * After a 150 ms suspending delay, a PostFeedFragment is appended to the activity's adapter. The
 * fragment at index 0 is then committed into feedContainer, and that is the new fragment only if
 * the adapter was empty.
 */
suspend fun setupViewPager(activity: UserActivity, hasMore: Boolean) {
    delay(150)
    val fragmentTabAdapter = activity.getFragmentState()
    fragmentTabAdapter.fragments.add(PostFeedFragment())
    UserActivity.updateMoreButton(activity, hasMore)
    val fragmentManager: FragmentManager = activity.supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.add(R.id.feedContainer, activity.getFragmentState().getFragment(0), "A8")
    transaction.commit()
}

/**
 * The launch block that UserActivity starts: runs setupViewPager with the captured arguments.
 */
fun SetupViewPagerCoroutine(activity: UserActivity, hasMore: Boolean): suspend CoroutineScope.() -> Unit = {
    setupViewPager(activity, hasMore)
}
