/*
 * Shows a user's posts from the view model's shared tags list in a spanned grid, using each
 * RequestParams kind byte as the view type: 0 is a text card, 1 an image card, negative kinds are
 * log, spacer, progress and reload rows, and other kinds get an unsupported-version row. Holders
 * read their item from postData.tags by adapterPosition in bind, so list changes must go through
 * addItem, clearItems or updateLoadingItem to keep notifications in step. Card clicks open the
 * detail screen through MainActivity, and each attached row is reported to the scroll callback.
 */
package app.feed.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.UserPostsFragment
import app.data.ads.MainViewModel
import app.download.parcel.RequestParams
import app.feed.card.BaseContentHolder
import app.feed.card.ProgressViewHolder
import app.glide.GlideUtils
import app.ui.callback.OnScrollListener
import app.ui.feed.CardLayoutFactory
import app.ui.feed.FeedViews
import app.util.AppUtils
import app.util.CommentParser
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.view.SpannedGridLayoutManager
import com.talribex.instaclip.ui.view.SpannedGridLayoutManager.SpanSize

class PostAdapter( private val fragment: UserPostsFragment, private val spanCount: Int, private val postData: MainViewModel, private val callback: OnScrollListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpannedGridLayoutManager.SpanSizeLookup {
    inner class PostHolder(val container: ViewGroup): BaseHolder(container) {
        /**
         * These lookups rely on the card from CardLayoutFactory.createBlurredCard having a view at
         * index 0 and a TextView at index 1.
         */
        val colorView = container.getChildAt(0)
        val titleView = container.getChildAt(1) as TextView

        init {
            container.setOnClickListener {
                // Nothing happens when the fragment has no activity or the activity is not a
                // MainActivity; the item passed is the one last set in bind, so the click relies
                // on bind having run.
                val detailFragment = fragment.activity as? MainActivity ?: return@setOnClickListener
                detailFragment.openDetailFragment(item, true)
            }
        }

        override fun bind() {
            item = postData.tags[adapterPosition]
            titleView.text = CommentParser.truncateCaption(item.referer)
            // A level inside the palette indexes it directly, and any other level falls back to
            // the last colour; with five colours, level 7 and level -1 both give index 4.
            colorView.setBackgroundResource(CommentParser.colorPalette[if(item.level < CommentParser.colorPalette.size && item.level >= 0) item.level.toInt() else CommentParser.colorPalette.size - 1])
        }
    }

    inner class ImageHolder(val container: ViewGroup): BaseHolder(container) {
        val thumbView = container.getChildAt(0) as AppCompatImageView

        init {
            container.setOnClickListener {
                val detailFragment = fragment.activity as? MainActivity ?: return@setOnClickListener
                detailFragment.openDetailFragment(item, true)
            }
        }

        override fun bind() {
            item = postData.tags[adapterPosition]
            // userAgent wins when non-null, otherwise hostName is used; if the chosen string is
            // null or empty no load is started.
            val image = if(item.userAgent != null) item.userAgent else item.hostName
            if(!TextUtils.isEmpty(image)) {
                GlideUtils.with(fragment).load(image).centerCrop().dontAnimate().placeholder(R.color.image_placeholder).override(thumbView.width, thumbView.height).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(thumbView)
            }
        }
    }

    inner class HelpHolder(container: ViewGroup): BaseHolder(container) {
        init {
            container.getChildAt(0).setOnClickListener {
                fragment.loadMorePosts()
            }
        }

        override fun bind() {}
    }

    /**
     * Nested rather than inner, so it needs no adapter instance and SendPostAdapter can build it
     * for its unknown kinds as well.
     */
    class OldVersionHolder(container: View): BaseContentHolder(container) {
        val versionView = container.findViewById<TextView>(R.id.tvOldVersion)

        init {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(versionView, 12, 50, 2, 2)
            versionView.setOnClickListener { AppUtils.openStorePage(versionView.context) }
        }

        override fun bind() {}
    }

    inner class LogHolder(container: View): BaseHolder(container) {
        val messageView = container.findViewById<TextView>(R.id.message)

        override fun bind() {
            messageView.text = postData.tags[adapterPosition].referer
        }
    }

    inner class EmptyHolder(container: View): BaseContentHolder(container) {
        override fun bind() {
        }
    }

    /**
     * Each subclass's bind fills this lateinit, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    abstract class BaseHolder(container: View): BaseContentHolder(container) {
        lateinit var item: RequestParams
    }

    fun addItem(item: RequestParams) {
        postData.tags.add(item)
        notifyItemInserted(postData.tags.size - 1)
    }

    fun clearItems() {
        if(postData.tags.size > 0) {
            val current = postData.tags[0]
        }
        // The size is read before clear, because afterwards it would be 0 and the reported removal
        // range would be empty; the grid is then scrolled back to the top.
        val size = postData.tags.size
        postData.tags.clear()
        notifyItemRangeRemoved(0, size)
        fragment.layoutManager.scrollToPosition(0)
    }

    // The last item is either a loading indicator (-4) or a load-more button (-3)
    fun updateLoadingItem(hasMorePages: Boolean, done: Boolean){
        // If the tail marker already matches hasMorePages it is kept and nothing is added; a
        // mismatched marker is removed and the right one appended; done removes the marker and
        // adds none; with no marker at the tail, a new one is appended unless done. For example,
        // tail -3 with hasMorePages true and done false removes index n-1 and inserts -4 at n-1.
        var replaced = false
        var removed = false

        if(postData.tags.size > 0) {
            val position = itemCount - 1
            val requestItem = if (position in 0 until postData.tags.size) postData.tags[position] else null
            if (requestItem != null && requestItem.kind.toInt() == -4 || requestItem != null && requestItem.kind.toInt() == -3) {
                if (!done) {
                    if (requestItem.kind.toInt() == -4 || requestItem.kind.toInt() == -3) {
                        if (requestItem.kind.toInt() == -4 && hasMorePages || !hasMorePages && requestItem.kind.toInt() == -3) {
                            replaced = true
                        } else {
                            postData.tags.removeAt(position)
                            notifyItemRemoved(position)
                            removed = true
                        }
                    }
                } else {
                    postData.tags.removeAt(position)
                    notifyItemRemoved(position)
                }
            }
        }

        if (!done && !replaced) {
            postData.tags.add(RequestParams((if (hasMorePages) -4 else -3).toByte()))
            // After a removal the new tail lands at the index just freed, and it is reported there
            // as an insertion, since the removal was already notified.
            notifyItemInserted(postData.tags.size - 1)
        }
    }

    /**
     * Negative kinds take three times spanCount paired with 1; retryLimit 1 and 2 give squares of
     * two and three times spanCount; everything else is a spanCount square. With spanCount 2 these
     * are (6, 1), (4, 4), (6, 6) and (2, 2).
     */
    override fun getSpanSize(position: Int): SpanSize {
        val item = postData.tags[position]
        return when {
            item.kind < 0 -> SpanSize(spanCount * 3, 1)
            item.retryLimit.toInt() == 1 -> SpanSize(spanCount * 2, spanCount * 2)
            item.retryLimit.toInt() == 2 -> SpanSize(spanCount * 3, spanCount * 3)
            else -> SpanSize(spanCount, spanCount)
        }
    }

    override fun getItemCount() = postData.tags.size

    override fun getItemViewType(index: Int) = postData.tags[index].kind.toInt()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseContentHolder).bind()
    }

    /**
     * Kinds not listed below, such as 2, -1 or -2, fall to the unsupported-version row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are the item kinds stored as bytes
        return when (viewType.toByte().toInt()) {
            -6 -> LogHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false))
            -5 -> EmptyHolder(FrameLayout(parent.context).apply { layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) })
            -4 -> ProgressViewHolder(FeedViews.createAdView(parent.context))
            -3 -> HelpHolder(FeedViews.createReloadButton(parent.context, true))
            0 -> PostHolder(CardLayoutFactory.createBlurredCard(parent.context))
            1 -> ImageHolder(CardLayoutFactory.createImageFrame(parent.context))
            else -> OldVersionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_unsupported, parent, false))
        }
    }

    /**
     * Every attach passes the holder's position and the current item count to callback.onScrolled.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        callback.onScrolled((holder as BaseContentHolder).adapterPosition, itemCount)
    }
}
