/*
 * Loads the figures for a manage-space screen inside a coroutine. It shows a dialog first. On the
 * IO dispatcher it then collects the activity's storage stats, the auto-remove setting and the
 * file stats of the external cache's media folder. Back in the calling scope it copies counts and
 * sizes into the activity's fields, refreshes the views and dismisses the loading dialogs. The
 * class is itself a suspend function of CoroutineScope, so it can be passed wherever such a block
 * is expected.
 */
package app.coroutine

import android.widget.TextView
import app.glide.ViewIds
import app.util.FileUtils
import com.talribex.instaclip.ui.activity.ManageSpaceActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class ManageSpaceLoader(private val activity: ManageSpaceActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) = p1.load()

    suspend fun CoroutineScope.load() {
        activity.showDialog()
        val deferred = async(Dispatchers.IO) {
            val result = ManageSpaceActivity.Companion.getStorageStats(activity.applicationContext)
            val prefs = activity.applicationContext
                .getSharedPreferences("A11", 0)
            val autoRemoveDays = prefs.getInt("AA", 0)
            val cacheFiles = File(activity.externalCacheDir, "media")
            val cacheStats = FileUtils.getFileStats(cacheFiles)
            // The cache figure is divided by 1000 with integer truncation before it is narrowed to
            // Int, so 2,500,999 becomes 2500.
            result.add(Pair(cacheStats.first, (cacheStats.second / 1000).toInt()))
            Pair(result, autoRemoveDays)
        }
        delay(50)
        val (stats, days) = deferred.await()
        // Entries are read as video, photo and cache, in that order. With any other list size the
        // fields and views stay unchanged, but the dialogs are still dismissed.
        if (stats.size == 3) {
            activity.videoCount = stats[0].first
            activity.photoCount = stats[1].first
            activity.cacheVideoCount = stats[2].first
            // Two is taken off the cache count only when that leaves it at zero or above, so 5
            // becomes 3 and 1 stays 1.
            if (activity.cacheVideoCount >= 2) {
                activity.cacheVideoCount -= 2
            }
            activity.videoSize = stats[0].second
            activity.photoSize = stats[1].second
            activity.cacheVideoSize = stats[2].second
            activity.updateCountViews(true, true, true)
            activity.findViewById<TextView>(ViewIds.tvManageSpaceAutoRemove).text =
                ManageSpaceActivity.Companion.getOptionLabel(activity.applicationContext, days)
        }
        activity.dismissLoadingDialogs()
    }
}
