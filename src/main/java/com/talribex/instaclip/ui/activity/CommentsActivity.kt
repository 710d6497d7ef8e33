/*
 * Shows either the comments or the likes of one post in a RecyclerView and pages them in from the
 * server. In comments mode it also lets a logged-in user post, reply to, report and delete
 * comments. onCreate reads the post and mode from the intent, wires the adapter and starts
 * loadData, which fetches a page on the IO dispatcher, parses it into JobInfo rows and hands them
 * to applyLoadedComments on the main thread. Sending a comment inserts it at the top of the list
 * before the request is issued; handleJsonResponse and handleErrorResponse pass the outcome to
 * onCommentResult, which either takes the row back out or records the server id on it. postedCount
 * is returned to the caller through onBackPressed.
 */
package com.talribex.instaclip.ui.activity

import android.animation.Animator
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talribex.instaclip.App
import com.talribex.instaclip.R
import app.glide.ScreenUtils
import app.data.ads.FontUtils
import app.data.ads.Navigator
import app.data.ads.RequestCallback
import app.data.ads.ServerClock
import app.data.ads.UiHelper
import app.data.ads.UsageCounter
import app.ui.feed.NoOpClickListener
import app.download.parcel.AdSlot
import app.download.parcel.Bounds
import app.download.parcel.CounterParcel
import app.download.parcel.JobInfo
import app.download.parcel.TaggedValue
import app.util2.TextHelper
import app.feed.adapter.CommentsAdapter
import app.util.DigitMaps
import app.util.LayoutUtil
import app.util.AppUtils
import app.coroutine.BaseSimpleActivity
import app.coroutine.CommentsClickListener
import app.coroutine.CommentsDeleteListener
import com.talribex.instaclip.ui.view.SendCommentButton
import app.feed.menu.anim.AnimListener
import app.main.core.ui.widget.autolink.LinkClick
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import com.cocosw.bottomsheet.BottomSheet

import okhttp3.FormBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * Lists the comments or the likes of a post. In comment mode a logged-in user
 * can post, reply to, report and delete comments.
 */
class CommentsActivity : BaseSimpleActivity(), SendCommentButton.OnSendClickListener {

    /**
     * Net count of comments posted on this screen. onCommentResult raises it, and a false outcome
     * for width 28 in handleJsonResponse lowers it. When it is non-zero on back press, it is
     * returned to the caller as "CA".
     */
    private var postedCount = 0
    /**
     * Read from the "pi" extra, and sent as "id" when loading pages and as "ci" when posting.
     */
    var postId = 0
    /**
     * Computed only in comments mode. It is true when the logged-in user matches the profile
     * passed in the intent, and then the delete option is always offered in the sheet.
     */
    private var isOwner = false
    /**
     * Read from the "pt" extra. It is sent as "tb" with each page request and each new comment,
     * and a value of 0 enables the likes separator in applyLoadedComments.
     */
    @JvmField var tab: Byte = 0
    /**
     * The inverse of isOwner, sent as "hf" with each new comment.
     */
    private var canReport = false
    /**
     * Weight and name of the comment being replied to, set by tag 18. A send marks the comment as
     * a reply ("rt") only if the final text still contains "@" plus this name.
     */
    private var replyTarget: Pair<Int, String>? = null
    var adapter: CommentsAdapter? = null
    @JvmField var likesCounterFactory: ViewSwitcher.ViewFactory? = null
    /**
     * Paging cursor: count is the offset of the next page, and active becomes true once the server
     * reports no more pages. While active is true, loadData does nothing.
     */
    private val pageState = CounterParcel()
    /**
     * Defaults to -1 unless the intent carries "CB". It is echoed back unchanged in the result
     * intent.
     */
    var resultFlag: Int = -1

    /**
     * Handles tagged events relayed to the activity. It returns true for tags 18, 17 and 3, and
     * false for anything else so that other handlers can see it. For 18 and 17, tag.value is the
     * adapter index of the comment; for 3 it is the LinkClick that was tapped.
     */
    override fun onBusItem(tag: TaggedValue): Boolean {
        return when (tag.tag.toInt()) {
            18 -> {
                // getComment may return null for an index that no longer exists, and then nothing
                // happens, though the event is still reported as handled.
                val commentIndex = tag.value as Int
                val comment = adapter!!.getComment(commentIndex)
                if (comment != null) {
                    val str = getString(R.string.reply_to, comment.name)
                    // Overwritten on every tap, so replying to a second comment replaces the first
                    // target.
                    replyTarget = Pair(comment.weight, comment.name)

                    // The bar is built once and reused. Later taps only change its text and the
                    // listener on its icon.
                    if (replyLayout == null) {
                        val colorWhite = ContextCompat.getColor(this@CommentsActivity, R.color.white)
                        val linearLayout = LinearLayout(this@CommentsActivity)
                        with(linearLayout) {
                            setBackgroundResource(R.drawable.bg_comment_reply)
                            // 0 is LinearLayout.HORIZONTAL, so the clear icon sits to the left of
                            // the label.
                            orientation = 0
                        }

                        val typedValueCompatImageView = AppCompatImageView(this@CommentsActivity, null)
                        with(typedValueCompatImageView) {
                            id = R.id.imageView
                            setImageResource(R.drawable.ic_clear)
                            setBackgroundResource(R.drawable.btn_feed_action)
                            supportImageTintList = ColorStateList.valueOf(colorWhite)
                        }
                        // One 36dp size serves as both the width and height of the icon, and as
                        // the height of the label row.
                        val iDpToPx = ScreenUtils.dpToPx(36)
                        linearLayout.addView(typedValueCompatImageView, LinearLayout.LayoutParams(iDpToPx, iDpToPx))

                        val textView = TextView(this@CommentsActivity)
                        with(textView) {
                            id = R.id.textView
                            gravity = 21   // RIGHT | CENTER_VERTICAL
                            setPadding(0, 0, ScreenUtils.dpToPx(8), 0)
                            setTextSize(2, 13.0f)
                            setTextColor(colorWhite)
                            typeface = FontUtils.loadFont(this@CommentsActivity, 0)
                        }
                        // -1 is MATCH_PARENT, so the label fills the width left over after the
                        // icon.
                        linearLayout.addView(textView, LinearLayout.LayoutParams(-1, iDpToPx))
                        // A click listener makes the bar clickable, so taps on it are consumed
                        // instead of reaching the list underneath.
                        linearLayout.setOnClickListener(NoOpClickListener.INSTANCE)
                        replyLayout = linearLayout

                        val layoutParams = RelativeLayout.LayoutParams(-1, -2)
                        // Rule 2 is RelativeLayout.ABOVE, which pins the bar directly over the
                        // comment input layout.
                        layoutParams.addRule(2, findViewById<TextInputLayout>(R.id.tilComment).id)
                        val iDpToPx2 = ScreenUtils.dpToPx(8)
                        // With 8dp margins, this gives 8dp on each side and 4dp below the bar.
                        layoutParams.setMargins(iDpToPx2, 0, iDpToPx2, iDpToPx2 / 2)
                        // The bar starts fully transparent and fades in over 300 ms, matching the
                        // fade-out in hideReplyBar.
                        linearLayout.alpha = 0.0f
                        findViewById<RelativeLayout>(R.id.content).addView(linearLayout, layoutParams)
                        linearLayout.animate().alpha(1.0f).setDuration(300L).start()
                    }
                    // The label is the formatted reply_to string. onSendClickListener later takes
                    // everything from the first "@" in this text and puts it in front of the
                    // comment.
                    replyLayout!!.findViewById<TextView>(R.id.textView).text = str
                    val imageView = replyLayout!!.findViewById<ImageView>(R.id.imageView)
                    imageView.setOnClickListener(CommentsClickListener(this@CommentsActivity))
                }
                true
            }
            17 -> {
                val commentIndex = tag.value as Int
                val comment = adapter!!.getComment(commentIndex)
                if (comment != null) {
                    // The sheet style follows the app's dark theme flag.
                    val styleResId = if (App.instance.darkTheme) {
                        R.style.BottomSheet_StyleDialog_Dark
                    } else {
                        R.style.BottomSheet_StyleDialog
                    }
                    val bottomSheetBuilder = BottomSheet.Builder(this@CommentsActivity, styleResId)
                    // Item id 0 is report and id 1 is delete. CommentsDeleteListener receives the
                    // chosen id together with commentIndex.
                    bottomSheetBuilder.sheet(0, R.string.report)

                    // Two sheet flags set here were dropped: BottomSheet 1.5.0 has neither.

                    bottomSheetBuilder.listener(CommentsDeleteListener(this@CommentsActivity, commentIndex))
                    // For the post owner, delete is always added. For anyone else, it is added
                    // only if the comment has the paused flag and its date parses to within the
                    // time window.
                    if (!isOwner) {
                        if (comment.paused) {
                            val calendar = Calendar.getInstance()
                            val currentTime = calendar.timeInMillis
                            val strCreationDate = comment.label
                            var date: Date? = null
                            try {
                                val sdf = SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH)
                                // If the label does not match the pattern, date stays null and no
                                // delete item is added.
                                date = sdf.parse(strCreationDate)
                            } catch (e: Exception) {
                            }

                            val time = date

                            // deleting is offered only within five minutes of the comment's date
                            if (time != null) {
                                var diff = currentTime - time.time
                                // Integer division truncates to whole minutes. For example, 299999
                                // ms gives 4, which passes; 300000 ms gives 5, which fails. A date
                                // in the future gives a negative value, which also passes.
                                diff /= 60000

                                val isInLimitDeletionTime = diff < 5
                                if (isInLimitDeletionTime) {
                                    bottomSheetBuilder.sheet(1, R.string.delete)
                                }
                            }
                        }
                    } else {
                        bottomSheetBuilder.sheet(1, R.string.delete)
                    }
                    bottomSheetBuilder.show()
                }

                true
            }
            3 -> {
                val autoLinkItem = tag.value as LinkClick
                val linkType = autoLinkItem.mode.toInt()
                val text = autoLinkItem.text

                if (linkType == 2) {
                    // Everything after the first '@' becomes the username: "@sam" gives "sam". If
                    // there is no '@', indexOf returns -1 and the whole text is used.
                    val username = text.substring(text.indexOf('@') + 1)
                    Navigator.openUserProfile(this@CommentsActivity, username)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Fetches the next page of comments or likes, depending on adapter.loading. The request runs
     * on the IO dispatcher, and the rows are applied on the coroutine's own context. It is called
     * once from onCreate and again by the load-more listener whenever the list scrolls.
     */
    fun loadData() {
        // Nothing is requested once the server has said there are no more pages.
        if (!pageState.active) {
            launch {
                adapter!!.updateFooter(true, false)
                val bounds = Bounds(pageState.count, 0, 0, false)
                // The request is delayed by a third of what ServerClock returns. For example, 900
                // gives a 300 ms wait before fetching; 0 or less skips the wait.
                val breakMs = ServerClock.INSTANCE.getRetryDelay(pageState.count > 0) / 3
                // onDestroy cancels calls with this same tag, so the two strings must stay in
                // step.
                val tag = "cn"

                if (breakMs > 0) {
                    delay(breakMs)
                }

                val jobInfoDeferred = async(Dispatchers.IO) {
                    // adapter.loading, set from the "ic" extra, picks both the endpoint index (12
                    // or 7) and the action sent below ("gc" or "gl").
                    val actionId = if (adapter!!.loading) 12 else 7
                    val endpoint = TextHelper.getStringByIndex(actionId)
                    // Without a login there is no session, and config is only dereferenced in the
                    // branch that checks loggedIn again.
                    val config = if (App.instance.loggedIn) getSessionManager() else null
                    val isRefresh = adapter!!.loading
                    val offset = pageState.count
                    val topicType = tab
                    val topicId = postId

                    val form = FormBody.Builder()
                    form.add("id", "$topicId")
                    form.add("os", "$offset")
                    form.add("tb", "${topicType.toInt()}")
                    form.add("kc", TextHelper.getDefaultText())
                    form.add("ikc", TextHelper.getTodayString())

                    if (isRefresh) {
                        form.add("a", "gc")
                        if (App.instance.loggedIn) {
                            form.add("un", config!!.user.username!!)
                        }
                    } else {
                        form.add("a", "gl")
                    }

                    val handler = RequestCallback(bounds)
                    // A null body skips parsing and yields null, which hides the footer after
                    // await.
                    val responseBody = handler.fetchSync(endpoint, tag, form)

                    if (responseBody != null) {
                        ServerClock.INSTANCE.recordTimestamp()

                        try {
                            val jsonResponse = JSONObject(responseBody)
                            val resultArray = jsonResponse.getJSONArray("result")
                            val comments = ArrayList<JobInfo>()

                            if (resultArray.length() > 0) {
                                // Rows whose "uid" equals this id are built as the user's own
                                // comments. -1 is used when logged out.
                                val currentUserId = if (App.instance.loggedIn) getSessionManager().user.id else -1
                                val commentIds = ArrayList<String>()

                                for (i in 0 until resultArray.length()) {
                                    val itemJson = resultArray.getJSONObject(i)
                                    val userName = itemJson.getString("user")
                                    val userImage = itemJson.getString("userImg")

                                    // Comment rows carry the full fields and kind 1. Like rows
                                    // keep only the name and image, with kind -3.
                                    val jobInfo = if (adapter!!.loading) {
                                        val userId = itemJson.getInt("uid")
                                        val text = itemJson.getString("text")
                                        val tags = itemJson.getString("tag")
                                        val creationDate = itemJson.getString("date")
                                        val isLiked = itemJson.getBoolean("il")
                                        val likeCount = itemJson.getInt("likes")

                                        val commentId = itemJson.getInt("id")
                                        commentIds.add(commentId.toString())

                                        val replyToId = itemJson.getInt("rt")
                                        val isOwnComment = userId == currentUserId

                                        JobInfo(userName, userId, text, userImage, tags,
                                            isOwnComment, isLiked, likeCount, commentId,
                                            creationDate, replyToId, 1.toByte())
                                    } else {
                                        JobInfo(userName, userImage, (-3).toByte())
                                    }

                                    comments.add(jobInfo)
                                }

                                // Only comment pages are passed to the stored preferences, along
                                // with their ids as strings.
                                if (adapter!!.loading) {
                                    val idsWithFlags = getUserPreferences()
                                    idsWithFlags.store(comments, commentIds)
                                }

                                // The cursor only moves when the page has rows. An empty result
                                // leaves count and active unchanged.
                                pageState.active = !jsonResponse.getBoolean("has_more")
                                // For example, count 20 plus 20 rows gives an offset of 40 for the
                                // next call.
                                pageState.count = pageState.count + resultArray.length()
                            }

                            comments
                        } catch (ex: Exception) {
                            // Any missing key or malformed JSON turns the whole page into null, so
                            // a partial page is never applied.
                            null
                        }
                    } else {
                        null
                    }
                }

                // Hide the footer unless rows were applied or the job was cancelled. On other
                // failures, hiding follows the created flag.
                var hideFooter = true
                try {
                    val result = jobInfoDeferred.await()
                    if (result != null) {
                        applyLoadedComments(result, bounds)
                        hideFooter = false
                    }
                } catch (ex: CancellationException) {
                    hideFooter = false
                    App.instance.cancelCallsByTag(tag)
                } catch (ex: Throwable) {
                    hideFooter = created
                    App.instance.cancelCallsByTag(tag)
                }

                if (hideFooter) {
                    adapter!!.updateFooter(false, false)
                }
            }
        }
    }

    /**
     * Appends a fetched page to the adapter's list and updates the footer through updateFooter.
     */
    private fun applyLoadedComments(loaded: ArrayList<JobInfo>, bounds: Bounds) {
        adapter!!.updateFooter(true, true)

        val current = adapter!!
        // In likes mode with tab 0, a kind -4 separator titled other_likes is added before the
        // rows of the page whose bounds.left is 0.
        if (!current.loading && bounds.left == 0 && tab.toInt() == 0) {
            val separatorTitle = getString(R.string.other_likes)
            val separator = JobInfo((-4).toByte())
            separator.path = separatorTitle
            current.comments.add(separator)
            current.notifyItemInserted(current.comments.size - 1)
        }

        // Inserting a range keeps the existing rows in place. For example, 10 existing rows plus
        // 20 loaded rows notifies an insert of 20 rows starting at position 10.
        if (loaded.size > 0) {
            val currentSize = current.comments.size
            current.comments.addAll(loaded)
            val newSize = current.comments.size - currentSize
            current.notifyItemRangeInserted(currentSize, newSize)
            // When the page just applied was the last one, the footer is turned off.
            if (!pageState.active) {
                adapter!!.updateFooter(false, false)
            }
            return
        }

        // An empty page past the first removes the row at itemCount - 1 from comments.
        if (bounds.left != 0) {
            val footerIndex = current.itemCount - 1
            if (footerIndex < current.itemCount) {
                current.comments.removeAt(footerIndex)
                current.notifyItemRangeRemoved(footerIndex, 1)
            }
        }
    }

    /**
     * Called with the outcome of posting a comment. A true first argument takes back the row that
     * onSendClickListener placed at index 0 and restores the text to the input. Otherwise it
     * counts the post and stores the server's id on that row.
     */
    fun onCommentResult(success: Boolean, serverMessage: String?, commentText: String?, resultJson: JSONObject?) {
        dismissLoadingDialogs()
        // handleErrorResponse also arrives here with true, so a failed request restores the typed
        // text.
        if (success) {
            if (adapter!!.comments.size > 0) {
                adapter!!.comments.removeAt(0)
                adapter!!.notifyItemRemoved(0)
                adapter!!.notifyItemRangeChanged(0, adapter!!.comments.size - 1)
            }
            // commentText is the key that was passed to getRequest, which is the normalised text
            // rather than what was originally typed.
            findViewById<TextInputEditText>(R.id.etComment).setText(commentText)

            if (serverMessage != null) {
                UiHelper.showToast(applicationContext, serverMessage, false, true)
            }
            return
        }

        // Parsing problems are ignored, so the count and the window counter still advance.
        try {
            postedCount++
            if (resultJson != null && resultJson.has("result_id")) {
                val currentAdapter = adapter!!
                val commentId = resultJson.getInt("result_id")

                if (currentAdapter.comments.size > 0) {
                    val firstComment = currentAdapter.comments[0]
                    // The id is only written onto a row still at index 0 that has the paused flag
                    // and no weight yet, so a row that has already been updated is left alone.
                    if (firstComment.paused && firstComment.weight == 0) {
                        firstComment.weight = commentId
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        // Window counter 1 is the same counter that is read as "ib" when sending.
        UsageCounter.incrementWindowCount(applicationContext, 1)
    }

    /**
     * RESULT_OK (-1) with "CA" and "CB" is returned only if comments were added. Otherwise the
     * result is RESULT_CANCELED (0).
     */
    override fun onBackPressed() {
        if (postedCount != 0) {
            val resultIntent = Intent()
            resultIntent.putExtra("CA", postedCount)
            resultIntent.putExtra("CB", resultFlag)
            setResult(-1, resultIntent)
        } else {
            setResult(0)
        }
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)

        val colorRes = if (App.instance.darkTheme) R.color.grey_900 else R.color.white
        // statusBarColor exists from API 21, but it is only set here from API 23 upward.
        if (Build.VERSION.SDK_INT >= 23) {
            window.statusBarColor = ContextCompat.getColor(this, colorRes)
        }

        postId = intent.getIntExtra("pi", 0)
        // The current -1 serves as the default when the extra is missing.
        resultFlag = intent.getIntExtra("CB", resultFlag)
        val profileId = intent.getIntExtra("ui", 0)
        val profileUsername = intent.getStringExtra("un")
        tab = intent.getByteExtra("pt", 0.toByte())
        val isCommentsTab = intent.getBooleanExtra("ic", true)

        val toolbarTitle = if (isCommentsTab) R.string.comments else R.string.likes
        setupToolbar(getString(toolbarTitle), true)

        // The list is vertical and stacks from the end, so a short list sits against the bottom
        // near the input.
        val layoutManager = LinearLayoutManager(this, 1, false)
        layoutManager.setOrientation(1)
        layoutManager.setStackFromEnd(true)

        findViewById<RecyclerView>(R.id.rvComments).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvComments).setHasFixedSize(true)

        adapter = CommentsAdapter(this)
        findViewById<RecyclerView>(R.id.rvComments).adapter = adapter
        findViewById<RecyclerView>(R.id.rvComments).itemAnimator = null
        findViewById<RecyclerView>(R.id.rvComments).overScrollMode = 2
        // adapter.loading must be set before loadData runs, because it selects the endpoint and
        // the row format.
        adapter!!.loading = isCommentsTab

        if (!adapter!!.loading) {
            // 8 is View.GONE. In likes mode there is no input or send button.
            findViewById<TextInputLayout>(R.id.tilComment).visibility = 8
            findViewById<SendCommentButton>(R.id.btnSendComment).visibility = 8
        } else {
            // The owner is matched by the id when "ui" is non-zero, or by the username when "un"
            // is present. Both checks need a login.
            val isOwner = App.instance.loggedIn && (
                (profileId != 0 && getSessionManager().user.id == profileId) ||
                (profileUsername != null && profileUsername == getSessionManager().user.username))
            this.isOwner = isOwner
            canReport = !isOwner
        }

        if (isCommentsTab) {
            // Typing clears an error shown by onSendClickListener, but only while the error is
            // enabled.
            findViewById<TextInputEditText>(R.id.etComment).addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        if (findViewById<TextInputLayout>(R.id.tilComment).isErrorEnabled) {
                            findViewById<TextInputLayout>(R.id.tilComment).setErrorEnabled(false)
                            findViewById<TextInputLayout>(R.id.tilComment).error = null
                        }
                    }
                    override fun afterTextChanged(s: Editable?) {}
                }
            )
        }

        findViewById<SendCommentButton>(R.id.btnSendComment).setOnSendClickListener(this)

        LayoutUtil.addLoadMoreListener(findViewById<RecyclerView>(R.id.rvComments)) { loadData() }
        // The first page: the listener above only fires once the list scrolls.
        loadData()
    }

    override fun onDestroy() {
        App.instance.cancelCallsByTag("cn")
        super.onDestroy()
    }

    /**
     * Posts the comment in the input. It validates the text, prefixes the reply target, adds the
     * row to the top of the list optimistically, normalises the digits and letters, and sends the
     * request through getRequest with id 9. Logged-out users are sent to the login prompt instead.
     */
    override fun onSendClickListener(view: View) {
        if (App.instance.loggedIn) {
            // An empty input shakes the button and shows error_field_required without sending
            // anything.
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.etComment).text)) {
                findViewById<SendCommentButton>(R.id.btnSendComment).startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.shake_error)
                )
                findViewById<TextInputLayout>(R.id.tilComment).setErrorEnabled(true)
                findViewById<TextInputLayout>(R.id.tilComment).error =
                    getString(R.string.error_field_required)
                return
            }

            val rawInput = findViewById<TextInputEditText>(R.id.etComment).text.toString()

            // Trims the characters up to and including ' ' from both ends. For example, "  hi \n"
            // becomes "hi". If the input is all blanks, startIndex passes endIndex and the result
            // is "".
            var startIndex = 0
            var endIndex = rawInput.length - 1
            var isTrimEnd = false
            while (startIndex <= endIndex) {
                val charIndex = if (!isTrimEnd) startIndex else endIndex
                val isWhitespace = rawInput[charIndex] <= ' '
                if (!isTrimEnd) {
                    if (isWhitespace) {
                        startIndex++
                    } else {
                        isTrimEnd = true
                    }
                } else if (!isWhitespace) {
                    break
                } else {
                    endIndex--
                }
            }
            var commentText = rawInput.substring(startIndex, endIndex + 1)

            getSharedPreferences("A2", 0).edit().putBoolean("AA", true).apply()

            // Text of one character or less is cleared, and an error is shown 200 ms later, but
            // only when the network is connected. Offline, such text goes on to be sent.
            if (commentText.length <= 1 && UiHelper.isNetworkConnected(applicationContext)) {
                findViewById<TextInputEditText>(R.id.etComment).setText(null)
                findViewById<TextInputEditText>(R.id.etComment).postDelayed({
                    showError(
                        false,
                        getString(R.string.error_field_comment_short)
                    )
                }, 200L)
                return
            }

            // With a reply bar showing, its text from the first "@" onward is prefixed. For
            // example, a bar reading "Reply to @sam" with "hi" gives "@sam hi". The bar is then
            // faded out.
            if (replyLayout != null) {
                val replyTextSequence = replyLayout!!.findViewById<TextView>(R.id.textView).text
                if (replyTextSequence != null) {
                    commentText = replyTextSequence.subSequence(replyTextSequence.indexOf("@"), replyTextSequence.length).toString() + " " + commentText
                }
                hideReplyBar()
            }

            findViewById<TextInputLayout>(R.id.tilComment).setErrorEnabled(false)
            findViewById<TextInputLayout>(R.id.tilComment).error = null

            // Scrolls by the item count times the height of the first visible child. For example,
            // 20 items at 120 px each gives 2400 px.
            if (findViewById<RecyclerView>(R.id.rvComments).childCount > 0) {
                val itemHeight = findViewById<RecyclerView>(R.id.rvComments).getChildAt(0).height
                val itemCount = adapter!!.itemCount
                findViewById<RecyclerView>(R.id.rvComments).smoothScrollBy(0, itemCount * itemHeight, null, Int.MIN_VALUE)
            }

            val currentAdapter = adapter!!
            val userLabel = getSessionManager().user.username
            val userIdFrom = getSessionManager().user.id
            val userImage = getSessionManager().user.image
            // This row uses the raw text and a comment id and weight of 0. onCommentResult later
            // either removes it or fills in its weight.
            val jobInfo = JobInfo(
                userLabel,
                userIdFrom,
                commentText,
                userImage,
                "",
                true,
                false,
                0,
                0,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date()),
                0,
                1.toByte()
            )
            // Index 0 is where onCommentResult and handleJsonResponse expect to find the pending
            // row.
            currentAdapter.comments.add(0, jobInfo)
            currentAdapter.notifyDataSetChanged()

            findViewById<SendCommentButton>(R.id.btnSendComment).setCurrentState(1)
            findViewById<TextInputEditText>(R.id.etComment).setText(null)

            // If any character from the first set appears, each entry in DigitMaps.arabic is
            // replaced by the DigitMaps.western entry at the same index. The two arrays must have
            // matching lengths and order.
            if (Pattern.compile("[\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669]").matcher(commentText).find()) {
                val arabicNumbers = DigitMaps.arabic
                for (i in arabicNumbers.indices) {
                    commentText = commentText.replace(arabicNumbers[i], DigitMaps.western[i], false)
                }
            }

            if (Pattern.compile("[\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9]").matcher(commentText).find()) {
                val persianNumbers = DigitMaps.persian
                for (i in persianNumbers.indices) {
                    commentText = commentText.replace(persianNumbers[i], DigitMaps.western[i], false)
                }
            }

            // Arabic yeh and kaf are replaced by their Persian forms
            commentText = commentText.replace("\u064a", "\u06cc", false)
                .replace("\u0649", "\u06cc", false)
                .replace("\u0643", "\u06a9", false)

            // Newlines are dropped after trimming, so text spread over several lines is sent as a
            // single line.
            var processedText = commentText.trim()
            processedText = processedText.replace("\n", "", false)

            val replyTarget = replyTarget
            // The reply is kept only if the final text still contains "@name"; otherwise replyTo
            // is null.
            val replyTo = if (replyTarget != null && processedText.contains("@${replyTarget.second}")) {
                replyTarget.second
            } else {
                null
            }

            val reportable = canReport
            val windowCount = UsageCounter.getWindowCount(applicationContext, 1)
            val contentId = postId
            val topicId = tab

            val params = JSONObject()
            params.put("ci", contentId)
            params.put("te", processedText)
            params.put("tb", topicId)
            // In org.json, putting a null value removes the key, so "rt" is absent when the
            // comment is not a reply.
            params.put("rt", replyTo)
            params.put("hf", reportable)
            params.put("ib", windowCount)

            // The processed text is the key, and onCommentResult receives it back to restore the
            // input if the post fails.
            getRequest(
                9, key = processedText, value = params.toString(), bare = true
            )
        } else {
            AppUtils.promptLogin(this@CommentsActivity)
        }
    }

    /**
     * Refreshes a single row with the "LF" payload, but only if the position is in range and the
     * row's weight, as a string, equals requestId.
     */
    override fun onServerResponse(requestId: String?, position: Int) {
        val comments = adapter!!.comments
        if (position >= 0 && position < comments.size) {
            val item = comments[position]
            if (item.weight.toString() == requestId) {
                adapter!!.notifyItemRangeChanged(position, 1, "LF")
            }
        }
    }

    /**
     * Failures for width 9 go to onCommentResult with true, which removes the pending row and
     * restores the text. All other widths go to the base class.
     */
    override fun handleErrorResponse(config: AdSlot) {
        val fields = config.config
        if (fields.width != 9) {
            super.handleErrorResponse(config)
        } else {
            onCommentResult(true, null, fields.placement, null)
        }
    }

    /**
     * Lets the base class handle the response first. Otherwise width 9 passes the outcome to
     * onCommentResult, and width 28 either shows a toast or removes a row. It returns true even
     * for widths it does not handle.
     */
    override fun handleJsonResponse(config: AdSlot, jsonObject: JSONObject, z1: Boolean, str: String?): Boolean {
        if (super.handleJsonResponse(config, jsonObject, z1, str)) {
            return true
        }

        val fields = config.config
        val width = fields.width
        if (width == 9) {
            onCommentResult(z1, str, fields.placement, jsonObject)
        } else if (width == 28) {
            // For width 28, fields.height holds the adapter index of the affected row.
            val index = fields.height
            if (z1) {
                UiHelper.showToast(applicationContext, str, false, true)
            } else {
                // On a false outcome, the count goes down and the row is removed if its index is
                // still in range.
                postedCount--
                val currentAdapter = adapter!!
                if (index >= 0 && index < currentAdapter.comments.size) {
                    currentAdapter.comments.removeAt(index)
                    currentAdapter.notifyDataSetChanged()
                }
            }
        }

        return true
    }

    // --- Reply-bar UI state ---
    private var replyLayout: LinearLayout? = null

    /**
     * Fades the reply bar out over 300 ms, then removes it from the content layout. replyLayout
     * must be non-null when this is called.
     */
    fun hideReplyBar() {
        replyLayout!!.animate().alpha(0.0f).setDuration(300L)
            .setListener(object : AnimListener() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<RelativeLayout>(R.id.content).removeView(replyLayout)
                    // It is cleared only when the fade ends, so tag 18 rebuilds the bar only after
                    // this point.
                    replyLayout = null
                }
            }).start()
    }
}
