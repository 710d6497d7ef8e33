/*
 * Shows a comment screen as a RecyclerView whose rows are JobInfo entries, with each row's state
 * byte choosing its layout: 1 is a comment card, -3 a user row, -1 a progress footer, -2 a reload
 * footer, and anything else a plain message row. The public comments list is the only backing
 * store, and item count and view types are read straight from it. Callers fill that list, while
 * updateFooter appends or trims the single footer at its tail. Binding runs through the payload
 * overload: an empty payload list does a full bind, and a string payload on a comment card applies
 * a like toggle or a bookmark animation. Like toggles are written to PostDatabase, and tapping the
 * reload footer calls activity.loadData().
 */
package app.feed.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chatdb.PostDatabase
import app.data.ads.FontUtils
import app.data.ads.LookupTables
import app.data.ads.Navigator
import app.data.ads.ThemeColors
import app.download.parcel.JobInfo
import app.feed.card.CommentHolder
import app.feed.card.MessageViewHolder
import app.feed.card.ProgressViewHolder
import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.ui.feed.FeedViews
import app.util.StringFormatter
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.CommentsActivity
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CommentsAdapter(private val activity: CommentsActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var loading: Boolean = false
    /**
     * Rows in display order; updateFooter treats only the last element as a possible footer.
     */
    val comments = ArrayList<JobInfo>()

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun getItemViewType(position: Int): Int {
        // The state byte widens to Int, so negative states give negative view types;
        // onCreateViewHolder narrows them back with toByte.
        return comments[position].state.toInt()
    }

    fun getComment(position: Int): JobInfo? {
        // Out-of-range positions return null instead of throwing, which lets updateFooter probe
        // the tail without its own bounds check.
        return if (position in 0 until comments.size) {
            comments[position]
        } else null
    }

    // The footer row has state -1 (progress) or -2 (reload button); with add set it is only removed.
    fun updateFooter(loading: Boolean, add: Boolean) {
        var isFooterExist = false
        var willFooterChange = false
        if (comments.size > 0) {
            val position = itemCount - 1
            val comment = getComment(position)
            val notCompleted = comment != null && comment.state.toInt() == -1 ||
                    (comment != null && comment.state.toInt() == -2)

            if (notCompleted) {
                // With add set, an existing footer is dropped and the method returns, so no new
                // footer is appended.
                if (add) {
                    comments.removeAt(position)
                    notifyItemRemoved(position)
                    return
                }

                if (comment!!.state.toInt() == -1 || comment.state.toInt() == -2) {
                    // A footer that already matches the request is kept: progress while loading,
                    // reload while not. A mismatched one is removed here and refilled below at the
                    // same index, so that case is reported as a change rather than a remove plus
                    // an insert.
                    if (comment.state.toInt() == -1 && loading ||
                            comment.state.toInt() == -2 && !loading) {
                        isFooterExist = true
                    } else {
                        comments.removeAt(position)
                        willFooterChange = true
                    }
                }
            }
        }

        // Example: the list ends in a -1 row and loading is false, so the -1 row is removed, a -2
        // row is appended at the same index and notifyItemChanged(pos) fires. With an empty list,
        // a footer is inserted at 0. With add set and no footer present, nothing happens.
        if (!add && !isFooterExist) {
            val info = JobInfo((if (loading) -1 else -2).toByte())

            comments.add(info)
            val pos = comments.size - 1
            if (willFooterChange) {
                notifyItemChanged(pos)
            } else {
                notifyItemInserted(pos)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The switch goes through toByte so its cases line up with the byte states; any value
        // other than 1, -3, -1 or -2 becomes a message row.
        return when (viewType.toByte().toInt()) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
                FontUtils.applyFont(view, 1)
                CommentHolder(view as ViewGroup, activity)
            }
            -3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_user, parent, false)
                FontUtils.applyFont(view, 1)
                UserHolder(view)
            }

            -1 ->
                ProgressViewHolder(FeedViews.createAdView(parent.context))
            -2 ->
                FooterHolder(FeedViews.createReloadButton(parent.context, true))
            else ->
                MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false))
        }
    }

    // Binding always goes through the payload overload below.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        throw NullPointerException()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full bind. A non-empty list comes from notifyItemChanged with a
        // payload and touches only the like or bookmark state.
        if (payloads.isEmpty()) {
            // On every full bind the row scales from 85% to 100% about its own centre over 100 ms.
            val animation = ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 100
            holder.itemView.startAnimation(animation)

            if (holder is CommentHolder) {
                val comment = comments[i]
                holder.jobInfo = comment
                holder.caption.setAutoLinkText(comment.path)
                holder.account.text = comment.name

                // The rate_color array is read once into the shared LookupTables.ids and reused by
                // every later bind.
                if (LookupTables.ids == null) {
                    LookupTables.ids = holder.itemContext.resources.getIntArray(R.array.rate_color)
                }
                // code selects the avatar ring: 0 draws a solid stroke in the divider colour, and
                // other in-range codes draw a dashed 2dp stroke in rate_color[code] with 20dp
                // dashes and 2dp gaps. An out-of-range code leaves whatever stroke the drawable
                // already had.
                if (holder.jobInfo.code >= 0 && holder.jobInfo.code < LookupTables.ids!!.size) {
                    val layers = holder.profileImage.background as LayerDrawable
                    val shape = layers.getDrawable(0) as GradientDrawable

                    if (holder.jobInfo.code.toInt() == 0) {
                        shape.setStroke(ScreenUtils.dpToPx(2), ThemeColors.getDividerColor(holder.rootView.context))
                    } else {
                        shape.setStroke(ScreenUtils.dpToPx(2), LookupTables.ids!![holder.jobInfo.code.toInt()], ScreenUtils.dpToPx(20).toFloat(), ScreenUtils.dpToPx(2).toFloat())
                    }
                }
                // INVISIBLE rather than GONE keeps the reply view's space in the layout for paused
                // comments.
                holder.replyView.visibility = if (comment.paused) View.INVISIBLE else View.VISIBLE

                var timeAgo: String? = null
                // label is parsed with this pattern in an English locale. Any parse failure
                // becomes null, so dateView gets null text instead of the bind throwing.
                val date = try {
                    SimpleDateFormat("yyyy-M-dd HH:mm:ss", Locale.ENGLISH).parse(comment.label)
                } catch (ignored: Exception) {
                    null
                }
                if (date != null) {
                    timeAgo = StringFormatter.formatTimeAgo(Calendar.getInstance().timeInMillis, date.time, true)
                }

                holder.dateView.text = timeAgo
                holder.updateLikeIcon()
                // A count of 0 clears the counter text. Otherwise, for example, 12 becomes "12 "
                // followed by the like string.
                holder.likesCounter.setCurrentText(if (comment.count != 0) StringBuilder().append(comment.count).append(" ").append(holder.likesCounter.context.getString(R.string.like)).toString() else null)


                // owner is the image source when non-null, otherwise the grey user drawable; the
                // load times out after 8000 ms.
                GlideUtils.with(activity)
                        .load(comment.owner ?: R.drawable.ic_user_grey)
                        .placeholder(R.drawable.ic_user_grey)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .timeout(8000)
                        .into(holder.profileImage)

            } else if (holder is UserHolder) {

                val comment = comments[i]
                holder.comment = comment
                holder.caption.text = comment.name

                // For a null or empty owner, any Glide request still pending on this recycled view
                // is cleared first, so a late load cannot replace the placeholder.
                if (TextUtils.isEmpty(comment.owner)) {
                    GlideUtils.with(activity).clear(holder.avatar)
                    holder.avatar.setImageResource(R.drawable.ic_user_grey)
                } else
                    GlideUtils.with(activity)
                            .load(comment.owner)
                            .placeholder(R.drawable.ic_user_grey)
                            .timeout(6000)
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .priority(Priority.LOW)
                            .into(holder.avatar)

            } else if (holder is MessageViewHolder) {
                // For message rows, path carries the text to display.
                val message = comments[i].path
                holder.messageView.text = message
            }
        } else if (payloads[0] is String && holder is CommentHolder) {
            when (payloads[0] as String) {
                // toggles the like and stores the new state
                "LF" -> {
                    // The count is adjusted before done flips because it reads the old flag. For
                    // example, count 4 with done false becomes 5 with done true, and that new flag
                    // is then passed to saveAction along with weight as text.
                    holder.jobInfo.count = if (!holder.jobInfo.done) holder.jobInfo.count + 1 else holder.jobInfo.count - 1
                    holder.jobInfo.done = !holder.jobInfo.done
                    holder.updateLikesText()
                    holder.updateLikeIcon()
                    val db = PostDatabase.getInstance(holder.likeButton.context)
                    db.saveAction(0, holder.jobInfo.done, holder.jobInfo.weight.toString())
                }
                "lk" -> holder.animateBookmark(true)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is CommentHolder) {
            // The avatar's Glide load is released on recycle, but only while activity.created is
            // true.
            if (activity.created) {
                GlideUtils.with(activity).clear(holder.profileImage)
            }
        }
    }

    /**
     * The reload footer row; a tap anywhere on it asks the activity to load data again.
     */
    inner class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener { activity.loadData() }
        }
    }

    inner class UserHolder(view: View) : RecyclerView.ViewHolder(view) {

        val avatar: ImageView = view.findViewById(R.id.ivUserProfile)
        val caption: TextView = view.findViewById(R.id.tv_caption)

        /**
         * Must be assigned during binding before any click reaches openProfile, or the lateinit
         * read throws.
         */
        lateinit var comment: JobInfo

        init {
            val layers = avatar.background as LayerDrawable
            val bgShape = layers.getDrawable(0) as GradientDrawable

            // The dark theme uses the fixed ARGB constant for the avatar ring, and the light theme
            // uses white.
            val id = if (App.instance.darkTheme) 0xff424242.toInt() else Color.WHITE

            // Draws a dashed 2dp ring whose dash width is scale * 2 and whose gaps are 1dp.
            bgShape.setStroke(ScreenUtils.dpToPx(2), id, ScreenUtils.scale * 2, ScreenUtils.dpToPx(1).toFloat())

            // The caption, the row root and the avatar all route to the same profile opening.
            caption.setOnClickListener { openProfile() }
            view.findViewById<View>(R.id.root_comment).setOnClickListener { openProfile() }
            avatar.setOnClickListener { openProfile() }
        }

        fun openProfile() {
            Navigator.openUserProfile(activity, comment.name, comment.code, avatar, caption, false)
        }
    }
}
