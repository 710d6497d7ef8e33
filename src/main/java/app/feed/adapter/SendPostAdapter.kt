/*
 * Lists the user's sent posts from the view model's categories list, where each RequestWrapper's
 * params.kind byte picks the row: 0 and 1 are message and avatar cards, and negative kinds are a
 * header, help text, login prompt, progress and reload rows. Both card types share StatusHolder,
 * which turns the wrapper's mode into a coloured badge, a menu button and clickability. The menu
 * opens a bottom sheet whose choices go to PostMenuListener, which reaches back through adapter()
 * for the fragment. The trailing progress or reload marker is swapped by updateLoadingItem, and
 * each attached row is reported to the scroll callback.
 */
package app.feed.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.BaseSimpleActivity
import app.coroutine.UserSendFragment
import app.data.ads.MainViewModel
import app.download.parcel.RequestParams
import app.download.parcel.RequestWrapper
import app.feed.card.BaseContentHolder
import app.feed.card.LoginPromptHolder
import app.feed.card.ProgressViewHolder
import app.glide.GlideUtils
import app.ui.callback.OnScrollListener
import app.ui.feed.CardLayoutFactory
import app.ui.feed.FeedViews
import app.ui.feed.SectionFactory
import app.util.CommentParser
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.cocosw.bottomsheet.BottomSheet
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity

class SendPostAdapter(val fragment: UserSendFragment, private val postData: MainViewModel, private val callback: OnScrollListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class TextHolder(container: ViewGroup): BaseHolder(container) {
        val textView = container.getChildAt(0) as TextView

        override fun bind() {
            textView.text = postData.categories[adapterPosition].params.referer
        }
    }

    inner class AvatarHolder(container: ViewGroup): StatusHolder(container) {
        /**
         * this.container is StatusHolder's property, already the card's first child, so the avatar
         * is the first child of that group's first child.
         */
        val avatarView = (this.container.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView

        override fun bind() {
            super.bind()
            val image = if(item.params.userAgent != null) item.params.userAgent else item.params.hostName
            if(TextUtils.isEmpty(image)) {
                // With no image, the placeholder colour is set directly, so a reused view does not
                // keep another row's avatar.
                avatarView.setImageResource(R.color.image_placeholder)
            } else {
                val transition = GlideUtils.with(fragment)
                    .load(image)
                    .placeholder(R.color.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .override(avatarView.width, avatarView.height)
                // The crossfade is set on the same request before into starts the load.
                transition.transition(DrawableTransitionOptions.withCrossFade())
                transition.into(avatarView)
            }

        }
    }

    inner class MessageHolder(container: ViewGroup): StatusHolder(container) {
        val colorView = (this.container.getChildAt(0) as ViewGroup).getChildAt(0)
        val messageView = (this.container.getChildAt(0) as ViewGroup).getChildAt(1) as TextView

        override fun bind() {
            super.bind()
            messageView.text = CommentParser.truncateCaption(item.params.referer)
            // Levels outside the palette, negative or too large, use its last colour.
            colorView.setBackgroundResource(CommentParser.colorPalette[if(item.params.level < CommentParser.colorPalette.size && item.params.level >= 0) item.params.level.toInt() else CommentParser.colorPalette.size - 1])
        }
    }

    inner open class StatusHolder(container: ViewGroup): BaseHolder(container) {
        /**
         * This property shadows the constructor parameter; its initializer reads the parameter, so
         * every lookup below searches inside the card's first child.
         */
        val container = container.getChildAt(0) as ViewGroup
        val indicator = this.container.getChildAt(0)
        val menuButton = this.container.getChildAt(1) as TextView
        val badgeView = this.container.findViewById<TextView>(R.id.tvBadge)

        init {
            menuButton.setOnClickListener {
                // The sheet style follows the app-wide darkTheme flag.
                val builder = BottomSheet.Builder(adapter().fragment.requireContext(), if(App.instance.darkTheme) R.style.BottomSheet_StyleDialog_Dark else R.style.BottomSheet_StyleDialog )
                builder.sheet(0,R.string.delete)

                // Delete always has id 0, and Edit (id 1) appears only for mode 0 with forced set;
                // PostMenuListener maps 0 to a delete confirmation and 1 to startSendActivity.
                if(item.mode.toInt() == 0 && item.forced) builder.sheet(1, R.string.edit)
                builder.listener(PostMenuListener(this))
                builder.show()
            }
            menuButton.text = "…"
        }

        /**
         * Exposes the outer adapter so PostMenuListener, a separate class, can reach its fragment.
         */
        fun adapter() = this@SendPostAdapter

        fun setCardClickable(isClickable: Boolean){
            // Clearing the listener alone leaves the view clickable on Android, so isClickable is
            // reset as well.
            if(isClickable) indicator.setOnClickListener {
                val sendFragment = fragment.activity as? MainActivity ?: return@setOnClickListener
                sendFragment.openDetailFragment(item.params, true)
            } else {
                indicator.setOnClickListener(null)
                indicator.isClickable = false
            }
        }

        override fun bind() {
            // Mode 1 gives a primary-dark badge, mode 0 a blue-grey one, and other non-2 modes a
            // neutral grey badge with the menu hidden; mode 2 hides the badge instead.
            item = postData.categories[adapterPosition]
            // Mode 2 shows the card without a status badge and makes it clickable
            if(item.mode.toInt() != 2) {
                badgeView.visibility = View.VISIBLE
                setCardClickable(false)

                if(item.mode.toInt() == 1) {
                    val backgroundShape = badgeView.background as GradientDrawable
                    backgroundShape.setColor(ContextCompat.getColor(badgeView.context, R.color.colorPrimaryDark))
                    menuButton.visibility = View.VISIBLE
                } else if(item.mode.toInt() == 0) {
                    menuButton.visibility = View.VISIBLE
                    val backgroundShape = badgeView.background as GradientDrawable
                    backgroundShape.setColor(ContextCompat.getColor(badgeView.context, R.color.md_blue_grey_500))

                } else {
                    val backgroundShape = badgeView.background as GradientDrawable
                    backgroundShape.setColor(ContextCompat.getColor(badgeView.context, R.color.grey_neutral))
                    menuButton.visibility = View.GONE
                }
                val errors = fragment.requireContext().resources.getStringArray(R.array.post_error)
                val index = item.mode.toInt()
                // A mode outside the post_error array uses its last entry; with four entries, mode
                // 7 or -1 reads index 3.
                val errorPosition = if(index < errors.size && index >= 0) index else errors.size - 1
                badgeView.text = errors[errorPosition]
            } else {
                badgeView.visibility = View.GONE
                menuButton.visibility = View.VISIBLE
                setCardClickable(true)
            }
        }
    }

    inner class HelpHolder(container: ViewGroup): BaseHolder(container) {
        init {
            container.getChildAt(0).setOnClickListener {
                // The loading flag is cleared before posts are requested again.
                fragment.feedState.secondarySource!!.active = false
                fragment.loadPosts(false)
            }
        }

        override fun bind() {}
    }
    /**
     * The item inherited from BaseHolder is never assigned here.
     */
    inner class EmptyHolder(container: View): BaseHolder(container) {
        override fun bind() {}
    }

    abstract class BaseHolder(container: View): BaseContentHolder(container) {
        lateinit var item: RequestWrapper
    }

    fun addItem(item: RequestWrapper) {
        postData.categories.add(item)
        notifyItemInserted(postData.categories.size - 1)
    }

    /**
     * Returns null instead of throwing for any index outside the list, such as -1 on an empty
     * list.
     */
    fun getItem(position: Int) = if(position in 0 until postData.categories.size) postData.categories[position] else null

    fun addWelcomeItem() {
        // Appends a kind -2 row, which onCreateViewHolder shows as a section header through
        // TextHolder.
        addItem(RequestWrapper(RequestParams(-2, fragment.requireContext().getString(R.string.user_send_this_week)), 0, false))
    }

    // The last item is either a loading indicator (-5) or a load-more button (-6)
    fun updateLoadingItem(hasMorePages: Boolean, done: Boolean){
        // Here -5 means more pages and -6 none. A tail marker that already matches is kept; a
        // mismatched one is removed and the right one appended; done drops the marker; with no
        // marker at the tail, one is appended unless done. For example, tail -5 with hasMorePages
        // false and done false removes index n-1 and inserts -6 at n-1.
        var addNew = false
        var retargeted = false

        if(postData.categories.size > 0) {
            val index = itemCount - 1
            val item = getItem(index)
            if (item != null && item.params.kind.toInt() == -5 || item != null && item.params.kind.toInt() == -6) {
                if (!done) {
                    if (item.params.kind.toInt() == -5 || item.params.kind.toInt() == -6) {
                        if (item.params.kind.toInt() == -5 && hasMorePages || !hasMorePages && item.params.kind.toInt() == -6) {
                            retargeted = true
                            addNew = false
                        } else {
                            postData.categories.removeAt(index)
                            notifyItemRemoved(index)
                            addNew = true
                            retargeted = false
                        }
                    }
                } else {
                    postData.categories.removeAt(index)
                    notifyItemRemoved(index)
                    addNew = false
                    retargeted = false
                }
            } else { addNew =  false; retargeted = false }
        }

        // retargeted means the tail already matches, so adding here would leave two markers.
        if (!done && !(retargeted)) {
            postData.categories.add(RequestWrapper((if (hasMorePages) -5 else -6).toByte()))
            // addNew is true only when the old tail was just removed. The new tail lands at that
            // freed index, and since the removal was already reported it is reported as an insertion.
            notifyItemInserted(postData.categories.size - 1)
        }
    }

    override fun getItemCount() = postData.categories.size

    override fun getItemViewType(index: Int) = postData.categories[index].params.kind.toInt()

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        callback.onScrolled((holder as BaseContentHolder).adapterPosition, itemCount)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseContentHolder).bind()
    }

    /**
     * Kinds not listed below, such as 2 or -1, get PostAdapter's unsupported-version row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are the item kinds stored as bytes
        return when (viewType.toByte().toInt()) {
            -6 -> HelpHolder(FeedViews.createReloadButton(parent.context, true))
            -5 -> ProgressViewHolder(FeedViews.createAdView(parent.context))
            -4 -> LoginPromptHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_login, parent, false), fragment.activity as? BaseSimpleActivity, false, null)
            -3 -> EmptyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_help_send_post, parent, false))
            -2 -> TextHolder(SectionFactory.createHeader(parent.context, null, true))
            0 -> MessageHolder(CardLayoutFactory.createCommentCard(parent.context, 0))
            1 -> AvatarHolder(CardLayoutFactory.createCommentCard(parent.context, 1))
            else -> PostAdapter.OldVersionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_unsupported, parent, false))
        }
    }
}
