/*
 * Feeds a RecyclerView from viewModel.videos, a shared list of ExtendedInfo rows whose type byte
 * picks the holder, and keeps that list and the adapter notifications in step. Posts come in
 * through loadPosts, either handed in or read by queryPosts from the post table 30 at a time, and
 * addPosts mixes native ad rows in as it appends; footer, header and empty-state rows are added
 * and dropped around them. Every bind goes through the payload overload of onBindViewHolder, where
 * integer or string payloads sent with notifyItemChanged drive partial updates. playingPosition
 * marks the single row whose inline video owns the player, and the VideoHolder family moves it
 * between rows.
 */
package app.feed.adapter

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.VideoWebActivity
import com.talribex.instaclip.ui.view.RecyclerVideoView
import com.talribex.instaclip.ui.view.autolinklibrary.AutoLinkTextView
import com.talribex.instaclip.ui.view.slider.SliderView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.rd.PageIndicatorView

import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.util2.ByteConstants
import app.util2.SentenceEndings
import app.constants.SortTypes
import app.data.ads.FontUtils
import app.data.ads.MainViewModel
import app.data.ads.RewardAdManager
import app.data.ads.UiHelper
import app.data.ads.SetVastSeenCoroutine
import app.chatdb.PostDatabase
import app.coroutine.BasePostActivity
import app.coroutine.BookmarkAction
import app.coroutine.FileExistsRunnable
import app.coroutine.PostFeedFragment
import app.coroutine.RefreshRunnable
import app.ui.callback.OnScrollListener
import app.feed.card.ClickableViewHolder
import app.feed.card.ControllerCallback
import app.feed.card.ShimmerHolder
import app.data.ads.EventBus
import com.devbrackets.android.exomedia.ExoMedia
import kotlinx.coroutines.CoroutineScope
import app.feed.card.EmptyHolder
import app.feed.card.FeedItemHolder
import app.feed.card.MediaPostHolder
import app.feed.card.NativeAdHolder
import app.feed.card.ProgressViewHolder
import app.feed.card.SmallAdsViewHolder
import app.ui.dialog.CategoryPrefs
import app.ui.dialog.ImageDialog
import app.feed.menu.IndentLeadingMarginSpan
import app.feed.menu.ResizableCardView
import app.feed.menu.TextFormatter
import app.feed.menu.gesture.DoubleTapGestureListener
import app.util.CommentParser
import app.parcel.AdInfo
import app.parcel.DownloadParams
import app.download.parcel.ExtendedInfo
import app.parcel.PayloadItem
import app.download.parcel.StateParcel
import app.download.parcel.TaggedValue
import app.download.parcel.SettingsHolder
import app.reward.NativeBannerAd
import app.reward.NativeVideoAd
import app.ui.feed.FeedViews

import ir.tapsell.sdk.vast.TapsellVast

import java.io.EOFException
import com.google.android.exoplayer2.upstream.HttpDataSource
import java.io.File
import java.net.MalformedURLException
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import app.util.AppUtils
import android.app.Activity
import com.cocosw.bottomsheet.BottomSheet
import app.data.ads.Navigator
import android.widget.FrameLayout
import app.ui.dialog.OptionsDialog
import app.feed.player.createDataSourceProvider
import app.feed.player.PlayerCache
import app.feed.widget.touch.TouchGestureDetector
import app.data.ads.SortMenuListener
import com.talribex.instaclip.raw.VastHelper
import com.devbrackets.android.exomedia.ui.widget.VideoView
import kotlinx.coroutines.withContext
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import app.download.parcel.ConfigData

/**
 * Binds viewModel.videos to rows, using each item's type byte as the view type. Negative types are
 * feed rows that aren't posts: -9 small ad, -8 and -6 empty states, -7 loading footer, -5 and -4
 * native ad cards, -3 native ad, -2 sort header, -1 load-more footer. Types 0 to 5 are post cards,
 * and any other type gets the not-supported layout.
 */
class FeedAdapter(
    val host: PostFeedFragment,
    val viewModel: MainViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be set before any row attaches, because onViewAttachedToWindow reports every attached
     * position and the item count to it; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var impressionTracker: OnScrollListener
    /**
     * Part of the pre-roll check in chooseVideoUri, where true blocks a new ad request;
     * updateViewState sets it back to false only when it rebuilds tapsellAd after an ad.
     */
    @JvmField var vastRequested = false
    /**
     * Set by clearItems and used once by onViewRecycled, which hands it to the next recycled
     * ShimmerHolder and then resets it to false.
     */
    var refreshing = false
    /**
     * Every RecyclerVideoView that chooseVideoUri creates is appended here, so the list grows by
     * one for each new player view.
     */
    var videoViews: ArrayList<RecyclerVideoView> = ArrayList()
    /**
     * Starting value of the ad type alternation in addPosts, which flips a local copy for each ad
     * it inserts.
     */
    var alternateAd = true
    /**
     * Adapter position of the row whose video owns the player, or -1 when none does.
     * togglePlayback claims it, updateViewState clears it when asked, and onPageSelected,
     * onPageScrolled and onReadyToPlay compare it with their own adapterPosition.
     */
    @JvmField var playingPosition = -1
    /**
     * Remainder of itemCount modulo 14 at which addPosts inserts an ad; with 2, the first ad of a
     * page lands at position 2.
     */
    var adOffset = 2
    /**
     * Pre-roll ad client shared by all video rows. It is null once a video ad has been seen; after
     * an ad, updateViewState drops it and, while no video ad has been seen, rebuilds it.
     */
    var tapsellAd: TapsellVast? = null

    init {
        // Building the client needs the fragment's context; any exception leaves tapsellAd null,
        // which turns pre-rolls off in chooseVideoUri.
        try {
            tapsellAd = if (RewardAdManager.videoAdSeen) null else TapsellVast(host.context, "fa")
        } catch (ignored: Exception) {
            tapsellAd = null
        }
    }

    fun postActivityOf(): BasePostActivity? {
        // Returns null when the fragment has no activity or its activity is of another type;
        // postActivity is the form that throws instead.
        val activity = host.activity
        return if (activity is BasePostActivity) activity else null
    }

    fun toggleLike(holder: app.feed.card.PostHolder, fromGesture: Boolean) {
        // Liking only works while the like button is shown. item.visible holds the liked state and
        // pageCount the like count, as the lk payload shows. Liking is always allowed, while
        // unliking needs a gesture or a logged-in user. Example: a liked post with 12 likes,
        // unliked by a logged-in user, ends with visible false and pageCount 11.
        if (holder.likeButton.visibility == View.VISIBLE) {
            val item = getItemAt(holder.adapterPosition)
            if (item != null && (!item.visible || fromGesture || App.instance.loggedIn)) {
                val postId = holder.data.chapter
                item.pageCount = if (item.visible) item.pageCount - 1 else item.pageCount + 1
                item.visible = !item.visible
                // A tap redraws the row through the lk payload and sends the change on an IO
                // coroutine; a gesture instead posts LikeRunnable to the bookmark button's message
                // queue.
                if (!fromGesture) {
                    notifyItemChanged(holder.adapterPosition, "lk")
                    postActivity().async(Dispatchers.IO, block = LikePostCoroutine(this, postId, item, holder, null) as suspend CoroutineScope.() -> Any?)
                } else {
                    holder.bookmarkButton.post(LikeRunnable(this, holder))
                }
            }
        }
    }

    fun feedState(): StateParcel {
        // The shared filter state; its phase, mode, message and finished fields are read and
        // written across this adapter and its holders.
        return viewModel.filter
    }

    /**
     * Keeps at most one footer at the end, either -7 loading or -1 load-more. With remove set, an
     * existing footer is taken out and none is added. Otherwise a footer that already matches
     * loading is kept, a mismatched one is replaced and a list without one gets one. Example: last
     * row -1 with loading true removes the -1 and appends -7; last row -7 with loading true keeps
     * it.
     */
    fun clearDataAt(loading: Boolean, remove: Boolean) {
        var footerKept = true
        if (viewModel.videos.size > 0) {
            val lastPosition = itemCount - 1
            val last = getItemAt(lastPosition)
            if (last != null) {
                val type = last.code.toInt()
                if (type == -7 || type == -1) {
                    if (!remove) {
                        val currentType = last.code.toInt()
                        if (currentType != -7 && currentType != -1) {
                            footerKept = false
                        } else if ((last.code.toInt() != -7 || !loading) && (loading || last.code.toInt() != -1)) {
                            viewModel.videos.removeAt(lastPosition)
                            notifyItemRemoved(lastPosition)
                            footerKept = false
                        }
                    } else {
                        viewModel.videos.removeAt(lastPosition)
                        notifyItemRemoved(lastPosition)
                        footerKept = false
                    }
                } else {
                    footerKept = false
                }
            } else {
                footerKept = false
            }
        } else {
            footerKept = false
        }
        // An empty list also reaches this point, so loading on an empty feed shows the progress
        // row.
        if (!remove && !footerKept) {
            addSpecialItem(if (loading) (-7).toByte() else (-1).toByte())
        }
    }

    /**
     * Clears the row's audio and progress state only while it still holds postId, so a position
     * gone stale after inserts or removals leaves the row untouched; payload 9 then restores the
     * play icon. The item is returned even when the ids differ, and null for an out-of-range
     * position.
     */
    fun resetItemState(postId: Int, position: Int): ExtendedInfo? {
        val item = getItemAt(position)
        if (item != null && postId == item.chapter) {
            item.audioPlaying = false
            item.level = 0
            notifyItemRangeChanged(position, 1, 9)
        }
        return item
    }

    /**
     * Payload 4 makes the owning VideoHolder pause itself; nothing is sent while no row plays.
     */
    fun pausePlaying() {
        val position = playingPosition
        if (position >= 0) {
            notifyItemChanged(position, 4)
        }
    }

    /**
     * Replaces the whole shared list and redraws every row; the given list is stored as is, so
     * later edits made through the adapter change the caller's list as well.
     */
    fun setItems(items: ArrayList<ExtendedInfo>) {
        viewModel.videos = items
        notifyDataSetChanged()
    }

    /**
     * Appends one page. Page 0 starts the list with the sort header, or, for categories 10 and 11
     * without a header, with the pinned items; later pages first drop the footer row. A null
     * queryResult is read from the database. finished starts as endReached and, unless already
     * true, becomes true when fewer than 30 posts arrive. Example: 30 posts leave it false, 12 set
     * it true, and an empty page leaves it at endReached.
     */
    fun loadPosts(queryResult: ArrayList<SettingsHolder>?, page: Int, category: Byte, user: String?, endReached: Boolean) {
        var posts = queryResult
        if (posts == null) {
            posts = queryPosts(page, category, user)
        }
        if (page == 0) {
            val model = viewModel
            val pinned = model.pinnedItems
            if (model.settings.showSortHeader) {
                addSortHeader()
            } else if (pinned != null && (category.toInt() == 10 || category.toInt() == 11)) {
                val size = pinned.size
                for (i in 0 until size) {
                    viewModel.videos.add(pinned[i])
                    // Each pinned row is inserted and announced one at a time at the current end
                    // of the list.
                    notifyItemInserted(itemCount - 1)
                }
            }
        } else {
            clearDataAt(true, true)
        }
        feedState().finished = endReached
        if (!posts.isEmpty()) {
            val added = addPosts(page, posts)
            if (!feedState().finished) {
                // added counts posts only, never the ad rows that addPosts mixed in, so the 30-row
                // page size is compared correctly.
                feedState().finished = added < 30
            }
        }
    }

    override fun getItemCount(): Int {
        return viewModel.videos.size
    }

    override fun getItemViewType(position: Int): Int {
        // The item's byte code becomes the view type, so onCreateViewHolder only receives values
        // from -128 to 127 and narrows them back with toByte.
        return viewModel.videos[position].code.toInt()
    }

    /**
     * RecyclerView calls this overload for every bind; an empty payload list means a full bind,
     * and a non-empty one applies only the change its first payload names.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            if (holder is GalleryHolder) {
                holder.bindItem(position)
            } else if (holder is PostHolder) {
                holder.bindPost(position)
            } else if (holder is ShimmerHolder) {
                holder.bindContent()
            } else if (holder is SortHolder) {
                // The all-categories view shows neither the follow button nor the sort row.
                if (viewModel.settings.allCategories) {
                    holder.followButton.visibility = View.GONE
                } else {
                    holder.followButton.visibility = View.VISIBLE
                }
                val category: Byte = if (viewModel.settings.allCategories) 27.toByte() else feedState().phase
                val options = viewModel.settings
                val followed = feedState().message
                // Following is derived from message, a comma-separated list of followed ids;
                // wrapping both sides in commas matches whole ids only. Example: message 1,24,85
                // and category 2 looks for ,2, in ,1,24,85, and finds none, so following is false.
                // A null message counts as following.
                options.following = !(followed != null && !",$followed,".contains("," + category.toInt() + ","))
                holder.followButton.isSelected = viewModel.settings.following
                holder.updateFollowButton()
                holder.sortLayout.visibility = if (viewModel.settings.allCategories) View.GONE else View.VISIBLE
                val sortType = feedState().mode
                // Any sort mode other than the three checked shows the newest-first label.
                val textRes = if (sortType == SortTypes.bestOfMonth) {
                    R.string.sort_post_best_of_month
                } else if (sortType == SortTypes.image) {
                    R.string.sort_post_image
                } else if (sortType == SortTypes.video) {
                    R.string.sort_post_video
                } else {
                    R.string.sort_post_new
                }
                holder.sortText.setText(textRes)
            } else if (holder is SmallAdsViewHolder) {
                // A fresh AdInfo is built on each bind; the row's publisher field serves as the ad
                // link and genre as its image URL.
                val item = viewModel.videos[position]
                val fragment = host
                val info = AdInfo()
                holder.adInfo = info
                info.description = item.adText
                info.isGif = item.gif
                val isGif = item.gif
                info.title = item.title
                info.link = item.publisher
                info.imageUrl = item.genre
                info.adId = item.adId
                // A tap opens the ad's link (mode 0: a URL).
                val target = ConfigData()
                target.user = info.link
                holder.item = target
                // The indicator icon depends on the gif flag alone.
                holder.indicatorView.setImageResource(if (isGif) R.drawable.ic_ad_ind else R.drawable.ic_ad_notification)
                val ad = holder.adInfo
                val title = ad.title
                // A titled ad shows only its texts; an untitled one with an image shows only the
                // image, loaded with a 6 second timeout at high priority. With neither, the three
                // views keep the visibility an earlier bind left.
                if (title != null) {
                    holder.titleView.text = title
                    holder.subtitleView.text = holder.adInfo.description
                    holder.titleView.visibility = View.VISIBLE
                    holder.subtitleView.visibility = View.VISIBLE
                    holder.iconView.visibility = View.GONE
                } else if (ad.imageUrl != null) {
                    holder.iconView.visibility = View.VISIBLE
                    holder.titleView.visibility = View.GONE
                    holder.subtitleView.visibility = View.GONE
                    val request = GlideUtils.with(fragment).load(holder.adInfo.imageUrl).timeout(6000).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.HIGH)
                    request.transition(DrawableTransitionOptions.withCrossFade())
                    request.into(holder.iconView)
                }
            } else if (holder is NativeAdHolder) {
                val item = viewModel.videos[position]
                val fragment = host
                holder.adItem = item
                // The media container takes the item's score as its aspect ratio.
                holder.mediaContainer.setAspectRatio(item.score)
                (holder.categoryView as TextView).text = holder.adItem.isbn
                holder.description.text = holder.adItem.text
                if (holder.adItem.hideAction) {
                    holder.ctaButton.visibility = View.GONE
                }
                if (holder.adItem.title == null) {
                    holder.title.visibility = View.GONE
                }
                // The ad image comes from genre with a placeholder color, an 8 second timeout and
                // immediate priority.
                val request = GlideUtils.with(fragment).load(holder.adItem.genre).placeholder(R.color.image_placeholder)
                    .timeout(8000).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.IMMEDIATE)
                request.transition(DrawableTransitionOptions.withCrossFade())
                request.into(holder.adImage)
            }
        } else {
            // Only the first payload is read; RecyclerView may merge several notifications into
            // one list, and any after the first are ignored here.
            val first = payloads[0]
            if (first is Int) {
                // Integer payloads are the action codes passed to notifyItemChanged
                var handled: Boolean
                // VideoHolder codes: 2 stops audio and clears the playing row, 3 resets and clears
                // it, 4 pauses, 5 restarts from the downloaded file, 8 resets but keeps
                // playingPosition, 11 auto-toggles, 13 stops audio without clearing, and 16
                // downloads and opens the media. Unmatched codes fall through to the gallery codes
                // below.
                if (holder is VideoHolder) {
                    handled = true
                    when (payloads[0] as Int) {
                        2 -> holder.updateViewState(true, true)
                        3 -> holder.updateViewState(false, true)
                        4 -> holder.pausePlayback()
                        5 -> {
                            holder.data.audioPlaying = false
                            holder.startPlayback(true, false)
                            holder.downloadButton.animateProgress(0.0f, true)
                        }
                        8 -> holder.updateViewState(false, false)
                        11 -> holder.togglePlayback(true)
                        13 -> holder.updateViewState(true, false)
                        16 -> holder.toggleExpanded(true)
                        else -> handled = false
                    }
                    // A matched video code ends the bind here; an unmatched one goes on to the
                    // gallery codes, since VideoHolder extends GalleryHolder.
                    if (handled) {
                        return
                    }
                } else {
                    // For holders other than VideoHolder handled starts true; the gallery switch
                    // below sets it false when its code does not match.
                    handled = true
                }
                if (holder is app.feed.card.PostHolder) {
                    if (holder is GalleryHolder) {
                        // Gallery codes: 1 redraws download progress, 9 restores the play icon,
                        // and 12 refreshes the download state (animated only while autoplay is allowed).
                        when (payloads[0] as Int) {
                            1 -> holder.downloadButton.animateProgress(holder.data.level.toFloat(), true)
                            9 -> holder.onBindExtras()
                            12 -> {
                                val activity = host.activity
                                val base = activity as? BasePostActivity
                                holder.updateDownloadState(base != null && base.canAutoPlay)
                            }
                            else -> handled = false
                        }
                    }
                    if (handled) {
                        return
                    }
                    // Codes reaching this switch: 14 replays the like gesture and 15 rewrites the
                    // comment count from the year field.
                    when (payloads[0] as Int) {
                        14 -> holder.onLikeGesture()
                        15 -> holder.commentCounter.text = TextFormatter.formatCount(holder.data.year)
                    }
                } else if (holder is SortHolder) {
                    // Payload 0 on the sort header toggles following exactly as a tap on the
                    // button without confirmation would.
                    if ((payloads[0] as Int) == 0) {
                        holder.onFollowClicked()
                    }
                }
            } else if (first is String) {
                if (holder is app.feed.card.PostHolder) {
                    // lk redraws the like state after toggleLike: a zero count shows as an empty
                    // label, and gallery cards also flash the overlay icon. bk only animates the
                    // bookmark.
                    if (payloads[0] == "lk") {
                        holder.animateBookmark(true)
                        val likeCounter = holder.likeCounter
                        val likes = holder.data.pageCount
                        likeCounter.setText(if (likes == 0) "" else likes.toString())
                        val gallery = holder as? GalleryHolder
                        gallery?.let { MediaPostHolder.showOverlayIcon(it) }
                    } else if (payloads[0] == "bk") {
                        holder.animateBookmark(false)
                    }
                }
            } else if (first is PayloadItem && holder is GalleryHolder) {
                // A PayloadItem carries a message string shown as a snackbar on gallery cards;
                // other holders ignore it.
                MediaPostHolder.showSnackbar(holder, first.value as String)
            }
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Negative types build feed rows that are not posts, and the native video and banner cards
        // also receive the activity. Types 0 to 5 build post cards from FeedViews.createFeedCard
        // with different flags, and any other type becomes a not-supported row.
        return when (viewType.toByte().toInt()) {
            -9 -> SmallAdsViewHolder(
                LayoutInflater.from(group.context).inflate(R.layout.item_ads_small, group, false)
            )
            -8 -> EmptyHolder(FeedViews.createEmptyState(group.context, false))
            -7 -> ProgressViewHolder(FeedViews.createAdView(group.context))
            -6 -> EmptyHolder(FeedViews.createEmptyState(group.context, true))
            -5 -> NativeVideoAd(FeedViews.createCardContainer(group.context, ScreenUtils.dpToPx(5)), postActivity())
            -4 -> NativeBannerAd(FeedViews.createCardContainer(group.context, ScreenUtils.dpToPx(5)), postActivity())
            -3 -> {
                // The -3 card wraps the inflated ad layout in the same card container, with the
                // same 5 dp argument, that -5 and -4 use.
                val frame = FeedViews.createCardContainer(group.context, ScreenUtils.dpToPx(5))
                frame.addView(
                    LayoutInflater.from(group.context).inflate(R.layout.item_ads, group, false)
                )
                NativeAdHolder(frame)
            }
            -2 -> SortHolder(
                LayoutInflater.from(group.context).inflate(R.layout.item_sort, group, false)
            )
            -1 -> LoadMoreHolder(FeedViews.createReloadButton(group.context, false))
            0 -> PostHolder(FeedViews.`createFeedCard$default`(group.context, false, true, false, false, false, false, 120))
            1 -> GalleryHolder(FeedViews.`createFeedCard$default`(group.context, true, false, false, false, false, false, 96))
            // Types 2 and 4 pass identical card arguments and differ only in the holder class that
            // drives them.
            2 -> VideoHolder(FeedViews.`createFeedCard$default`(group.context, true, false, false, false, false, false, 120))
            3 -> SliderHolder(FeedViews.`createFeedCard$default`(group.context, true, false, true, false, false, false, 112))
            4 -> AparatHolder(FeedViews.`createFeedCard$default`(group.context, true, false, false, false, false, false, 120))
            5 -> LinkHolder(FeedViews.`createFeedCard$default`(group.context, false, true, false, false, true, false, 64))
            else -> ClickableViewHolder(
                LayoutInflater.from(group.context).inflate(R.layout.item_not_supported, group, false)
            )
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Each attached row is reported with its position and the current item count.
        impressionTracker.onScrolled(holder.adapterPosition, itemCount)
        // Gallery rows count as ready only while attached: markReady here and onMediaReset on
        // detach, while autoplay and onReadyToPlay check ready before acting.
        if (holder is GalleryHolder) {
            holder.markReady()
        } else if (holder is ShimmerHolder) {
            if (holder.refreshNeeded) {
                holder.refreshIfStale(true)
            }
            holder.loaded = true
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // Detaching a video row resets its player and clears playingPosition when that row owned
        // it.
        if (holder is GalleryHolder) {
            holder.onMediaReset()
        } else if (holder is ShimmerHolder) {
            // A detached shimmer row stops its animation and is marked unloaded before any pending
            // refresh runs.
            holder.loaded = false
            holder.shimmerLayout?.stopShimmer()
            if (holder.refreshNeeded) {
                holder.refreshIfStale(true)
            }
        }
    }

    /**
     * Appends a placeholder row of the given type that carries no post data; clearDataAt and
     * addSortHeader build their rows with it.
     */
    fun addSpecialItem(type: Byte) {
        viewModel.videos.add(ExtendedInfo(type))
        notifyItemInserted(itemCount - 1)
    }

    fun addSortHeader() {
        // Adds the header only when row 0 is not already one; since it appends, the header is
        // first only on an empty list.
        if (viewModel.videos.size <= 0 || viewModel.videos[0].code.toInt() != -2) {
            addSpecialItem((-2).toByte())
        }
    }

    /** Empties the list for a new first page; a sortable list keeps its sort header. */
    fun clearPosts() {
        clearItems(false)
        if (viewModel.settings.showSortHeader) {
            addSortHeader()
        }
    }

    /**
     * Appends a page of posts with ad rows woven in and announces them with one range insert. Ads
     * go where the running item count modulo 14 equals the slot, so they also count toward the
     * spacing. Returns the number of posts added, not counting ads.
     */
    fun addPosts(page: Int, list: List<SettingsHolder>): Int {
        val startSize = viewModel.videos.size
        val limited = RewardAdManager.limitedAds
        var alternate = this.alternateAd
        var i = 0
        // A first page of fewer than 3 posts uses slot 0 so an ad can still appear; every other
        // page uses adOffset. Example: page 0 with 2 posts on an empty list puts the ad at
        // position 0.
        val adSlot = if (page == 0 && list.size < 3) 0 else adOffset
        val config = RewardAdManager
        // Ads need feedAdsEnabled; with limitedAds they also need fewer than maxCount shown and
        // fewer than 5 failures, and without it they only go on page 0.
        val showAds = config.feedAdsEnabled &&
            (if (limited) config.shownCount < config.maxCount && config.failCount < 5 else page == 0)
        while (i < list.size) {
            // One ad every 14 items
            if (showAds && itemCount % 14 == adSlot) {
                viewModel.videos.add(
                    ExtendedInfo(
                        if (!alternate && RewardAdManager.preferBanner || !RewardAdManager.videoAdsEnabled) (-5).toByte()
                        else (-4).toByte()
                    )
                )
                alternate = !alternate
            }
            val row = list[i]
            viewModel.videos.add(row.state)
            i++
        }
        val addedCount = viewModel.videos.size - startSize
        // One range notification covers posts and ads together, starting at the old size.
        notifyItemRangeInserted(startSize, addedCount)
        // The loop stops at list.size, so this is the number of posts in the page.
        return i
    }

    /**
     * An empty list is left as is, and then refreshing is not set either.
     */
    fun clearItems(refreshing: Boolean) {
        if (viewModel.videos.size == 0) {
            return
        }
        this.refreshing = refreshing
        viewModel.videos.clear()
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): ExtendedInfo? {
        // Bounds-checked access: a negative position, such as the -1 a holder reports once it is
        // unbound, gives null, as does one past the end.
        return if (position < viewModel.videos.size && position >= 0) viewModel.videos[position] else null
    }

    /**
     * Reads one page of posts. Local categories are read whole through queryCategory, ignoring
     * page; every other category builds SQL over the post table with a 30-row page. Rows are
     * converted by AppUtils.postFromCursor in cursor order.
     */
    fun queryPosts(page: Int, category: Byte, user: String?): ArrayList<SettingsHolder> {
        val list: ArrayList<SettingsHolder>
        if (ByteConstants.localCategories.indexOf(category) >= 0) {
            list = getDatabase().queryCategory(category, false)
        } else {
            val database = getDatabase()
            list = ArrayList()
            // Pages are 30 rows; page 2 gives LIMIT 30 OFFSET 60.
            val limit = "LIMIT 30 OFFSET " + page * 30
            val query: String
            var args: Array<String>? = null
            // Category 10 takes rows with tml 1; 11 takes rows with bt set and tml 1, ordered by
            // bt then pi; 19 takes the given user's rows through a bound argument; any other
            // category takes its own rows with tml set. All but 11 sort by dt, newest first.
            if (category.toInt() != 10) {
                if (category.toInt() == 11) {
                    val builder = StringBuilder()
                    builder.append("SELECT * FROM post")
                    builder.append(" WHERE ")
                    builder.append("bt")
                    builder.append(" IS NOT NULL AND ")
                    builder.append("tml")
                    builder.append("=1 ORDER BY ").append("bt").append(" DESC,").append("pi")
                    query = builder.append(" DESC ").append(limit).toString()
                } else if (category.toInt() != 19) {
                    val builder = StringBuilder()
                    builder.append("SELECT * FROM post")
                    builder.append(" WHERE ")
                    builder.append("ct")
                    builder.append("=")
                    builder.append(category.toInt())
                    builder.append(" AND ").append("tml").append(" IS NOT NULL ORDER BY ").append("dt")
                    query = builder.append(" DESC ").append(limit).toString()
                } else {
                    val builder = StringBuilder()
                    builder.append("SELECT * FROM post")
                    builder.append(" WHERE ")
                    builder.append("uid")
                    builder.append(" IS NOT NULL AND ")
                    builder.append("at")
                    builder.append("=?")
                    // user goes in as the single bound argument; under Kotlin's toString a null
                    // user becomes the text null.
                    args = arrayOf(user.toString())
                    builder.append(" ORDER BY ")
                    builder.append("dt")
                    query = builder.append(" DESC ").append(limit).toString()
                }
            } else {
                val builder = StringBuilder()
                builder.append("SELECT * FROM post")
                builder.append("  WHERE ")
                builder.append("tml")
                builder.append("=1  ORDER BY ")
                builder.append("dt")
                query = builder.append(" DESC ").append(limit).toString()
            }
            // A null cursor yields an empty list; otherwise every row is read and the cursor is
            // closed.
            val cursor: Cursor? = database.readableDatabase.rawQuery(query, args)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(AppUtils.postFromCursor(cursor))
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        }
        return list
    }

    /**
     * Tells whether the given media index has no video URL. Index 0 counts as video when publisher
     * is set or categories has a URL at 0; other indices look only at categories. A null
     * categories array means no video at any index. Example: publisher null and categories [null,
     * url] report index 0 as missing and index 1 as present.
     */
    fun isMediaMissing(item: ExtendedInfo, index: Int): Boolean {
        if (index == 0) {
            if (item.publisher == null) {
                val urls = item.categories
                if (urls == null || urls[0] == null) {
                    return true
                }
            }
        } else {
            val urls = item.categories
            if (urls == null || urls[index] == null) {
                return true
            }
        }
        return false
    }

    fun resumePlayer() {
        tapsellAd?.resume()
    }

    fun reloadPosts(page: Int, category: Byte, user: String?) {
        // Categories 84, 86 and 78 load with endReached set, so finished starts out true for them.
        loadPosts(null, page, category, user, category.toInt() == 84 || category.toInt() == 86 || category.toInt() == 78)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        throw NullPointerException()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Post cards release their images; shimmer rows refresh with the flag clearItems set,
        // which is then consumed.
        if (holder is app.feed.card.PostHolder) {
            holder.onRecycle()
        } else if (holder is ShimmerHolder) {
            holder.refreshIfStale(refreshing)
            refreshing = false
        }
    }

    fun stopCurrent(stopAudio: Boolean, clearPlaying: Boolean) {
        // Payload 3 when neither flag is set, else 2; both clear playingPosition in VideoHolder,
        // and 2 also stops audio.
        notifyItemChanged(playingPosition, if (!clearPlaying && !stopAudio) 3 else 2)
    }

    fun postActivity(): BasePostActivity {
        // Throws when the fragment has no activity or its activity is not a BasePostActivity;
        // postActivityOf is the form for code that may run then.
        return host.activity as BasePostActivity
    }

    fun getDatabase(): PostDatabase {
        // The database belongs to the activity, so each call goes through postActivity and its
        // cast.
        return postActivity().getDatabase()
    }

    inner class LoadMoreHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // A tap removes the load-more footer and asks the activity to load more posts.
            view.setOnClickListener {
                clearDataAt(true, true)
                postActivity().loadFeed(false, false, null, true)
            }
        }
    }

    inner class SortHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sortText: TextView
        val followButton: MaterialButton
        val sortLayout: View

        /**
         * Flips following for the current category, or 27 in the all-categories view. For a
         * category in the list, its stored posts get tml 1 when following or 0 when unfollowing,
         * its flag changes, and the saved list of followed ids becomes message. The button and the
         * shared following flag then flip.
         */
        fun onFollowClicked() {
            val category: Byte = if (viewModel.settings.allCategories) 27.toByte() else feedState().phase
            val state = feedState()
            val context: Context = postActivity()
            val database = getDatabase()
            val follow = if (!followButton.isSelected) 1 else 0
            val prefs: SharedPreferences = context.getSharedPreferences("cats", 0)
            // The 13 category ids, in the order of the enabled flags; each flag is true unless a
            // stored preference says otherwise.
            val categories = byteArrayOf(1, 2, 24, 8, 85, 25, 26, 9, 7, 4, 22, 3, 5)
            val enabled = BooleanArray(13)
            for (i in 0 until 13) {
                if (prefs.getBoolean("cat_" + categories[i], true)) {
                    enabled[i] = true
                }
            }
            val index = byteArrayOf(1, 2, 24, 8, 85, 25, 26, 9, 7, 4, 22, 3, 5).indexOf(category)
            var followed: String? = null
            // A category outside the list, such as 27 for all categories, writes nothing and
            // leaves the followed list (message) null, which bind treats as following.
            if (index != -1) {
                // follow is 1 when the button was not yet selected, so the flag and tml match the
                // new state.
                enabled[index] = follow != 0
                val values = ContentValues()
                values.put("tml", follow)
                database.writableDatabase.update("post", values, "ct=" + category.toInt() + " AND tml IS NOT NULL", null)
                followed = CategoryPrefs.saveCategories(context, prefs, false, enabled)
            }
            state.message = followed
            val button = followButton
            // The button flips whether or not anything was written, and the shared following flag
            // copies it.
            button.isSelected = !button.isSelected
            viewModel.settings.following = followButton.isSelected
            updateFollowButton()
        }

        /**
         * Colors and text come from the shared following flag rather than the button's own
         * selected state; the ripple color is only set where UiHelper reports ripple support.
         */
        fun updateFollowButton() {
            val color1 = ContextCompat.getColor(
                postActivity(),
                if (viewModel.settings.following) R.color.colorPrimaryDark else R.color.grey_550
            )
            val color2 = ContextCompat.getColor(
                postActivity(),
                if (viewModel.settings.following) R.color.md_red_200 else R.color.grey_700
            )
            if (UiHelper.supportsRipple()) {
                followButton.setRippleColor(ColorStateList.valueOf(color2))
            }
            followButton.setStrokeColor(ColorStateList.valueOf(color1))
            followButton.setTextColor(color1)
            followButton.setText(if (viewModel.settings.following) R.string.following else R.string.follow)
        }

        /** Click handler shared by the header's buttons; [action] selects the button it serves. */
        inner class SortClickListener(private val action: Int, private val target: Any) : View.OnClickListener {
            override fun onClick(view: View) {
                // Action 0 serves the follow button: unfollowing asks for confirmation first,
                // while following toggles at once. Action 1 opens the sort sheet.
                when (action) {
                    0 -> {
                        if ((target as SortHolder).followButton.isSelected) {
                            val activity = postActivity()
                            OptionsDialog(
                                activity,
                                activity.getString(R.string.notice),
                                activity.getString(R.string.cat_un_follow),
                                arrayOf(activity.getString(R.string.continue_to), activity.getString(R.string.cancel)),
                                { index -> if (index == 0) target.onFollowClicked() },
                                true,
                                intArrayOf(ContextCompat.getColor(activity, R.color.md_deep_orange_500))
                            ).show()
                        } else {
                            target.onFollowClicked()
                        }
                    }
                    1 -> {
                        val activity: Activity = postActivity()
                        val type = feedState().phase.toInt()
                        val theme = if (App.instance.darkTheme) R.style.BottomSheet_StyleDialog_Dark else R.style.BottomSheet_StyleDialog
                        val sheet = BottomSheet.Builder(activity, theme)
                        sheet.title(activity.getString(R.string.sort_post))
                        sheet.grid()
                        sheet.listener(SortMenuListener.instance)
                        sheet.sheet(R.id.sort_by_new, R.drawable.ic_reload, R.string.sort_post_new)
                        sheet.sheet(R.id.sort_by_best, R.drawable.ic_feed_star, R.string.sort_post_best_of_month)
                        // Phases 1, 8 and 7 add video and image sorts; 96 adds those plus random,
                        // best of week and best of year; others offer only newest and best of
                        // month. SortMenuListener handles the choice.
                        if (type == 1 || type == 8 || type == 7) {
                            sheet.sheet(R.id.sort_by_video, R.drawable.ic_play_button, R.string.sort_post_video)
                            sheet.sheet(R.id.sort_by_image, R.drawable.ic_more_image, R.string.sort_post_image)
                        } else if (type == 96) {
                            sheet.sheet(R.id.sort_by_video, R.drawable.ic_play_button, R.string.sort_post_video)
                            sheet.sheet(R.id.sort_by_image, R.drawable.ic_more_image, R.string.sort_post_image)
                            sheet.sheet(R.id.sort_by_random, R.drawable.ic_reload_more, R.string.sort_post_random)
                            sheet.sheet(R.id.sort_by_best_of_week, R.drawable.ic_feed_star, R.string.sort_post_best_of_week)
                            sheet.sheet(R.id.sort_by_best_of_year, R.drawable.ic_feed_star, R.string.sort_post_best_of_year)
                        }
                        sheet.show()
                    }
                    else -> throw NullPointerException()
                }
            }
        }

        init {
            sortText = view.findViewById(R.id.tvSort)
            followButton = view.findViewById(R.id.btn_follow)
            sortLayout = view.findViewById(R.id.llSort)
            FontUtils.apply(view, 0)
            // Both clickable views share the listener class and are told apart by action.
            followButton.setOnClickListener(SortClickListener(0, this))
            sortLayout.setOnClickListener(SortClickListener(1, this))
        }
    }

    inner class LinkHolder(card: ResizableCardView) : PostHolder(card) {
        /**
         * The thumbnail layout's child order is fixed: 0 is the image and 1 the host label.
         */
        val thumbnailLayout: ViewGroup = itemView.findViewById(R.id.thumbnail)
        val hostText: TextView
        val thumbImage: ImageView

        init {
            hostText = thumbnailLayout.getChildAt(1) as TextView
            thumbImage = thumbnailLayout.getChildAt(0) as ImageView
            val clickListener = LinkClickListener(2, this)
            // Continue opens the link, the download icon copies it, and the thumbnail and comment
            // button go through onItemClick.
            card.findViewById<View>(R.id.btnContinue).setOnClickListener(LinkClickListener(0, this))
            captionView.setMinLines(4)
            thumbnailLayout.setOnClickListener(clickListener)
            commentButton.setOnClickListener(clickListener)
            downloadIcon.setOnClickListener(LinkClickListener(1, this))
        }

        /** Click handler shared by the post's buttons; [action] selects the button it serves. */
        inner class LinkClickListener(private val action: Int, private val target: Any) : View.OnClickListener {
            override fun onClick(view: View) {
                when (action) {
                    0 -> Navigator.openUrl(postActivity(), (target as LinkHolder).data.publisher, false, true)
                    1 -> {
                        val holder = target as LinkHolder
                        AppUtils.copyText(holder.data.publisher, holder.itemContext, false)
                    }
                    2 -> (target as LinkHolder).onItemClick(view)
                    else -> throw NullPointerException()
                }
            }
        }

        override fun onRecycle() {
            // Glide is only cleared while the activity is resumed.
            if (postActivity().resumed) {
                GlideUtils.with(host).clear(thumbImage)
            }
        }

        /**
         * Indents the caption and bolds its first sentence when that ends between index 10 and
         * 100. Sentence endings are tried in order, and the first found in range wins. Example: an
         * ending first found at index 42 bolds characters 0 to 41. A null text sets an empty
         * caption with no spans.
         */
        override fun setCaption(text: CharSequence?) {
            val spannableString = SpannableString(text)
            if (text != null) {
                spannableString.setSpan(IndentLeadingMarginSpan(captionView, 94, 70), 0, spannableString.length, 0)
                var position = -1
                val endings = SentenceEndings.ENDINGS
                // A miss leaves position at the last ending's index, so the range check below is
                // repeated before bolding.
                for (ending in endings) {
                    position = text.indexOf(ending)
                    if (10 <= position && 100 >= position) {
                        break
                    }
                }
                if (10 <= position && 100 >= position) {
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span stops before the
                    // ending character itself.
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, position, 33)
                }
            }
            captionView.setAutoLinkText(spannableString)
        }

        override fun bindPost(position: Int) {
            // Layout requests are held off during the whole bind, including super.bindPost, and
            // replaced by one requestLayout at the end.
            val canRequestLayout = cardLayout.getCanRequestLayout()
            cardLayout.setCanRequestLayout(false)
            super.bindPost(position)
            val view = hostText
            val url = data.publisher
            val hostName: String?
            if (url != null && url.contains("shortlinks.example/link")) {
                hostName = url.substring(url.lastIndexOf("/") + 1)
            } else {
                hostName = try {
                    val urlHost = URL(url).host
                    if (urlHost != null) {
                        urlHost.replace("www.", "", false)
                    } else {
                        null
                    }
                } catch (e1: MalformedURLException) {
                    e1.printStackTrace()
                    null
                }
            }
            view.text = hostName
            // The thumbnail loads only when genre is set, with 5 dp rounded corners and an 8
            // second timeout.
            if (!TextUtils.isEmpty(data.genre)) {
                val request = GlideUtils.with(host).load(data.genre)
                    .placeholder(R.color.image_placeholder).timeout(8000).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                val corners = RoundedCorners(ScreenUtils.dpToPx(5))
                request.apply(RequestOptions().transform(corners)).into(thumbImage)
            }
            if (canRequestLayout) {
                cardLayout.setCanRequestLayout(true)
                cardLayout.requestLayout()
            }
        }

        /**
         * super handles the shared buttons; this override adds only the thumbnail, and any other
         * view reports false.
         */
        override fun onItemClick(view: View): Boolean {
            if (!super.onItemClick(view)) {
                if (view != thumbnailLayout) {
                    return false
                }
                Navigator.openUrl(postActivity(), data.publisher, false, true)
            }
            return true
        }
    }

    /**
     * Base holder for post cards in this adapter; each shared button routes through onItemClick.
     */
    open inner class PostHolder(card: ResizableCardView) : app.feed.card.PostHolder(card) {
        val cardLayout: ResizableCardView = card
        var downloadIcon: ImageView

        init {
            downloadIcon = itemView.findViewById(R.id.btnDownload)
            // The like counter takes its view factory from the activity, so the holder can only be
            // built under a BasePostActivity.
            likeCounter.setFactory(postActivity().getViewFactory())
            val clickListener = View.OnClickListener { view -> onItemClick(view) }
            likeButton.setOnClickListener(clickListener)
            moreButton.setOnClickListener(clickListener)
            downloadIcon.setOnClickListener(clickListener)
            bookmarkButton.setOnClickListener(clickListener)
            likeCounter.setOnClickListener(clickListener)
            accountView.setOnClickListener(clickListener)
        }

        open fun bindPost(position: Int) {
            // Layout requests are held off during the bind and replaced by one requestLayout at
            // the end, only if the card allowed them before; a nested bind leaves them off for its
            // caller to restore.
            val canRequestLayout = cardLayout.getCanRequestLayout()
            cardLayout.setCanRequestLayout(false)
            data = viewModel.videos[position]
            super.bind(viewModel.settings, host)
            // Only link posts, type 5, keep the comment counter visible.
            if (data.code.toInt() != 5) {
                setCommentCounterVisible(false)
            }
            if (canRequestLayout) {
                cardLayout.setCanRequestLayout(true)
                cardLayout.requestLayout()
            }
        }

        /**
         * Returns true when the view was one of the card's buttons; subclasses call it first and
         * handle the rest.
         */
        open fun onItemClick(view: View): Boolean {
            if (view == likeButton) {
                toggleLike(this, false)
            } else if (view == moreButton) {
                val activity = postActivity()
                val anchor: View = moreButton
                val position = adapterPosition
                val item = data
                val options = viewModel.settings
                // Menu index 0, since a plain card has no media pages.
                activity.showPostMenu(anchor, position, 0, item, options.subsFeed, options.hideDownload)
            } else if (view == accountView) {
                postActivity().onItemOpenClick(adapterPosition, accountView)
            } else if (view == downloadIcon) {
                postActivity().onDownload(adapterPosition)
            } else if (view == bookmarkButton) {
                val activity = postActivity()
                val position = adapterPosition
                // Bookmarking runs as a coroutine on the activity with the current position.
                activity.async { BookmarkAction(activity, position).execute() }
            } else if (view == likeCounter) {
                // The like counter only opens the post when it has at least one like.
                if (data.pageCount > 0) {
                    postActivity().openPost(adapterPosition)
                }
            } else {
                if (view != commentButton) {
                    return false
                }
                postActivity().openPostForResult(adapterPosition)
            }
            return true
        }

        override fun onLikeGesture() {
            toggleLike(this, true)
        }
    }

    /**
     * Holder for picture posts and base of the video holders. Clicks go through handleClick,
     * binding through bindItem, and downloads through onDownloadRequest and onMediaResolved; ready
     * tracks whether the row is attached.
     */
    open inner class GalleryHolder(card: ResizableCardView) : MediaPostHolder(card) {
        val itemView2: ResizableCardView = card
        val adapter: FeedAdapter get() = this@FeedAdapter

        init {
            likeCounter.setFactory(postActivity().getViewFactory())
            val clickListener = View.OnClickListener { view -> handleClick(view) }
            moreIcon.setOnClickListener(clickListener)
            likeButton.setOnClickListener(clickListener)
            moreButton.setOnClickListener(clickListener)
            accountView.setOnClickListener(clickListener)
            commentButton.setOnClickListener(clickListener)
            bookmarkButton.setOnClickListener(clickListener)
            downloadIcon.setOnClickListener(clickListener)
            likeCounter.setOnClickListener(clickListener)
        }

        /**
         * Glide is only cleared while the activity is resumed and a thumbnail exists.
         */
        override fun onRecycle() {
            if (postActivity().resumed) {
                val image = thumbnailView
                if (image != null) {
                    GlideUtils.with(host).clear(image)
                }
            }
        }

        override fun onMediaClick() {
            // A tap on the media likes an unliked post when doubleTapLike is on; it never unlikes.
            if (!data.visible) {
                if (viewModel.settings.doubleTapLike) {
                    toggleLike(this, false)
                }
            }
        }

        /**
         * A tap on a picture post opens its genre image in a dialog and reports the tap as
         * handled.
         */
        override fun isMediaPlaying(): Boolean {
            ImageDialog.newInstance(null, data.genre).show(host.parentFragmentManager, itemContext.getString(R.string.dialog_image))
            return true
        }

        /**
         * Binds like PostHolder.bindPost, but picture posts have no play button, so it is hidden.
         */
        open fun bindItem(position: Int) {
            val canRequestLayout = itemView2.getCanRequestLayout()
            itemView2.setCanRequestLayout(false)
            data = viewModel.videos[position]
            super.bind(viewModel.settings, host)
            downloadButton.visibility = View.GONE
            if (canRequestLayout) {
                itemView2.setCanRequestLayout(true)
                itemView2.requestLayout()
            }
        }

        override fun onBindExtras() {
            downloadButton.visibility = View.GONE
        }

        /**
         * Pictures go to the activity's downloader and return true; false tells the video override
         * to go on.
         */
        open fun onMediaResolved(params: DownloadParams, isBuffering: Boolean): Boolean {
            if (!params.video) {
                postActivity().downloadFile(params.url, AppUtils.toFile(params.paths), false)
                return true
            }
            return false
        }

        open fun markReady() {
            ready = true
        }

        open fun handleClick(view: View) {
            if (view == likeButton) {
                toggleLike(this, false)
            } else if (view == downloadIcon) {
                // The download icon goes through ToggleExpandTask without force.
                toggleExpanded(false)
            } else if (view == bookmarkButton) {
                val activity = postActivity()
                val position = adapterPosition
                activity.async { BookmarkAction(activity, position).execute() }
            } else if (view == moreButton) {
                val activity = postActivity()
                val anchor: View = moreButton
                val position = adapterPosition
                val index = videoIndex()
                val item = data
                val options = viewModel.settings
                activity.showPostMenu(anchor, position, index, item, options.subsFeed, options.hideDownload)
            } else if (view == accountView) {
                postActivity().onItemOpenClick(adapterPosition, accountView)
            } else if (view == commentButton) {
                postActivity().openPostForResult(adapterPosition)
            } else if (view == moreIcon) {
                // Bounds are animated on the caption's grandparent so the card resizes along with
                // the text.
                val parent = captionView.parent as ViewGroup
                val grandParent = parent.parent as ViewGroup
                TransitionManager.beginDelayedTransition(grandParent, ChangeBounds())
                val target: AutoLinkTextView
                val text: CharSequence
                // A rotation of 180 marks an expanded caption, and suspended records that state on
                // the item.
                if (moreIcon.rotation != 180.0f) {
                    data.suspended = true
                    moreIcon.animate().setDuration(200L).rotation(180.0f).start()
                    target = captionView
                    text = caption ?: ""
                } else {
                    data.suspended = false
                    moreIcon.animate().setDuration(200L).rotation(0.0f).start()
                    target = captionView
                    val fullText = caption ?: ""
                    // Collapsing cuts at CommentParser.findCutIndex with 120 and 1.2 and appends
                    // an ellipsis.
                    text = fullText.subSequence(0, CommentParser.findCutIndex(fullText, 120, 1.2f, true)).toString() +
                        " \u2026"
                }
                target.setAutoLinkText(text)
            } else if (view == likeCounter && data.pageCount > 0) {
                postActivity().openPost(adapterPosition)
            }
        }

        override fun onLikeGesture() {
            toggleLike(this, true)
        }

        override fun onExtraAction() {}

        /**
         * Media page to act on: 0 for single-media cards, the current slider page in SliderHolder.
         */
        open fun videoIndex(): Int {
            return 0
        }

        /**
         * Builds a download request on the IO dispatcher and hands it to onMediaResolved, still on
         * IO. openAfter passes through as the isBuffering argument.
         */
        fun onDownloadRequest(openAfter: Boolean) {
            postActivity().launch {
                withContext(Dispatchers.IO) {
                    val request: DownloadParams?
                    if (AppUtils.hasStoragePermission(postActivity())) {
                        val index = videoIndex()
                        val fileName = AppUtils.fileName(data.isbn, index)
                        val isVideo: Boolean
                        val url: String?
                        // type 3 is an album, type 2 a single video
                        if (data.code.toInt() == 3) {
                            val videos = data.categories
                            // An album page is a video when categories has a URL at its index;
                            // otherwise its image URL comes from tags. Example: page 1 with
                            // categories [null, url] gives the video URL.
                            isVideo = !(videos == null || videos[index] == null)
                            url = if (isVideo) data.categories!![index] else data.tags[index]
                        } else {
                            isVideo = data.code.toInt() == 2
                            url = if (isVideo) data.publisher else data.genre
                        }
                        // downloaded is refreshed from the file on disk before the request goes
                        // on.
                        val path = AppUtils.mediaPath(data.isbn, isVideo, data.archived, index)
                        data.downloaded = AppUtils.toFile(path).exists()
                        request = DownloadParams(url, fileName, path, isVideo)
                    } else {
                        // Without storage permission the request is dropped and
                        // PermissionRequestRunnable runs on the UI thread.
                        postActivity().runOnUiThread(PermissionRequestRunnable(this@GalleryHolder))
                        request = null
                    }
                    if (request != null) {
                        // onMediaResolved is called from the IO dispatcher.
                        onMediaResolved(request, openAfter)
                    }
                }
            }
        }

        fun toggleExpanded(force: Boolean) {
            // The expand work runs as ToggleExpandTask on the activity's scope.
            postActivity().launch(block = ToggleExpandTask(this, force))
        }
    }

    /**
     * Album card: a SliderView pages through images, and pages with a video URL in categories play
     * inline through the VideoHolder machinery. videoIndex is the current page, so downloads, file
     * names and the player follow the page shown.
     */
    inner class SliderHolder(card: ResizableCardView) : VideoHolder(card), RecyclerVideoView.PlaybackListener,
        ViewPager.OnPageChangeListener, SliderView.SliderListener {
        val slider: SliderView
        val counterText: TextView
        val indicator: PageIndicatorView

        init {
            // frameContainer child order is fixed: 0 is the slider and 4 the page counter.
            // VideoHolder reads 2 and 3.
            slider = frameContainer.getChildAt(0) as SliderView
            counterText = frameContainer.getChildAt(4) as TextView
            indicator = itemView.findViewById(R.id.indicator)
            // Double taps on the slider go through ControllerCallback; page changes and slider
            // events come back to this holder.
            slider.setOnTouchListener(DoubleTapGestureListener(frameContainer.context, ControllerCallback(this)))
            slider.addOnPageChangeListener(this)
            slider.listener = this
            slider.customContext = host
        }

        /**
         * A page change resets this row's player when it owns it, then sets up the button for the
         * new page: hidden with the texts for a picture, a fresh play button for a video.
         */
        override fun onPageSelected(position: Int) {
            val playing = playingPosition
            if (playing >= 0 && playing == adapterPosition) {
                updateViewState(false, true)
            }
            if (isMediaMissing(data, position)) {
                downloadButton.visibility = View.GONE
                setTextVisibility(false)
            } else {
                downloadButton.visibility = View.VISIBLE
                setTextVisibility(true)
                downloadButton.circle.setImageResource(R.drawable.ic_play_button)
                downloadButton.animateProgress(0.0f, false)
            }
            // The counter only flashes once the row is attached.
            if (ready) {
                updateCounter(false)
            }
        }

        /**
         * Unloads every pooled slider image and clears its drawable, only while the activity is
         * resumed.
         */
        override fun onRecycle() {
            if (postActivity().resumed) {
                val slider = this.slider
                val count = slider.adapter.viewPool.size()
                for (i in 0 until count) {
                    val key = slider.adapter.viewPool.keyAt(i)
                    val view = slider.adapter.viewPool.get(key) as? AppCompatImageView
                    if (view != null) {
                        slider.unloadImage(view, key)
                        view.setImageDrawable(null)
                    }
                }
            }
        }

        /**
         * Swiping more than 5% of a page away pauses the video when this row owns the player.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val playing = playingPosition
            if (playing >= 0 && playing == adapterPosition && positionOffset > 0.05f) {
                pausePlayback()
            }
        }

        /**
         * Sets up the slider and indicator before super.bind, and counters before both, all inside
         * one held-off layout pass.
         */
        override fun bindItem(position: Int) {
            val canRequestLayout = itemView2.getCanRequestLayout()
            itemView2.setCanRequestLayout(false)
            data = viewModel.videos[position]
            bindCounters()
            val images = data.tags
            if (images != null) {
                indicator.setCount(images.size)
                slider.setImages(data.tags)
                slider.setDefaultItem(0)
                // Page 0 is treated as freshly selected so the play button and texts match it.
                onPageSelected(0)
            } else {
                slider.resetImages()
            }
            super.bind(viewModel.settings, host)
            if (canRequestLayout) {
                itemView2.setCanRequestLayout(true)
                itemView2.requestLayout()
            }
        }

        /**
         * Attaching also flashes the page counter with the longer delay.
         */
        override fun markReady() {
            ready = true
            updateCounter(true)
        }

        /**
         * A tap on a page with a video URL toggles play; on a picture page it opens the current
         * image.
         */
        override fun onScrollAt(position: Int, x: Int, y: Int) {
            val urls = data.categories
            if (urls != null && urls[position] != null) {
                onPlayPauseClick()
            } else {
                ImageDialog.newInstance(null, data.tags!![slider.currentItem])
                    .show(host.parentFragmentManager, postActivity().getString(R.string.dialog_image))
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}

        /**
         * Shows the page counter, then fades it over 500 ms after 2.5 s, or 3.5 s when longDelay
         * is set. Example: page index 0 of 4 shows 1 / 4. An empty slider hides it at once.
         */
        fun updateCounter(longDelay: Boolean) {
            if (slider.getItemSize() == 0) {
                counterText.alpha = 0.0f
                return
            }
            counterText.text = String.format("%d / %d", slider.currentItem + 1, slider.getItemSize())
            counterText.alpha = 1.0f
            counterText.animate().alpha(0.0f).setDuration(500L).setStartDelay(if (longDelay) 3500L else 2500L).start()
        }

        /**
         * A double tap toggles like both ways, unlike GalleryHolder.onMediaClick, which only
         * likes.
         */
        override fun onDoubleTap() {
            toggleLike(this, false)
        }

        override fun isMediaPlaying(): Boolean {
            return false
        }

        override fun videoIndex(): Int {
            return slider.currentItem
        }

        override fun mediaView(): View {
            return slider
        }

        /**
         * Carousel mode makes VideoHolder put the player above the slider and hide it while
         * paused.
         */
        override fun isCarousel(): Boolean {
            return true
        }

        override fun onSingleTap() {}
    }

    /**
     * Card for type 4 posts, played outside the inline player.
     */
    inner class AparatHolder(card: ResizableCardView) : VideoHolder(card) {
        override fun bindItem(position: Int) {
            val canRequestLayout = itemView2.getCanRequestLayout()
            itemView2.setCanRequestLayout(false)
            data = viewModel.videos[position]
            super.bind(viewModel.settings, host)
            // No download icon; the play button carries this type's own icon.
            downloadIcon.visibility = View.GONE
            bindCounters()
            downloadButton.circle.setImageResource(R.drawable.ic_video_aparat)
            if (canRequestLayout) {
                itemView2.setCanRequestLayout(true)
                itemView2.requestLayout()
            }
        }

        /**
         * Plays in a web page instead of the inline player: through AppUtils.openLink on API 19 and below, and
         * through VideoWebActivity with the item under "AA" otherwise.
         */
        override fun onPlayPauseClick() {
            val context: Context = postActivity()
            val item = data
            if (Build.VERSION.SDK_INT <= 19) {
                AppUtils.openLink(context, item.isbn, true)
            } else {
                val intent = Intent(context, VideoWebActivity::class.java)
                intent.putExtra("AA", item)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Inline video card. chooseVideoUri prepares the player and pre-roll, onReadyToPlay starts it,
     * onPlayPauseClick and togglePlayback react to taps, and updateViewState is the single reset
     * path. playingPosition in the adapter decides which row may play; downloads and cache copies
     * go through onMediaResolved and saveCacheToFolder.
     */
    open inner class VideoHolder(card: ResizableCardView) : GalleryHolder(card), RecyclerVideoView.PlaybackListener {
        /**
         * Player view for this row, found in or added to frameContainer on demand and dropped by
         * updateViewState.
         */
        @JvmField var videoView: RecyclerVideoView? = null
        var videoRequested = false
        /**
         * Gate for updateViewState, set by chooseVideoUri and by updateViewState itself.
         */
        var prepared = false
        /**
         * Checked by onAdFinished before marking the video ad as seen.
         */
        @JvmField var adPlayed = false
        /**
         * Cleared by updateViewState; while set, a reset drops tapsellAd as it does after an ad
         * video.
         */
        @JvmField var adPending = false
        var timeText: TextView
        var countText: TextView

        init {
            // Child indices 2 and 3 are read once, before chooseVideoUri adds a player view.
            timeText = frameContainer.getChildAt(2) as TextView
            countText = frameContainer.getChildAt(3) as TextView
            downloadButton.visibility = View.VISIBLE
            // The round download button also serves as the play and pause control.
            downloadButton.setOnClickListener { onPlayPauseClick() }
        }

        /** Runnable shared by the video cell; [action] selects the task it runs. */
        inner class VideoStateRunnable(private val action: Int, private val target: Any) : Runnable {
            override fun run() {
                when (action) {
                    // Action 0 tells the user buffering has not finished; action 1 redraws the
                    // download state with animation. Both are posted to the UI thread from
                    // onMediaResolved.
                    0 -> UiHelper.showToast(postActivity(), postActivity().getString(R.string.buffering_not_completed), false, true, false)
                    1 -> (target as VideoHolder).updateDownloadState(true)
                    else -> throw NullPointerException()
                }
            }
        }

        /**
         * Runs on the activity's scope: finds or creates the player view, picks streaming or a
         * saved file, and may request a pre-roll ad. keepPreview leaves the thumbnail up, skipAd
         * forbids the ad, and autoPlay is passed on as the network check or user flag.
         */
        fun chooseVideoUri(keepPreview: Boolean, skipAd: Boolean, autoPlay: Boolean) {
            postActivity().launch {
                videoRequested = true
                prepared = true
                // The player view is looked up first, so a recycled card reuses the one it already
                // holds.
                if (videoView == null) {
                    videoView = frameContainer.findViewById<RecyclerVideoView>(R.id.videoView)
                }
                if (videoView == null) {
                    val viewContext = itemContext
                    // the player library needs a data source provider before the first player is built
                    if (ExoMedia.Data.dataSourceFactoryProvider == null) {
                        ExoMedia.Data.dataSourceFactoryProvider = createDataSourceProvider()
                    }
                    val view = RecyclerVideoView(viewContext)
                    view.layoutParams = FrameLayout.LayoutParams(-1, -1)
                    this@FeedAdapter.videoViews.add(view)
                    // A plain card puts the player under its other children; a carousel puts it on
                    // top of the slider.
                    if (!isCarousel()) {
                        frameContainer.addView(view, 0)
                    } else {
                        frameContainer.addView(view)
                    }
                    view.id = R.id.videoView
                    view.setListener(this@VideoHolder)
                    videoView = view
                    view.setOnTouchListener(
                        TouchGestureDetector(frameContainer.context, VideoUploadCallback(this@VideoHolder))
                    )
                }
                // The view starts transparent; onReadyToPlay makes it opaque once content is
                // ready.
                videoView!!.visibility = View.VISIBLE
                videoView!!.alpha = 0.0f
                // keepPreview leaves the thumbnail and button showing; otherwise the button turns
                // into an indeterminate spinner and the texts hide.
                if (keepPreview) {
                    videoView?.alpha = 0.0f
                    mediaView().alpha = 1.0f
                    downloadButton.visibility = View.VISIBLE
                } else {
                    downloadButton.circle.alpha = 0.0f
                    setTextVisibility(false)
                    downloadButton.setIndeterminate(true)
                    downloadButton.resetIfIdle()
                }
                val adapter = this@FeedAdapter
                // a pre-roll ad is only requested for long, plain videos when ads are allowed and the network is up
                val showAd = !adapter.vastRequested && !keepPreview && !skipAd && adapter.tapsellAd != null &&
                        videoView != null && !data.archived &&
                        !App.instance.premiumActive && data.height > 60 &&
                        UiHelper.isNetworkConnected(adapter.postActivity().applicationContext)
                // Without storage permission the video streams, with a network check when autoPlay
                // is set. Otherwise a saved file is looked for: on API 23 and above only when the
                // item is marked downloaded, elsewhere always, with the disk check on IO.
                if (!AppUtils.hasStoragePermission(postActivity())) {
                    val view: VideoView? = videoView
                    if (view != null && view.isPlaying) {
                        view.pause()
                    }
                    startPlayback(false, autoPlay)
                } else {
                    val view: VideoView? = videoView
                    if (view != null && view.isPlaying) {
                        view.pause()
                    }
                    val fileExists = if (Build.VERSION.SDK_INT >= 23 && !data.downloaded) {
                        false
                    } else {
                        withContext(Dispatchers.IO) {
                            AppUtils.hasStoragePermission(postActivity()) &&
                                    AppUtils.toFile(AppUtils.mediaPath(data.isbn, true, data.archived, videoIndex())).exists()
                        }
                    }
                    onPlayRequested(autoPlay, fileExists)
                }
                // The ad request follows the content setup, with the position captured for the
                // callback; adCompleted is reset for the new ad.
                if (showAd) {
                    data.adCompleted = false
                    val position = adapterPosition
                    VastHelper.setVastListener(adapter.tapsellAd!!, VideoPlaybackCallback(this@VideoHolder, position))
                    videoView?.setAdListener()
                    val adTag = TapsellVast.getAdTag("YOUR_TAPSELL_ZONE_ID", 1, 3)
                    adapter.tapsellAd!!.requestAds(videoView!!.videoAdListener, frameContainer, adTag, videoView)
                }
            }
        }

        /**
         * A saved file plays at once. In the downloads list a missing file unsaves the post and
         * removes its row; otherwise a download is queued when caching is on and power saver off,
         * or the video streams.
         */
        fun onPlayRequested(userAction: Boolean, downloaded: Boolean) {
            if (downloaded) {
                startPlayback(true, false)
            } else {
                if (viewModel.settings.downloadsList) {
                    getDatabase().updateSaved(data.chapter, false, 1, null, viewModel.settings.archived)
                    val position = adapterPosition
                    updateViewState(false, true)
                    // The position is checked because the holder may already be unbound; rows
                    // after it are rebound since their positions shifted.
                    if (position >= 0 && position < viewModel.videos.size) {
                        viewModel.videos.removeAt(position)
                        notifyItemRemoved(position)
                        notifyItemRangeChanged(position, viewModel.videos.size - position)
                    }
                } else if (!App.instance.powerSaver && App.instance.cacheEnabled) {
                    val activity = postActivity()
                    val item = data
                    val postId = item.chapter
                    val position = adapterPosition
                    val current = data
                    if (activity.enqueueDownload(
                            item, postId, position, current.publisher, true,
                            AppUtils.fileName(current.isbn, videoIndex()), 0, false, !userAction
                        )
                    ) {
                        // A queued download switches the spinner to determinate progress with a
                        // pause icon.
                        downloadButton.setIndeterminate(false)
                        downloadButton.circle.setImageResource(R.drawable.ic_video_pause)
                    }
                } else {
                    // With power saver on or caching off, the video streams without a network
                    // check.
                    startPlayback(false, false)
                }
            }
        }

        fun togglePlayback(auto: Boolean, resume: Boolean = false) {
            // A user tap always passes; autoplay passes only for an attached row that does not own
            // the player and has no audio, while autoplay is allowed.
            if (!auto || playingPosition != adapterPosition && !data.audioPlaying && ready && postActivity().canAutoPlay) {
                val current = playingPosition
                if (current != -1) {
                    // A tap on the row already playing stops it when its audio plays or it is
                    // still buffering, and otherwise starts it over.
                    if (current == adapterPosition) {
                        if (data.audioPlaying) {
                            updateViewState(true, true)
                            return
                        }
                        val view = videoView
                        if (view != null && view.isBuffering) {
                            updateViewState(true, true)
                            return
                        }
                    } else {
                        // Autoplay resets the old row after 50 ms through DelayedNotifyTask; a tap
                        // resets it now with payload 8, which leaves playingPosition alone since
                        // it is reassigned just after.
                        if (auto) {
                            val previous = playingPosition
                            frameContainer.postDelayed(DelayedNotifyTask(this, previous), 50L)
                        } else {
                            notifyItemChanged(playingPosition, 8)
                        }
                        playingPosition = adapterPosition
                    }
                } else {
                    val item = data
                    // With no row playing, a row whose audio is on only sends bus event 6 for its
                    // file.
                    if (item.audioPlaying) {
                        EventBus.events.send(TaggedValue(6, AppUtils.fileName(item.isbn, videoIndex())))
                        return
                    }
                    playingPosition = adapterPosition
                }
                // auto becomes keepPreview and resume becomes autoPlay in chooseVideoUri; the ad
                // is not skipped.
                launchPlayback(auto, false, resume)
            }
        }

        /**
         * Once the whole video is buffered, the cache is copied to the download folder without a
         * message.
         */
        override fun onBufferFull() {
            if (prepared) {
                data.cached = true
                val view = videoView
                saveCacheToFolder(true, view?.videoName, false, false)
            }
        }

        /**
         * Starts playback only for the row that owns the player while attached; any other ready
         * view is adopted and reset.
         */
        override fun onReadyToPlay(view: RecyclerVideoView) {
            val playing = playingPosition
            val position = adapterPosition
            if (playing == position && ready) {
                // An ad video can report ready before it is prepared; it waits for the next call.
                if (!view.isPrepared && view.isAdVideo) {
                    return
                }
                view.visibility = View.VISIBLE
                if (view.isAdVideo) {
                    view.setRepeat(false)
                    view.setMute(false)
                } else {
                    val item = data
                    // Content loops when it is a gif or height is under 10, and gifs play muted.
                    // Example: height 8 loops, height 45 plays once.
                    view.setRepeat(item.gif || item.height < 10)
                    view.setMute(data.gif)
                    // Each post's view is counted once per item, through countView.
                    if (!data.viewCounted) {
                        postActivityOf()?.countView(data.chapter)
                        data.viewCounted = true
                    }
                    if (view.savedContentPosition != 0L) {
                        view.seekTo(view.savedContentPosition)
                    }
                }
                // Playback was prepared with playWhenReady false, so it starts here and only while
                // the screen is in front.
                if (postActivity().resumed) {
                    view.start()
                }
                downloadButton.visibility = View.GONE
                mediaView().alpha = 0.0f
                view.alpha = 1.0f
                return
            }
            // The view is adopted and reset with force, clearing playingPosition only when this
            // row still holds it.
            videoView = view
            updateViewState(false, playingPosition == adapterPosition, true)
        }

        /**
         * Content completion resets the row; an ad video's completion is reported to tapsellAd as
         * contentComplete.
         */
        override fun onPlaybackCompleted() {
            val view = videoView
            if (view != null && !view.isAdVideo) {
                updateViewState(false, true)
            } else {
                val current = videoView
                if (current != null && current.isAdVideo) {
                    tapsellAd?.contentComplete()
                }
            }
        }

        /**
         * Network and end-of-file errors on a non-http URI are taken as a broken local file: it is
         * deleted when present and a retry toast shown. Every error then resets the row, clearing
         * playingPosition when the row held it.
         */
        override fun onPlaybackError(error: Exception): Boolean {
            if (error.cause is HttpDataSource.HttpDataSourceException || error.cause is EOFException) {
                val videoUri: Uri? = videoView!!.videoUri
                if (videoUri != null) {
                    val uri = videoUri.toString()
                    if (!uri.startsWith("http")) {
                        val file = File(videoView!!.videoUri.toString())
                        if (file.exists()) {
                            file.delete()
                        }
                        UiHelper.showToast(
                            videoView!!.context, videoView!!.context.getString(R.string.try_again),
                            false, true, false
                        )
                    }
                }
            }
            updateViewState(true, adapterPosition == playingPosition)
            return false
        }

        /**
         * Runs on detach: the row stops being ready and resets, clearing playingPosition when it
         * owned it or when its position is already -1.
         */
        override fun onMediaReset() {
            ready = false
            val position = adapterPosition
            updateViewState(false, playingPosition == position || position == -1)
        }

        /**
         * Binds the card, counters and play button, inside one held-off layout pass.
         */
        override fun bindItem(position: Int) {
            val canRequestLayout = itemView2.getCanRequestLayout()
            itemView2.setCanRequestLayout(false)
            data = viewModel.videos[position]
            super.bind(viewModel.settings, host)
            bindCounters()
            val button = downloadButton
            val item = data
            // level is the download percent; 100 shows the complete icon with an empty ring.
            // Example: 45 draws 45, 100 draws 0.
            val complete: Byte = 100
            val icon = if (item.level == complete) R.drawable.ic_dl_complete
            else if (item.audioPlaying) R.drawable.ic_video_pause
            else if (item.gif) R.drawable.ic_gif_button
            else R.drawable.ic_play_button
            button.circle.setImageResource(icon)
            val progress = data.level
            downloadButton.animateProgress((if (progress == complete) 0.toByte() else progress).toFloat(), false)
            if (canRequestLayout) {
                itemView2.setCanRequestLayout(true)
                itemView2.requestLayout()
            }
        }

        /**
         * Payload 9: resets the icon and the player, clearing playingPosition.
         */
        override fun onBindExtras() {
            val icon = if (data.gif) R.drawable.ic_gif_button else R.drawable.ic_play_button
            downloadButton.circle.setImageResource(icon)
            updateViewState(false, true)
        }

        /**
         * Runs on the IO dispatcher. Pictures go to super. A video first tries to reuse the
         * player's cache; otherwise the saved file is reported, a download queued, the audio
         * toggled or a refresh run. When openAfter is still set at the end, the saved file is
         * opened. Always returns true.
         */
        override fun onMediaResolved(params: DownloadParams, isBuffering: Boolean): Boolean {
            if (super.onMediaResolved(params, isBuffering)) {
                return true
            }
            var openAfter = isBuffering
            var cacheHandled = false
            if (isCarousel() || !data.downloaded) {
                // The cache counts when the player holds this very file or the item is marked
                // fully cached.
                if (videoView?.videoName == params.fileName || data.cached) {
                    cacheHandled = true
                    val videoName = videoView?.videoName ?: params.fileName
                    // false means no copy started; openAfter is then kept, so the saved file is
                    // opened below.
                    if (!saveCacheToFolder(false, videoName, true, openAfter)) {
                        if (!openAfter) {
                            postActivity().runOnUiThread(VideoStateRunnable(0, this))
                        }
                    } else if (!openAfter) {
                        // The copy has only started: level 100 and a redraw mark the download done
                        // before it finishes.
                        data.level = 100
                        postActivity().runOnUiThread(VideoStateRunnable(1, this))
                        openAfter = false
                    } else {
                        openAfter = false
                    }
                }
            }
            // Without a usable cache: an existing file is reported; a picture, or a video the
            // player is not on, is queued, or its audio toggled when audioPlaying; a video the
            // player is on triggers a refresh.
            if (!cacheHandled && !openAfter) {
                val activity = postActivity()
                val item = data
                val fileName = params.fileName
                val position = adapterPosition
                val url = params.url
                val video = params.video
                if (item.downloaded) {
                    activity.runOnUiThread(FileExistsRunnable(activity, position))
                } else if (!video || activity.playerState().currentPostId == -1 ||
                    activity.playerState().currentPostId != item.chapter
                ) {
                    if (!item.audioPlaying) {
                        activity.enqueueDownload(item, item.chapter, position, url, video, fileName, 1, false, true)
                    } else {
                        activity.toggleAudio(fileName, true)
                    }
                } else {
                    activity.runOnUiThread(RefreshRunnable(activity))
                }
            }
            // When a copy started, saveCacheToFolder opens the file itself, which is why openAfter
            // was cleared above.
            if (openAfter) {
                postActivity().openSaved(adapterPosition, videoIndex(), false)
            }
            return true
        }

        /**
         * The thumbnail is the preview shown while the player is hidden; SliderHolder returns the
         * slider.
         */
        open fun mediaView(): View {
            return thumbnailView!!
        }

        /**
         * Buffering shows the button on top as a spinner unless it is already animating; the end
         * of buffering hides it.
         */
        override fun onBufferingStateChanged(buffering: Boolean, level: Byte) {
            if (buffering) {
                downloadButton.visibility = View.VISIBLE
                downloadButton.bringToFront()
                if (!downloadButton.isAnimating()) {
                    downloadButton.setIndeterminate(true)
                    downloadButton.resetIfIdle()
                }
                // A level above 2 turns power saver off.
                if (level > 2) {
                    App.instance.powerSaver = false
                }
            } else {
                downloadButton.visibility = View.GONE
            }
        }

        /**
         * After a pre-roll, marks it complete, records the ad as seen once while the activity is
         * resumed, then prepares the content with the ad skipped.
         */
        fun onAdFinished() {
            val view = videoView
            if (view != null && view.isAdVideo) {
                data.adCompleted = true
                if (!adPlayed) {
                    val base = postActivityOf()
                    if (base != null && base.resumed) {
                        val activity = postActivity()
                        activity.launch { SetVastSeenCoroutine(activity)() }
                    }
                }
                launchPlayback(false, true, false)
            }
        }

        /**
         * Playing, or buffering while the button animates: pause, or reset when not prepared,
         * showing the preview and hiding a carousel player. Paused: resume over the preview.
         * Buffering with an idle button: show it and start. Anything else, including no view, is a
         * user toggle.
         */
        open fun onPlayPauseClick() {
            val view = videoView
            if (view != null) {
                if (view.isPlaying || view.isBuffering && downloadButton.isAnimating()) {
                    if (!view.isPrepared) {
                        updateViewState(true, true)
                        return
                    }
                    view.pause()
                    downloadButton.visibility = View.VISIBLE
                    downloadButton.bringToFront()
                    downloadButton.reset()
                    if (isCarousel()) {
                        view.visibility = View.INVISIBLE
                    }
                    mediaView().alpha = 1.0f
                    return
                }
                if (view.isPaused) {
                    if (isCarousel()) {
                        view.visibility = View.VISIBLE
                    }
                    mediaView().alpha = 0.0f
                    downloadButton.visibility = View.GONE
                    view.start()
                    return
                }
                if (view.isBuffering && !downloadButton.isAnimating()) {
                    downloadButton.visibility = View.VISIBLE
                    downloadButton.resetIfIdle()
                    view.start()
                    return
                }
            }
            togglePlayback(false)
        }

        fun pausePlayback() {
            // An ad pauses through the ad client; an unprepared player is reset, clearing
            // playingPosition when owned; a prepared one pauses with the preview back.
            val view = videoView ?: return
            if (view.isAdVideo) {
                tapsellAd!!.pause()
                return
            }
            if (!view.isPrepared) {
                updateViewState(false, playingPosition == adapterPosition)
            } else {
                downloadButton.visibility = View.VISIBLE
                downloadButton.reset()
                mediaView().alpha = 1.0f
                view.pause()
            }
        }

        /**
         * Prepares the player without starting it; onReadyToPlay starts it. A stream first checks
         * the network when checkNetwork is set. A carousel page with its own video URL uses that
         * URL, and otherwise item.publisher is used.
         */
        fun startPlayback(downloaded: Boolean, checkNetwork: Boolean) {
            val item = data
            // Progress restarts at 0 on every play.
            item.level = 0
            if (!downloaded) {
                item.downloaded = false
                if (checkNetwork && !UiHelper.isOnline(itemContext)) {
                    updateViewState(false, true)
                    return
                }
                // The stream is keyed by the item's file name for the page shown.
                val fileName = AppUtils.fileName(data.isbn, videoIndex())
                val urls = data.categories
                val target = if (isCarousel() && urls != null && urls[videoIndex()] != null) {
                    data.categories!![videoIndex()]
                } else {
                    data.publisher
                }
                val view = videoView
                if (view != null) {
                    view.setVideoPath(target, fileName)
                    view.setPlayWhenReady(false)
                    view.setAdVideo(false)
                }
            } else {
                item.downloaded = true
                item.audioPlaying = false
                // A saved file plays from the cached media path, keyed by isbn.
                val path = AppUtils.cachedMediaPath(item.isbn, videoIndex())
                val view = videoView
                if (view != null) {
                    view.setVideoPath(path, data.isbn)
                    view.setPlayWhenReady(false)
                    view.setAdVideo(false)
                }
            }
        }

        /**
         * Copies the player's cache for key into the download folder on IO. Returns true only when
         * a copy was started, not when it succeeded. The result is then reported: true saved,
         * false nothing copied, null when joining failed. With openAfter the file is opened
         * instead of a message.
         */
        fun saveCacheToFolder(checkPermission: Boolean, key: String?, notify: Boolean, openAfter: Boolean): Boolean {
            if (postActivityOf() != null) {
                if (!AppUtils.hasStoragePermission(postActivity())) {
                    // Without permission it is only requested while caching is on and autoplay is
                    // allowed.
                    if (App.instance.cacheEnabled && postActivity().canAutoPlay) {
                        AppUtils.requestStoragePermission(postActivity(), 114)
                    }
                    return false
                }
                val fullyCached: Boolean
                // Fully cached means the item is marked cached, or the player buffered all of an
                // http stream.
                if (!data.cached) {
                    if (videoView!!.bufferPercentage == 100) {
                        val uri = videoView!!.videoUri?.toString()
                        fullyCached = if (uri != null) uri.startsWith("http") else false
                    } else {
                        fullyCached = false
                    }
                } else {
                    fullyCached = true
                }
                // The copy runs only when caching is on or the caller skipped that check, a plain
                // video is not yet downloaded or a carousel page has no file yet, the data is
                // fully cached and there is a key.
                if ((App.instance.cacheEnabled || !checkPermission) && (isCarousel() || !data.downloaded) &&
                    (!isCarousel() || !File(AppUtils.cachedMediaPath(key, videoIndex())).exists()) && fullyCached && key != null
                ) {
                    postActivity().launch {
                        // Copy the player's cached spans into the download folder
                        val work = async<Boolean?>(Dispatchers.IO) {
                            val cacheHolder = PlayerCache.instance
                            if (cacheHolder != null) {
                                val cache = cacheHolder.cache
                                if (cache != null) {
                                    try {
                                        val spans = cache.getCachedSpans(key)
                                        // Any span not cached or without a file on disk aborts
                                        // with false, since the copy would be partial.
                                        if (spans.size > 0) {
                                            val files = ArrayList<File>()
                                            for (span in spans) {
                                                if (span.isCached) {
                                                    val file = span.file
                                                    if (file != null && file.exists()) {
                                                        files.add(file)
                                                        continue
                                                    }
                                                }
                                                return@async false
                                            }
                                            val path = AppUtils.cachedMediaPath(key, videoIndex())
                                            val target = File(path)
                                            val saved: Boolean
                                            // Several spans are joined by the player; a single
                                            // span goes through AppUtils.copyFile.
                                            if (files.size > 1) {
                                                val view = videoView
                                                saved = view != null && view.saveCacheAsFile(target)
                                            } else {
                                                AppUtils.copyFile(files[0], target)
                                                saved = true
                                            }
                                            if (saved) {
                                                // A successful copy marks the item downloaded;
                                                // single videos are also saved in the database, and
                                                // the file goes to the media scanner.
                                                data.downloaded = true
                                                if (!isCarousel()) {
                                                    getDatabase().updateSaved(data.chapter, true, 1, data, viewModel.settings.archived)
                                                }
                                                AppUtils.scanFile(postActivity(), path, true)
                                                return@async true
                                            }
                                            // A failed join clears cached and yields null, which
                                            // the caller turns into a retry message.
                                            data.cached = false
                                            return@async null
                                        }
                                    } catch (e1: Exception) {
                                    }
                                    return@async false
                                }
                            }
                            false
                        }
                        val result = work.await()
                        if (openAfter) {
                            postActivity().openSaved(adapterPosition, videoIndex(), false)
                        } else if (notify) {
                            // Only notify shows a message: retry for null, done for true, nothing
                            // for false.
                            if (result == null) {
                                postActivity().showMessage(R.string.try_again)
                            } else if (result == true) {
                                postActivity().showMessage(R.string.download_completed)
                            }
                        }
                    }
                    return true
                }
            }
            return false
        }

        /**
         * Fills the time and count labels and hides whichever is empty.
         */
        fun bindCounters() {
            val timeView = timeText
            val item = data
            val time = TextFormatter.formatSizeAndDuration(item.fileSize, item.height.toInt())
            timeText.alpha = if (TextUtils.isEmpty(time)) 0.0f else 1.0f
            timeView.text = time
            val countView = countText
            val current = data
            // The larger of view and like counts is shown. Example: 1200 views and 30 likes show
            // the formatted 1200.
            val count = TextFormatter.formatCount(Math.max(current.viewCount, current.pageCount))
            countText.alpha = if (!TextUtils.isEmpty(count)) 1.0f else 0.0f
            countView.text = count
        }

        /**
         * Does nothing until prepared is set, which chooseVideoUri and this method do. A reset
         * before that has to pass force, as onReadyToPlay does.
         */
        fun updateViewState(stopAudio: Boolean, clearPlaying: Boolean, force: Boolean = false) {
            // Resets the row to its preview: icon, texts, thumbnail, any ad WebView and the player
            // view, which is then dropped.
            if (!prepared && !force) {
                return
            }
            // With caching on, stopAudio ends the audio through bus event 6; otherwise audio still
            // playing is passed to the audio player, which posts the same event.
            if (App.instance.cacheEnabled && stopAudio) {
                val item = data
                item.audioPlaying = false
                EventBus.events.send(TaggedValue(6, AppUtils.fileName(item.isbn, videoIndex())))
            } else if (data.audioPlaying) {
                val activity = postActivityOf()
                if (activity != null) {
                    val fileName = AppUtils.fileName(data.isbn, videoIndex())
                    val audioPlayer = activity.audioPlayer()
                    audioPlayer?.play(fileName, 0, -1, true)
                }
            }
            val button = downloadButton
            val item = data
            val icon = if (item.audioPlaying) R.drawable.ic_video_pause
            else if (item.gif) R.drawable.ic_gif_button
            else R.drawable.ic_play_button
            button.circle.setImageResource(icon)
            downloadButton.visibility = View.VISIBLE
            downloadButton.reset()
            if (!TextUtils.isEmpty(timeText.text)) {
                timeText.alpha = 1.0f
            }
            if (data.viewCount > 0) {
                countText.alpha = 1.0f
            }
            mediaView().alpha = 1.0f
            // Drop a WebView that an ad player may have added
            for (i in frameContainer.childCount - 1 downTo 3) {
                if (frameContainer.getChildAt(i) is WebView) {
                    frameContainer.removeViewAt(i)
                    break
                }
            }
            val view = videoView
            if (view != null) {
                // After an ad, or with one pending, the ad client is dropped and, while no video
                // ad was seen, rebuilt after 350 ms when the fragment still has a context;
                // vastRequested resets with it.
                if (view.isAdVideo || adPending) {
                    tapsellAd?.setTapsellVastAdsListener(null)
                    tapsellAd = null
                    if (!RewardAdManager.videoAdSeen) {
                        downloadButton.postDelayed({
                            if (host.context != null) {
                                tapsellAd = TapsellVast(host.context, "fa")
                                vastRequested = false
                            }
                        }, 350L)
                    }
                }
                adPending = false
                view.visibility = View.GONE
                // The view is hidden and reset; the second argument is true when the row is not
                // ready.
                view.reset(true, !ready)
            }
            // prepared is set even after a forced reset, and videoView is dropped so the next play
            // looks it up again.
            prepared = true
            videoView = null
            if (clearPlaying) {
                playingPosition = -1
            }
        }

        /**
         * A tap on the media toggles playback and reports the tap as handled.
         */
        override fun isMediaPlaying(): Boolean {
            onPlayPauseClick()
            return true
        }

        override fun onExtraAction() {}

        /**
         * Clicks are ignored while an ad plays.
         */
        override fun handleClick(view: View) {
            val current = videoView
            if (current != null && current.isAdVideo) {
                return
            }
            super.handleClick(view)
        }

        /**
         * start becomes keepPreview, adDone becomes skipAd and userAction becomes autoPlay.
         */
        fun launchPlayback(start: Boolean, adDone: Boolean, userAction: Boolean) {
            chooseVideoUri(start, adDone, userAction)
        }

        /**
         * Hiding fades both labels out; showing restores each only when it has text. Example: an
         * empty time and a count of 5 show just the count.
         */
        fun setTextVisibility(visible: Boolean) {
            var alpha = 1.0f
            val target: TextView
            if (visible) {
                val time = timeText
                time.alpha = if (TextUtils.isEmpty(time.text)) 0.0f else 1.0f
                target = countText
                if (TextUtils.isEmpty(target.text)) {
                    alpha = 0.0f
                }
            } else {
                timeText.alpha = 0.0f
                target = countText
                alpha = 0.0f
            }
            target.alpha = alpha
        }

        /**
         * False for single-video cards; SliderHolder returns true.
         */
        open fun isCarousel(): Boolean {
            return false
        }
    }
}

/*
 * Members the feed rows ask of their activity that BasePostActivity does not hold. There is no
 * player object behind them: ExtendedInfo.audioPlaying marks the row whose media the player holds,
 * and the rows drive it through bus event 6 with the media's file name (as they already post it),
 * which BasePostActivity answers by stopping the download kept under that name.
 */

/** Autoplay runs only while the screen is in front and the autoplay setting is on. */
private val BasePostActivity.canAutoPlay: Boolean
    get() = resumed && App.instance.autoPlay

/** The post whose media the player holds: the feed row marked audioPlaying, or -1. */
private class PlayerState(@JvmField val currentPostId: Int)

/**
 * Scans the shared list for the first row marked audioPlaying; its chapter is the id, and -1 when
 * none is marked.
 */
private fun BasePostActivity.playerState(): PlayerState {
    val playing = viewModel.videos.firstOrNull { it.audioPlaying }
    return PlayerState(playing?.chapter ?: -1)
}

/** Toggles the named media file off (bus event 6). */
private fun BasePostActivity.toggleAudio(fileName: String, play: Boolean) {
    EventBus.events.send(TaggedValue(6, fileName))
}

/** Hands the named media file to bus event 6. */
private class AudioPlayer {
    fun play(fileName: String, postId: Int, position: Int, fromStart: Boolean) {
        EventBus.events.send(TaggedValue(6, fileName))
    }
}

/**
 * A new AudioPlayer on every call; it never returns null.
 */
private fun BasePostActivity.audioPlayer(): AudioPlayer? = AudioPlayer()

/** Queues the post id for the next "viewed posts" report. */
private fun BasePostActivity.countView(postId: Int) {
    // Records the hit in the activity's database.
    getDatabase().addHit(postId)
}

/**
 * Opens (or with share, shares) the saved file of the row's media index; one not saved yet is
 * downloaded, with a notice that opens it once done.
 */
private fun BasePostActivity.openSaved(position: Int, index: Int, share: Boolean) {
    // An out-of-range position ends here; isMediaMissing decides whether the index uses the video
    // or picture path.
    val item = getFeedItem(position) ?: return
    val isVideo = !getAdapter().isMediaMissing(item, index)
    val file = AppUtils.toFile(AppUtils.mediaPath(item.isbn, isVideo, item.archived, index))
    if (!file.exists()) {
        // A missing file starts a download of that index instead.
        handleDownloadClick(position, index, false)
        return
    }
    if (share) {
        AppUtils.shareFile(this, file, isVideo)
    } else {
        AppUtils.openFile(this, file, isVideo)
    }
}
