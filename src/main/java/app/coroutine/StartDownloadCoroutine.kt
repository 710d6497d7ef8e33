package app.coroutine

import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.SendInstagramActivity
import com.talribex.instaclip.ui.view.slider.SliderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.util.AppUtils

/* ============================================================================ */
/*  Download dispatch.                                                           */
/*  If the file is already on disk, it is either passed on at once or reported  */
/*  as already existing. Otherwise a download task is created and enqueued.     */
/* ============================================================================ */
suspend fun SendInstagramActivity.startDownload(url: String, isVideo: Boolean, openOnly: Boolean, title: String) {
    val activity = this
    // The disk check runs on the IO dispatcher. The expected name is the url plus ".mp4" for video
    // or ".jpg" otherwise.
    val fileExists = coroutineScope {
        async(Dispatchers.IO) {
            val suffix = if (isVideo) "mp4" else "jpg"
            AppUtils.downloadTarget("$url.$suffix", activity).exists()
        }.await()
    }
    // An existing file never creates a task. With openOnly it is passed to showOpenFileNotification, and otherwise
    // an "already exists" error is shown.
    if (fileExists) {
        if (openOnly) AppUtils.showOpenFileNotification(this, url, isVideo, false, 0)
        else showError(true, getString(R.string.file_already_exist))
        return
    }
    val downloader = SendInstagramActivity.accessDownloader(this)
    // The openOnly request travels into the task as 1, and as 0 otherwise.
    val task = downloader?.createTask(url, title, downloader.folder, downloader.queueTag, true, false, false, 0, 0, if (openOnly) 1 else 0, isVideo)
    getDownloader()?.enqueue(task)
    if (isVideo) {
        getPost().ready = true
        // Saves the slider position current when the video download starts.
        pendingSliderIndex = findViewById<SliderView>(R.id.sliderView).currentItem
        animateRotation()
    } else {
        showDialog()
    }
}
