package app.feed.adapter

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.feed.activity.showMessage
import app.ui.dialog.OptionsDialog
import app.feed.player.createDataSourceProvider
import app.feed.widget.touch.TouchGestureDetector
import app.model.DownloadRequest
import app.data.ads.SortMenuListener
import app.util.Subscription
import app.util.UnfollowListener
import app.util.isNetworkAvailable
import app.util.openLink
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.raw.VastHelper
import com.talribex.instaclip.ui.view.RecyclerVideoView
import com.devbrackets.android.exomedia.ui.widget.VideoView
import ir.tapsell.sdk.vast.TapsellVast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import w.z.y_2

class FeedAdapter {

    inner class CellPostViewHolder {

        /** Click handler shared by the post's buttons; [action] selects the button it serves. */
        inner class ActionClickListener(private val action: Int, private val target: Any) : View.OnClickListener {
            override fun onClick(view: View) {
                // Any action code other than 0, 1 or 2 throws.
                when (action) {
                    0 -> openLink(parentActivity, (target as CellPostViewHolder).post.videoUrl, false, true)
                    1 -> {
                        val holder = target as CellPostViewHolder
                        y_2.L(holder.post.videoUrl, holder.context, false)
                    }
                    2 -> (target as CellPostViewHolder).onMoreClick(view)
                    else -> throw NullPointerException()
                }
            }
        }
    }

    inner class CellVideoViewHolder {

        /** Runnable shared by the video cell; [action] selects the task it runs. */
        inner class PlaybackRunnable(private val action: Int, private val target: Any) : Runnable {
            override fun run() {
                // Any action code other than 0 or 1 throws.
                when (action) {
                    0 -> showMessage(parentActivity, R.string.buffering_not_completed, true, false)
                    1 -> (target as CellVideoViewHolder).resumeAfterAd(true)
                    else -> throw NullPointerException()
                }
            }
        }

        fun chooseVideoUri(keepPreview: Boolean, skipAd: Boolean, autoPlay: Boolean) {
            launch {
                videoRequested = true
                if (videoView == null) {
                    videoView = videoContainer.findViewById<RecyclerVideoView>(R.id.videoView)
                }
                // A new player is built only when neither the field nor the container's layout
                // already holds one.
                if (videoView == null) {
                    val viewContext = context
                    // the player library needs a data source provider before the first player is built
                    if (e.g.a.a.m.b.a == null) {
                        e.g.a.a.m.b.a = createDataSourceProvider()
                    }
                    val view = RecyclerVideoView(viewContext)
                    view.layoutParams = FrameLayout.LayoutParams(-1, -1)
                    // The adapter keeps every player it creates in videoViews.
                    this@FeedAdapter.videoViews.add(view)
                    if (r0()) {
                        // Index 0 places the player beneath the container's existing children;
                        // otherwise it is added on top.
                        videoContainer.addView(view, 0)
                    } else {
                        videoContainer.addView(view)
                    }
                    // Giving the new view this id lets the findViewById lookup above reuse it on
                    // the next call instead of creating a second player.
                    view.id = R.id.videoView
                    view.setListener(this@CellVideoViewHolder)
                    videoView = view
                    view.setOnTouchListener(
                        TouchGestureDetector(videoContainer.context, VideoGestureListener(this@CellVideoViewHolder))
                    )
                }
                // The player is made visible but fully transparent, so it keeps its layout while
                // the preview or progress indicator shows.
                videoView!!.visibility = View.VISIBLE
                videoView!!.alpha = 0.0f
                if (keepPreview) {
                    videoView?.alpha = 0.0f
                    previewView().alpha = 1.0f
                    showPlayButton(true, 0)
                } else {
                    playIcon.alpha = 0.0f
                    durationText.alpha = 0.0f
                    progressView.isIndeterminate = true
                    progressView.show()
                }
                val adapter = this@FeedAdapter
                // a pre-roll ad is only requested for long, plain videos when ads are allowed and the network is up
                val showAd = !adapter.adsPaused && !keepPreview && !skipAd && adapter.vast != null &&
                        videoView != null && !post.isSponsored && !post.isAlbum &&
                        !Subscription.current.isActive && post.duration > 60 &&
                        isNetworkAvailable(adapter.parentActivity.applicationContext)
                if (!y_2.H0(parentActivity)) {
                    val view: VideoView? = videoView
                    if (view != null && view.isPlaying) {
                        view.pause()
                    }
                    playVideo(false, autoPlay)
                } else {
                    val view: VideoView? = videoView
                    if (view != null && view.isPlaying) {
                        view.pause()
                    }
                    // On API 23 and up, a post not marked as downloaded is treated as absent
                    // without touching storage; otherwise the file only counts if storage
                    // permission is held and the file exists.
                    val fileExists = if (Build.VERSION.SDK_INT >= 23 && !post.isDownloaded) {
                        false
                    } else {
                        // The permission and file check run on the IO dispatcher so the disk
                        // access stays off the main thread.
                        withContext(Dispatchers.IO) {
                            parentActivity.hasStoragePermission() &&
                                    y_2.q0(y_2.p0(post.code, true, post.isAlbum, currentMediaIndex())).exists()
                        }
                    }
                    onFileChecked(autoPlay, fileExists)
                }
                if (showAd) {
                    isAdFinished = false
                    // The position is captured before the ad request and passed to the listener
                    // with the holder.
                    val position = k()
                    VastHelper.setVastListener(adapter.vast!!, VideoAdListener(this@CellVideoViewHolder, position))
                    videoView?.setAdListener()
                    val adTag = TapsellVast.getAdTag("YOUR_TAPSELL_ZONE_ID", 1, 3)
                    // The non-null assertions here are covered by showAd, which required both the
                    // ad object and the video view to be present.
                    adapter.vast!!.requestAds(videoView!!.videoAdListener, videoContainer, adTag, videoView)
                }
            }
        }
    }

    inner class CellCategoryViewHolder {

        /** Click handler shared by the header's buttons; [action] selects the button it serves. */
        inner class HeaderClickListener(private val action: Int, private val target: Any) : View.OnClickListener {
            override fun onClick(view: View) {
                when (action) {
                    0 -> {
                        // A selected follow button leads to a confirmation dialog before
                        // unfollowing; an unselected one follows at once.
                        if ((target as CellCategoryViewHolder).followButton.isSelected) {
                            val activity = parentActivity
                            OptionsDialog(
                                activity,
                                activity.getString(R.string.notice),
                                activity.getString(R.string.cat_un_follow),
                                arrayOf(activity.getString(R.string.continue_to), activity.getString(R.string.cancel)),
                                UnfollowListener(activity),
                                false,
                                intArrayOf(ContextCompat.getColor(activity, R.color.md_deep_orange_500)),
                                32
                            ).show()
                        } else {
                            target.follow()
                        }
                    }
                    1 -> {
                        val activity: Activity = parentActivity
                        val type = parentActivity.feedController.currentCategory.type.toInt()
                        val theme = if (App.darkTheme) R.style.BottomSheet_StyleDialog_Dark else R.style.BottomSheet_StyleDialog
                        val sheet = e.e.a.h.c(activity, theme)
                        sheet.d = activity.getString(R.string.sort_post)
                        sheet.k = true
                        sheet.j_2 = SortMenuListener
                        sheet.b(R.id.sort_by_new, R.string.sort_post_new)
                        sheet.b(R.id.sort_by_best, R.string.sort_post_best_of_month)
                        // Types 1, 7 and 8 add video and image sorting, type 96 adds five more
                        // entries, and every other type offers only the newest and best-of-month
                        // options.
                        if (type == 1 || type == 8 || type == 7) {
                            sheet.b(R.id.sort_by_video, R.string.sort_post_video)
                            sheet.b(R.id.sort_by_image, R.string.sort_post_image)
                        } else if (type == 96) {
                            sheet.b(R.id.sort_by_video, R.string.sort_post_video)
                            sheet.b(R.id.sort_by_image, R.string.report)
                            sheet.b(R.id.sort_by_random, R.string.confirm)
                            sheet.b(R.id.sort_by_best_of_week, R.string.cat_cinema)
                            sheet.b(R.id.sort_by_best_of_year, R.string.sort_post_best_of_year)
                        }
                        sheet.d()
                    }
                    else -> throw NullPointerException()
                }
            }
        }
    }

    inner class CellFeedViewHolder {

        fun onDownloadRequest(openAfter: Boolean) {
            launch {
                withContext(Dispatchers.IO) {
                    val request: DownloadRequest?
                    if (y_2.H0(parentActivity)) {
                        val index = currentMediaIndex()
                        val fileName = y_2.v0(post.code, index)
                        val isVideo: Boolean
                        val url: String?
                        // type 3 is an album, type 2 a single video
                        if (post.type.toInt() == 3) {
                            val videos = post.albumVideoUrls
                            // A null entry at this index means the album item has no video, so its
                            // image URL is used. The index must be within range of the album
                            // lists.
                            isVideo = !(videos == null || videos[index] == null)
                            url = if (isVideo) post.albumVideoUrls!![index] else post.albumImageUrls[index]
                        } else {
                            isVideo = post.type.toInt() == 2
                            url = if (isVideo) post.videoUrl else post.imageUrl
                        }
                        val path = y_2.p0(post.code, isVideo, post.isAlbum, index)
                        // The downloaded flag is refreshed from disk on every request, not trusted
                        // from earlier state.
                        post.isDownloaded = y_2.q0(path).exists()
                        request = DownloadRequest(url, fileName, path, isVideo)
                    } else {
                        // This block runs on the IO dispatcher, so the permission request is
                        // posted to the UI thread; the request stays null and no download starts.
                        parentActivity.runOnUiThread(PermissionRequestRunnable(this@CellFeedViewHolder))
                        request = null
                    }
                    if (request != null) {
                        // startDownload is called from the IO dispatcher.
                        startDownload(request, openAfter)
                    }
                }
            }
        }
    }
}
