package app.coroutine

import app.ui.util.FileSaver

/**
 * Moves FileSaver results to the UI thread. The flags choose open-on-success and snackbar versus
 * toast.
 */
class DownloadCallback(val activity: BasePostActivity,
        val openWhenDone: Boolean, val showSnackbar: Boolean) : FileSaver.SaveCallback {

    override fun onSuccess(paramString: String) {
        activity.runOnUiThread(DownloadCompletedRunnable(this, paramString))
    }

    override fun onError() {
        activity.runOnUiThread(DownloadFailedRunnable(this))
    }
}
