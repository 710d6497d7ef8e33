/*
 * Reports a failed save on the UI thread as an error snackbar or a toast, as the callback's flag
 * chooses, then dismisses the loading dialogs.
 */
package app.coroutine

import app.data.ads.UiHelper
import com.talribex.instaclip.R

class DownloadFailedRunnable(val callback: DownloadCallback) : Runnable {
    override fun run() {
        val msg = callback.activity.getString(R.string.download_failed)
        if (callback.showSnackbar) {
            callback.activity.showMessage(msg, true)
        } else {
            UiHelper.showToast(callback.activity.applicationContext, msg, false, false, false)
        }
        callback.activity.dismissLoadingDialogs()
    }

}
