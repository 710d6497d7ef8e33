/*
 * Fills the common rows of a feed post from its ExtendedInfo. The constructor finds every shared
 * view inside the group's first child. bind then works out the category label, cleans the caption
 * text from data.language, decides whether the like and comment controls show based on the flags
 * and login state, and sets the counters, badge, avatar and bookmark icons. setCaption is the hook
 * that subclasses override to style the cleaned caption. data must be assigned before bind,
 * isBookmarked or isLiked is called.
 */
package app.feed.card

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.data.ads.FontUtils
import app.data.ads.LookupTables
import app.download.parcel.ExtendedInfo
import app.download.parcel.FlagsParcel
import app.feed.menu.TextFormatter
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.autolinklibrary.AutoLinkTextView

abstract class PostHolder(group: ViewGroup) : FeedItemHolder(group) {
    /**
     * The group's first child must be a ViewGroup, and all the view lookups below search inside
     * it.
     */
    val itemView: ViewGroup = group.getChildAt(0) as ViewGroup
    open lateinit var captionView: AutoLinkTextView
    @JvmField var accountView: TextView
    lateinit var likeCounter: TextSwitcher
    lateinit var avatarView: ImageView
    lateinit var likeButton: ImageView
    lateinit var moreButton: View
    lateinit var commentButton: ImageView
    val commentCounter: TextView
    lateinit var categoryView: TextView
    lateinit var badgeView: ImageView
    @JvmField val bookmarkButton: ImageView

    lateinit var data: ExtendedInfo

    init {
        this.captionView = this.itemView.findViewById(R.id.tvCaption)
        this.accountView = this.itemView.findViewById(R.id.tvAccount)
        this.likeCounter = this.itemView.findViewById(R.id.tsLikeCounter)
        this.avatarView = this.itemView.findViewById(R.id.ivAvatar)
        this.likeButton = this.itemView.findViewById(R.id.btnLike)
        this.moreButton = this.itemView.findViewById(R.id.btnMore)
        this.commentButton = this.itemView.findViewById(R.id.btnComment)
        this.commentCounter = this.itemView.findViewById(R.id.tvCommentCounter)
        this.categoryView = this.itemView.findViewById(R.id.tvCat)
        this.badgeView = this.itemView.findViewById(R.id.ivBadge)
        this.bookmarkButton = this.itemView.findViewById(R.id.btnBookmark)
    }

    open fun onBindExtras() {
    }

    /** A like gesture (double tap or payload 14) on the post. */
    abstract fun onLikeGesture()

    override fun getActionIcon(): ImageView {
        return this.likeButton
    }

    override fun getAccountView(): TextView? {
        return this.accountView
    }

    override fun isBookmarked(): Boolean {
        return this.data.bookmarked
    }

    /**
     * Liked state is read from data.visible, which bind can force to true in auto-start silent
     * mode.
     */
    override fun isLiked(): Boolean {
        return this.data.visible
    }

    open fun onRecycle() {
    }

    open fun bind(flags: FlagsParcel, fragment: Fragment) {
        val locked = flags.lockedFlag
        val hidden = flags.hiddenFlag
        // Codes above 9 drop by 10, so 13 becomes 3. When hidden, the post_error list is used with
        // index code+1, so code 3 shows entry 4, which is array slot 3. Otherwise code 3 shows
        // array slot 2.
        var code: Int = data.width.toInt()
        if (code > 9) {
            code = (code - 10).toShort().toInt()
        }
        val context = categoryView.context
        val categories: Array<String> = if (hidden) context.resources.getStringArray(R.array.post_error)
            else {
                // The post_spinner names are loaded once into the shared LookupTables.names and
                // reused by every holder after that.
                if (LookupTables.names == null) {
                    LookupTables.names = context.resources.getStringArray(R.array.post_spinner)
                }
                LookupTables.names
            }
        val index = if (hidden) (code + 1).toShort().toInt() else code

        // The label shows only when the locked flag is set and the index lies in 1..size.
        val catValid = locked && index > 0 && index <= categories.size
        if (catValid) {
            categoryView.text = categories[index - 1]
            categoryView.visibility = View.VISIBLE
        } else {
            categoryView.visibility = View.GONE
        }
        var language: String? = data.language
        var hasSweetner = false
        if (!TextUtils.isEmpty(language)) {
            var text: String = language!!
            // a trailing marker selects the badge icon and is stripped from the caption
            if (text.endsWith("|")) {
                // Checks "|*|" (star badge) before "|a|" (ad badge), counting only a match at the
                // very end, and the first match wins. For example, "Nice pic|a|" becomes "Nice
                // pic" with the ad badge.
                for (i in 1..2) {
                    val item = if (i != 1) Pair(R.drawable.ic_feed_ad, "|a|") else Pair(R.drawable.ic_feed_star, "|*|")

                    val pos = text.lastIndexOf(item.second)

                    if (pos >= 0 && (pos + item.second.length == data.language!!.length)) {
                        text = text.subSequence(0, pos).toString()
                        badgeView.setImageResource(item.first)
                        hasSweetner = true
                        break
                    }
                }
            }

            if (text.endsWith("#temp")) {
                // Cuts at the first "#temp", so any text after an earlier occurrence is dropped as
                // well.
                text = text.subSequence(0, text.indexOf("#temp")).toString()
            }

            // For rating 4, everything from the first "[u:" onward is removed.
            if (data.rating == 4.toByte()) {
                val index = text.indexOf("[u:")
                if (index >= 0) {
                    text = text.subSequence(0, index).toString()
                }
            }

            if (text.endsWith("\n")) {
                text = text.subSequence(0, text.length - 1).toString()
            }

            if (!TextUtils.isEmpty(text)) {
                // Non-empty captions are prefixed with U+200F, the right-to-left mark.
                text = "\u200f$text"
            }
            language = text
        }
        val disableLike: Boolean
        val disableComment: Boolean
        // In auto-start mode the like controls show only when logged in, flags.visible is set and
        // pageCount >= 0. Comments show when year >= 0 and either flags.enabled is set or favorite
        // is non-null. Otherwise comments need only year >= 0, and likes need login or
        // flags.visible.
        if (flags.autoStart) {
            disableLike = !(!App.instance.loggedIn || !flags.visible || data.pageCount < 0)
            disableComment = !(data.year < 0 || (!flags.enabled && data.favorite == null))
            if (flags.silent) {
                data.visible = true
            }
            captionView.setSimpleMode(!flags.tracked)
            // Font 0 is set here, and the subclass setCaption may replace it right away.
            captionView.typeface = FontUtils.loadFont(captionView.context, 0)
        } else {
            disableComment = !(data.year < 0)
            disableLike = !(!App.instance.loggedIn && !flags.visible)
            captionView.setSimpleMode(false)
        }

        // Dispatches to any subclass override, which receives the cleaned text, not the raw
        // data.language.
        setCaption(language)


        //====counters====%

        setCommentCounterVisible(disableComment)
        if (disableComment) {
            // The counter text is only set when the counter is shown.
            commentCounter.text = TextFormatter.formatCount(data.year)
        }

        //====badge====%
        badgeView.visibility = if (hasSweetner) View.VISIBLE else View.GONE

        //====like section====%
        likeButton.visibility = if (disableLike) View.VISIBLE else View.INVISIBLE
        // INVISIBLE keeps the space of the like controls, so the row layout does not shift.
        likeCounter.visibility = if (disableLike) View.VISIBLE else View.INVISIBLE
        likeButton.setImageResource(if (data.visible) R.drawable.ic_feed_liked_2 else R.drawable.ic_feed_like_2)

        //====account info====%

        accountView.text = data.author
        likeCounter.setCurrentText(TextFormatter.formatCount(data.pageCount))
        // Rating 4 always shows the twitter icon. Otherwise, only rank 0 maps ratings 1, 2 and 3
        // to their icons, and every other case gets the user icon.
        avatarView.setImageResource(if (data.rating == 4.toByte()) R.drawable.ic_feed_acc_twitter
        else if (data.rank == 0) {
            if (data.rating == 1.toByte()) R.drawable.ic_feed_acc_instagram
            else if (data.rating == 2.toByte()) R.drawable.ic_feed_acc_telegram
            else if (data.rating == 3.toByte()) R.drawable.ic_feed_acc_aparat
            else R.drawable.ic_feed_acc_user
        } else R.drawable.ic_feed_acc_user
        )

        //====bookmark section==%
        bookmarkButton.setImageResource(if (data.bookmarked) R.drawable.ic_feed_bookmarked else R.drawable.ic_feed_bookmark)


    }

    open fun setCaption(caption: CharSequence?) {
        captionView.setAutoLinkText(caption)
    }

    /**
     * The comment button and its counter always share visibility, and INVISIBLE keeps their layout
     * space.
     */
    fun setCommentCounterVisible(visible: Boolean) {
        commentCounter.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        commentButton.visibility = if (!visible) View.INVISIBLE else View.VISIBLE

    }
}
