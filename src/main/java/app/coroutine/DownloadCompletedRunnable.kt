/*
 * Finishes a saved file on the UI thread. It opens the file when the callback asks for that, and
 * otherwise reports completion by snackbar or toast. Loading dialogs are dismissed in every case,
 * including when downloadFile found the file already present.
 */
package app.coroutine

import app.data.ads.UiHelper
import com.talribex.instaclip.R
import app.util.AppUtils
import java.io.File

class DownloadCompletedRunnable(val callback: DownloadCallback, val path: String) : Runnable {
    override fun run() {
        val activity = callback.activity
        if (callback.openWhenDone) {
            AppUtils.openFile(activity, File(path), false)
        } else {
            val msg = activity.getString(R.string.download_completed)
            if (callback.showSnackbar) {
                callback.activity.showMessage(msg, false)
            } else {
                UiHelper.showToast(callback.activity.applicationContext, msg, false, false, false)
            }
        }
        callback.activity.dismissLoadingDialogs()
    }

}
