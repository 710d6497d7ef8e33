package app.coroutine

import app.util.ImageUtils

/**
 * Moves ImageUtils save results to the UI thread. The flags choose open-on-success and snackbar versus
 * toast.
 */
class DownloadCallback(val activity: BasePostActivity,
        val openWhenDone: Boolean, val showSnackbar: Boolean) : ImageUtils.SaveCallback {

    override fun onSuccess(paramString: String) {
        activity.runOnUiThread(DownloadCompletedRunnable(this, paramString))
    }

    override fun onError() {
        activity.runOnUiThread(DownloadFailedRunnable(this))
    }
}
