/*
 * Reports on the UI thread why enqueueDownload could not start a download and stops the adapter's
 * current item: type 0 shows no internet, and any other type shows its message only when App
 * caching is off.
 */
package app.coroutine

import com.talribex.instaclip.App
import com.talribex.instaclip.R

class ConnectionErrorRunnable(
        private val type: Int,
        private val target: Any
) : Runnable {

    override fun run() {
        val activity = target as BasePostActivity
        if (type != 0) {
            if (!App.instance.cacheEnabled) {
                activity.showMessage(R.string.no_memory_permission_available, true)
            }
            activity.getAdapter().stopCurrent(true, false)
            return
        }
        activity.showMessage(R.string.no_internet, true)
        activity.getAdapter().stopCurrent(true, false)
    }

}
