/*
 * Shows the activity's floating action button on the user's own profile unless the preference AF
 * in file A1 is true, which is also its default. The preference is read on Dispatchers.IO and
 * awaited before the view is touched.
 */
package app.coroutine

import android.content.Context
import android.view.View
import com.talribex.instaclip.ui.activity.UserActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UserActivityInitCoroutine(
    private val activity: UserActivity
) : suspend (CoroutineScope) -> Unit {
    /**
     * Delegates to run, so an instance can be passed wherever a suspend block taking a
     * CoroutineScope is expected.
     */
    override suspend fun invoke(p1: CoroutineScope) = run(p1)

    suspend fun run(scope: CoroutineScope) {
        val hideFab = scope.async(Dispatchers.IO) {
            val prefs = activity.getSharedPreferences("A1", Context.MODE_PRIVATE)
            prefs.getBoolean("AF", true)
        }.await()
        if (!hideFab) {
            val fab = activity.fab
            if (fab != null && activity.isOwnProfile) {
                fab.visibility = View.VISIBLE
            }
        }
    }
}

/**
 * The launch block UserActivity starts to load a profile: the UserDataLoadCoroutine lambda, typed
 * as the suspend block launch takes.
 */
@Suppress("UNCHECKED_CAST")
fun UserDataLoadCoroutine(activity: UserActivity, showProgress: Boolean): suspend CoroutineScope.() -> Unit =
    UserDataLoadCoroutine(activity, showProgress, null) as suspend CoroutineScope.() -> Unit
