/*
 * Shows one post with its author, caption, like and comment counters, action buttons, an optional
 * label list and, outside the feed layout, a large image. The arguments supply the post and the
 * header flag. With the flag set, the card is added in onCreateView and bound in onViewCreated;
 * without it, a request is started through MainActivity and its job is tracked. Every job in
 * pendingJobs is cancelled in onDestroy, and coroutineContext relies on the first job, added in
 * onCreateView. Like and comment counts are kept in the post object itself.
 */
package app.coroutine

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import app.data.ads.FontUtils
import app.data.ads.Navigator
import app.data.ads.UiHelper
import app.download.parcel.Bounds
import app.download.parcel.RequestParams
import app.feed.menu.anim.LikeAnimator
import app.feed.menu.gesture.DoubleTapGestureListener
import app.glide.GlideRequest
import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.ui.feed.FeedViews
import app.util.AppUtils
import unnamed.ClickDispatcher
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.view.FeedImageView
import com.talribex.instaclip.ui.view.PostFrameLayout
import com.talribex.instaclip.ui.view.autolinklibrary.AutoLinkTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext

class PostFragment : Fragment(), CoroutineScope {

    /**
     * Valid only after onCreateView has added the first job and while the host is a MainActivity;
     * otherwise it throws.
     */
    override val coroutineContext: CoroutineContext
        get() = pendingJobs[0] + mainActivity!!.coroutineContext

    lateinit var container: LinearLayout
    /**
     * Set from the post kind in addHeader (true for kind 0). It decides whether the large image
     * and its frame are bound.
     */
    var isFeedLayout = true
    lateinit var imageFrame: PostFrameLayout
    private lateinit var accountName: TextView
    lateinit var likeCounter: TextSwitcher
    lateinit var commentCounter: TextView
    lateinit var bookmarkButton: ImageView
    lateinit var downloadButton: ImageView
    lateinit var likeButton: ImageView
    lateinit var moreButton: ImageView
    lateinit var avatar: ImageView
    lateinit var commentButton: ImageView
    lateinit var caption: AutoLinkTextView
    lateinit var categoryText: TextView
    lateinit var post: RequestParams
    lateinit var feedImage: FeedImageView
    var viewCreated = false
    var showHeader = true
    /**
     * Index 0 is the job created in onCreateView; later entries are request jobs.
     */
    val pendingJobs = ArrayList<Job>()
    private lateinit var badge: ImageView

    override fun onDestroy() {
        for (job in pendingJobs) job.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: throw IllegalStateException("Fragment $this does not have any arguments.")
        // Key i holds the header flag and key p the post; a missing bundle fails immediately.
        showHeader = args.getBoolean("i")
        post = args.getParcelable<Parcelable>("p") as RequestParams
    }

    val mainActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results from openComments (request code 1) that carry a CA count are applied. For
        // example, port 5 with CA 2 shows 7.
        if (resultCode != Activity.RESULT_OK || requestCode != 1 || data == null || !data.hasExtra("CA"))
            return
        val count = data.getIntExtra("CA", 0)
        post.port += count
        commentCounter.text = post.port.toString()
    }

    fun openComments() {
        // Request code 1 is the code onActivityResult checks before reading the returned comment
        // count.
        startActivityForResult(Navigator.createCommentsIntent(true, requireContext(), post.requestId, post.timeout, postType = 1), 1, null)
    }

    fun saveImage() {
        val file = AppUtils.getUploadFile(uploadFileName(), mainActivity)
        if (file != null) {
            mainActivity?.downloadFile(post.hostName, file, false, false)
        }
    }

    /**
     * When signed in, flips the liked state first so updateLikeCount moves the count in the right
     * direction. It disables the button while the animation and the request coroutine run, and
     * posts EnableButtonRunnable two seconds later.
     */
    fun toggleLike() {
        if (!App.instance.loggedIn) {
            AppUtils.showLoginPrompt(activity as BaseSimpleActivity)
        } else {
            post.trusted = !post.trusted
            updateLikeCount()
            val set = LikeAnimator.create(likeButton)
            likeButton.setEnabled(false)
            set.addListener(MainEnterAnimatorListener(this))
            set.start()
            val main = mainActivity
            // MainActivityPostCoroutine runs in the activity's scope and is not in pendingJobs, so onDestroy here
            // does not cancel it.
            main!!.async(block = MainActivityPostCoroutine(main, null, this) as suspend CoroutineScope.() -> Any?)
            likeButton.postDelayed(EnableButtonRunnable(this), 2000L)
        }
    }

    fun openLikes() {
        startActivity(Navigator.createCommentsIntent(false, requireContext(), post.requestId, post.timeout, postType = 1))
    }

    /**
     * Shows a not-found or connection message, then leaves the screen through the activity's back
     * handling.
     */
    fun showLoadError(notFound: Boolean) {
        val message = getString(if (notFound) R.string.post_not_found else R.string.connection_failed)
        UiHelper.showToast(requireContext(), message, false, true, false)
        activity?.onBackPressed()
    }

    fun openProfile() {
        Navigator.openUserProfile(requireActivity(), post.cookie, pView = accountName, iView = null)
    }

    fun addHeader() {
        // Card flags are derived from kind; inserting at index 0 places the card before the
        // layout's other children.
        isFeedLayout = post.kind.toInt() == 0
        val p = FeedViews.`createFeedCard$default`(requireContext(), !isFeedLayout, isFeedLayout, false, false, false, true, 0)
        container.addView(p, 0)
    }

    fun updateLikeCount() {
        // For example, with 10 likes, a like just turned on gives 11 and one turned off gives 9.
        post.maxRetries = if (post.trusted) post.maxRetries + 1 else post.maxRetries - 1
        likeCounter.setText(post.maxRetries.toString())
    }

    fun uploadFileName(): String {
        // For example, requestId 42 gives UP_42.jpg, the name saveImage passes to
        // AppUtils.getUploadFile.
        return "UP_${post.requestId}.jpg"
    }

    /**
     * Looks up every post view inside container, so the card from addHeader must already be there.
     * It then fills the views from post and wires each action to a ClickDispatcher with its own
     * code and this fragment.
     */
    fun bindViews() {
        container.apply {
            categoryText = findViewById(R.id.tvCat)
            moreButton = findViewById(R.id.btnMore)
            badge = findViewById(R.id.ivBadge)
            likeButton = findViewById(R.id.btnLike)
            avatar = findViewById(R.id.ivAvatar)
            caption = findViewById(R.id.tvCaption)
            accountName = findViewById(R.id.tvAccount)
            commentButton = findViewById(R.id.btnComment)
            downloadButton = findViewById(R.id.btnDownload)
            bookmarkButton = findViewById(R.id.btnBookmark)
            likeCounter = findViewById(R.id.tsLikeCounter)
            commentCounter = findViewById(R.id.tvCommentCounter)
        }

        if (!isFeedLayout) {
            // The frame starts square and is bounded between ratios 0.7 and 2; its first child is
            // the image view loaded further down.
            val v = container.findViewById<PostFrameLayout>(R.id.fContainer)
            v.setAspectRatio(1f)
            v.setMaxAspectRatio(2f)
            v.setMinAspectRatio(0.7f)
            feedImage = (v.getChildAt(0) as FeedImageView).apply { setPreventRequestLayout(false) }
            imageFrame = v
        }

        // An empty caption is hidden rather than left as blank space.
        if (TextUtils.isEmpty(post.referer)) caption.setVisibility(View.GONE) else caption.setText(post.referer)

        if (post.header != null) {
            GlideUtils.with(this).load(post.header).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).timeout(8000)
                .thumbnail(0.1f).into(avatar)
        }

        // The factory is set before setCurrentText because a TextSwitcher builds its text views
        // from it.
        likeCounter.setFactory(mainActivity!!.getViewFactory())
        likeCounter.setCurrentText(post.maxRetries.toString())
        likeCounter.setOnClickListener(ClickDispatcher(0, this))

        // The comment count and comment button show only when post.secure is set.
        if (post.secure) {
            commentCounter.setText(post.port.toString())
            commentButton.setOnClickListener(ClickDispatcher(1, this))
        } else {
            commentCounter.setVisibility(View.GONE)
            commentButton.setVisibility(View.GONE)
        }

        categoryText.setVisibility(View.GONE)
        updateLikeIcon()

        // Own posts cannot be liked
        if (mainActivity!!.getSessionManager().session.id == post.timeout) likeButton.setEnabled(false)
        else likeButton.setOnClickListener(ClickDispatcher(2, this))

        accountName.setText(post.cookie)
        accountName.setOnClickListener(ClickDispatcher(3, this))
        avatar.setOnClickListener(ClickDispatcher(4, this))

        // With post.allowCache set, the bookmark button gets the share icon and padding copied
        // from the download button's top padding. In the feed layout, the download button gets the
        // copy icon and a different dispatcher code.
        if (post.allowCache) {
            val padding = downloadButton.getPaddingTop()
            bookmarkButton.setPadding(padding, bookmarkButton.getPaddingTop(), padding, padding)
            bookmarkButton.setOnClickListener(ClickDispatcher(5, this))
            bookmarkButton.setImageResource(R.drawable.ic_feed_share)

            if (isFeedLayout) {
                downloadButton.setOnClickListener(ClickDispatcher(6, this))
                downloadButton.setImageResource(R.drawable.ic_feed_copy)
            } else {
                downloadButton.setOnClickListener(ClickDispatcher(7,this))
            }
        } else {
            bookmarkButton.setVisibility(View.GONE)
            downloadButton.setVisibility(View.GONE)
        }

        moreButton.setVisibility(View.GONE)

        val hosts = post.allowedHosts
        // Builds one right-to-left line per host, taking the label from blockedHosts at the same
        // index, so blockedHosts must be at least as long. The view goes in at index 1.
        if (hosts != null && hosts.size != 0) {
            val params = LinearLayout.LayoutParams(-1, -2)
            val textView = TextView(context)
            val padding = ScreenUtils.dpToPx(8)
            textView.setPadding(padding, padding, padding, padding)
            textView.setGravity(Gravity.RIGHT)
            textView.setLineSpacing(0.0f, 1.5f)
            textView.setTypeface(FontUtils.loadFont(context, 0))
            textView.setTextSize(2, 14.0f)
            textView.setLayoutParams(params)
            container.addView(textView, 1)

            val labels = post.blockedHosts!!
            val builder = StringBuilder()
            // Offsets of each line, used to make the labels bold
            val starts = ArrayList<Int>()
            starts.add(0)

            // Each line is mark, label, " : ", mark, value, with no newline after the last one.
            // With labels A and BC and values x and y, the first line is 7 characters plus a
            // newline, so starts holds 0 and 8.
            for (i in hosts.indices) {
                builder.append("\u200F")
                val item = hosts[i]
                builder.append(labels[i]).append(" : \u200F").append(item)
                if (i == hosts.size - 1) break
                builder.append("\n")
                starts.add(builder.length)
            }

            val text = SpannableString(builder)
            var i = 0
            for (start in starts) {
                // start + 1 skips the leading mark, so in that example the spans cover 1..2 for A
                // and 9..11 for BC.
                text.setSpan(StyleSpan(1), start + 1, start + 1 + labels[i].length, 33)
                i++
            }
            textView.text = text
        }

        // Only the large-image layout binds feedImage, hence the isFeedLayout check before using
        // it.
        if (!isFeedLayout && post.hostName != null) {
            feedImage.setOnTouchListener(DoubleTapGestureListener(feedImage.context, PostOptionsCallback(this)))
            val options = GlideUtils.with(this).load(post.hostName).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).timeout(8000)
                .thumbnail(0.1f).optionalCenterInside()
            (options as GlideRequest<Drawable>).placeholder(R.color.image_placeholder).dontAnimate().apply {
                // ImageAspectRatioListener receives the load callbacks, with this fragment passed
                // in.
                listener(ImageAspectRatioListener(this@PostFragment))
            }.into(feedImage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_post_user, container, false)
        this.container = root.findViewById(R.id.container)
        // Giving the content a click listener makes it clickable, so taps there are consumed
        // instead of reaching views underneath.
        root.findViewById<View>(R.id.content).setOnClickListener(NoOpClickListener)
        // This first job backs coroutineContext, so it must exist before any coroutine is launched
        // from this fragment.
        pendingJobs.add(Job(null))
        viewCreated = true
        if (showHeader) addHeader()
        return root
    }

    fun updateLikeIcon() {
        likeButton.setImageResource(if (post.trusted) R.drawable.ic_feed_liked_2 else R.drawable.ic_feed_like_2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvTitle).setText(getString(R.string.post))
        view.findViewById<View>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (this@PostFragment.getActivity() as? ComponentActivity)?.onBackPressed()
            }
        })
        // With the header, the post from the arguments is bound at once. Without it, a request job
        // is started and tracked for cancellation, and a dialog is shown with MainBackPressAction
        // as its listener.
        if (showHeader)
            bindViews()
        else {
            val job = mainActivity!!.startGetRequest(1, Bounds(0, -3, 0, false), "upp-3", 1000L, false, PostLoader(this, -3)
            )
            pendingJobs.add(job)
            (activity as BaseSimpleActivity).showDialog(listener = MainBackPressAction(this))
        }
    }
}
