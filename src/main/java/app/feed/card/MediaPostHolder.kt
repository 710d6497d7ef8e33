/*
 * Binds posts that carry a media frame on top of the shared rows that PostHolder fills. The
 * constructor takes the thumbnail and progress button from fixed child positions of the frame and
 * installs a double-tap listener on it. bind lets the parent fill the shared rows, then sets the
 * frame's aspect ratio and loads the thumbnail with Glide. The parent's bind calls the overridden
 * setCaption, which truncates the caption, shows the more icon and picks a font.
 * updateDownloadState and the companion's overlay animation work on views inside the same frame,
 * and the overlay view is created lazily on first use.
 */
package app.feed.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.data.ads.CodeTable
import app.data.ads.FontUtils
import app.download.parcel.FlagsParcel
import app.feed.menu.anim.AnimListener
import app.feed.menu.gesture.DoubleTapGestureListener
import app.util.CommentParser
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.PostFrameLayout
import com.talribex.instaclip.ui.view.progressbutton.ProgressButton
import com.google.android.material.snackbar.Snackbar
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

abstract class MediaPostHolder(group: ViewGroup) : PostHolder(group) {
    /**
     * Holds the raw caption last passed to setCaption, before any truncation, so the full text
     * stays available after the view shows a shortened one.
     */
    @JvmField var caption: CharSequence? = null
    /**
     * Shown only when the caption was cut or the post is suspended, and turned 180 degrees in the
     * suspended case.
     */
    val moreIcon: ImageView = this.itemView.findViewById(R.id.ivMore)

    lateinit var frameContainer: PostFrameLayout

    lateinit var downloadButton: ProgressButton

    var thumbnailView: ImageView? = null

    lateinit var downloadIcon: ImageView

    /**
     * updateDownloadState animates only while this is true, and resetDownloadFlag clears it.
     */
    open var pendingDownload: Boolean = false

    @JvmField var headerView: ImageView? = null

    init {
        frameContainer = this.itemView.findViewById(R.id.fContainer)
        // The layout must put the ProgressButton at child index 1 of the frame, or this cast
        // throws, while child 0 may be something other than an ImageView, which leaves
        // thumbnailView null.
        downloadButton = frameContainer.getChildAt(1) as ProgressButton
        thumbnailView = frameContainer.getChildAt(0) as? ImageView
        downloadIcon = this.itemView.findViewById(R.id.btnDownload)
        frameContainer.setOnTouchListener(DoubleTapGestureListener(frameContainer.context, ControllerCallback(this)))
    }

    /** Set while the row is attached; media only plays while it is. */
    var ready = false

    /** The row left the screen: it is no longer ready to play. */
    open fun onMediaReset() {
        ready = false
    }

    /** A single tap on the media. */
    abstract fun onExtraAction()

    abstract fun onMediaClick()

    abstract fun isMediaPlaying(): Boolean

    override fun bind(flags: FlagsParcel, fragment: Fragment) {
        super.bind(flags, fragment)
        // The frame's shape comes from data.score.
        frameContainer.setAspectRatio(data.score)
        // Nothing is loaded when there is no thumbnail view or data.genre is empty, so whatever
        // image was there before stays.
        thumbnailView?.let {thumb->
            if (TextUtils.isEmpty(data.genre)) return@let

            // data.genre is the image source, with the placeholder color shown while it loads and
            // an 8000 ms timeout.
            val builder = GlideUtils.with(fragment)
                            .load(data.genre)
                            .placeholder(R.color.image_placeholder)
                            .timeout(8000)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

            builder.transition(DrawableTransitionOptions.withCrossFade())
            builder.into(thumb)
        }
    }

    override fun setCaption(caption: CharSequence?) {
        this.caption = caption
        val showIcon = !TextUtils.isEmpty(caption)
        var shouldHide = false
        val captionVisibility: Int
        var rotate = 0f
        val text: CharSequence?

        if (showIcon) {
            // Suspended posts keep the whole caption and still show the more icon, turned upside
            // down.
            if (data.suspended) {
                rotate = 180f
                text = caption
                shouldHide = true
            } else {
                // A result of zero or less means no cut. For example, a break index of 80 shows
                // the first 80 characters followed by " …".
                val skip = CommentParser.findBreakIndex(caption!!, 120, 1.2f, true)

                if (skip <= 0) {
                    text = caption
                } else {
                    text = caption.subSequence(0, skip).toString() + " …"
                    shouldHide = true
                }
            }
            captionVisibility = View.VISIBLE
        } else {
            text = null
            captionVisibility = View.GONE
        }

        moreIcon.rotation = rotate
        moreIcon.visibility = if (shouldHide) View.VISIBLE else View.GONE
        captionView.visibility = captionVisibility

        captionView.setAutoLinkText(text)

        // Searches CodeTable.codes for data.width. For example, the caption "Hello" has 5
        // characters, no '#' and no newline, so if the width is listed it gets font 2 and the
        // early return skips the default font 0. This check does not run in simple mode.
        if (!captionView.simpleMode && !TextUtils.isEmpty(caption)) {
            val codes = CodeTable.codes
            val desired = data.width
            val length = codes.size
            var i = 0
            while (i < length) {
                if (desired == codes[i]) {
                    break
                }
                ++i
            }
            val matches = i < length

            // short plain captions of listed categories get the alternate font
            if (matches && caption!!.length < 70 && !caption.contains("#") && !caption.contains("\n")) {
                captionView.setTypeface(FontUtils.loadFont(this.captionView.context, 2))
                return
            }
        }
        captionView.setTypeface(FontUtils.loadFont(this.captionView.context, 0))
    }

    fun updateDownloadState(shouldAnimate: Boolean) {
        // Without a pending download, or when animation is off, only the icon is swapped, with no
        // spin.
        if (pendingDownload && shouldAnimate) {
            downloadButton.visibility = View.VISIBLE
            // A finished download (level 100) spins -360 degrees and any other level spins 360,
            // over 300 ms. The icon changes when the spin starts, and completion also resets the
            // progress to 0.
            downloadButton.circle.animate()
                    .rotationBy(if (data.level == 100.toByte()) -360f else 360f).setDuration(300)
                    .setListener(object : AnimListener() {
                        override fun onAnimationStart(animation: Animator?) {
                            val iconRes: Int
                            if (data.level == 100.toByte()){
                                iconRes = R.drawable.ic_dl_complete
                                downloadButton.setProgress(0f)
                            }
                            else iconRes = R.drawable.ic_video_pause
                            downloadButton.circle.setImageResource(iconRes)
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            // Clears the partial rotation so the next rotationBy starts from
                            // upright.
                            downloadButton.circle.rotation = 0f // restore
                        }
                    }).start()
        } else {
            downloadButton.circle.setImageResource(if (data.level == 100.toByte()) R.drawable.ic_dl_complete else R.drawable.ic_video_pause)
        }
    }

    @Suppress("unused")
    open fun resetDownloadFlag() {
        pendingDownload = false
    }

    /**
     * Created once as a match-parent, centered ImageView added last to the frame, and later calls
     * return the same view.
     */
    fun getHeaderView(): ImageView {
        if (headerView == null) {
            val params = FrameLayout.LayoutParams(-1, -1)
            val view = ImageView(itemContext)
            view.scaleType = ImageView.ScaleType.CENTER
            view.layoutParams = params
            frameContainer.addView(view)
            view.id = R.id.iv_header
            headerView = view
        }

        return headerView!!
    }

    companion object {
        @JvmStatic
        fun showOverlayIcon(holder: MediaPostHolder, direction: Int = 0) {
            if (direction == 0 && !holder.data.visible) return

            holder.getHeaderView().visibility = View.VISIBLE

            val x = if (direction != 0) {
                if (direction == 1) {
                    holder.getHeaderView().setImageResource(R.drawable.ic_video_forward)
                    50 * ScreenUtils.scale
                } else {
                    holder.getHeaderView().setImageResource(R.drawable.ic_video_backward)
                    -(50 * ScreenUtils.scale)
                }
            } else {
                holder.getHeaderView().setImageResource(R.drawable.ic_heart_outline_white)
                0f
            }

            holder.getHeaderView().translationX = x

            val v = holder.getHeaderView()
            // The icon scales from 0.1 to 1 over 300 ms while its alpha goes 0→1→0 over 600 ms,
            // all linear. The holder's HideOnEndListener is called when the set ends.
            val set = AnimatorSet()
            val scaleDownY = ObjectAnimator.ofFloat(v,
                    View.SCALE_Y, 0.1f, 1f)
            scaleDownY.duration = 300

            val scaleDownX = ObjectAnimator.ofFloat(v,
                    View.SCALE_X, 0.1f, 1f)
            scaleDownX.duration = 300

            val scaleOut = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f, 0f)
            scaleOut.duration = 600

            set.playTogether(scaleOut, scaleDownY, scaleDownX)
            set.interpolator = LinearInterpolator()

            set.addListener(HideOnEndListener(holder))
            set.start()

        }

        @JvmStatic
        fun showSnackbar(holder: MediaPostHolder, message: String, error: Boolean = false) {
            // A short snackbar on the row. Error messages also get a fixed background color, and
            // every message's text color is set explicitly.
            Snackbar.make(holder.itemView, message, Snackbar.LENGTH_SHORT)
                    .let {
                        if (error) it.view.setBackgroundColor(-1754827)
                        it.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(-1)
                        it.show()
                    }
        }
    }
}
