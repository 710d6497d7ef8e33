/*
 * A ViewPager that shows a list of image models and loads each page's image through Glide only on
 * demand. setImages fills imageArray and loaded side by side, and then the inner adapter creates
 * one FeedImageView per page. The adapter records each view in viewPool by position, but it loads
 * only page 0 itself. Other pages load through loadVisibleItem, which can reach only views still
 * in the pool. The loaded flags stop a page from being requested twice, and they are cleared when
 * a page is destroyed or its load fails.
 */
package com.talribex.instaclip.ui.view.slider

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.glide.GlideRequests
import app.glide.GlideUtils
import app.feed.widget.touch.TouchGestureDetector
import app.slider.SliderPageListener
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.FeedImageView
import androidx.collection.SparseArrayCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class SliderView : ViewPager {

    /**
     * Built during field initialization, so both constructors can attach it with setAdapter.
     */
    val adapter = SliderAdapter()
    val imageArray = arrayListOf<Any>()
    /**
     * Parallel to imageArray, with the same length. An entry becomes true as soon as a request
     * starts for that index, not when the image arrives.
     */
    @JvmField val loaded = arrayListOf<Boolean>()
    var listener: SliderListener? = null
    var customContext: Any? = null

    constructor(context: Context) : super(context) {
        setAdapter(adapter)
        addOnPageChangeListener(SliderPageListener(this))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAdapter(adapter)
        addOnPageChangeListener(SliderPageListener(this))
    }

    inner class SliderAdapter : PagerAdapter() {

        /**
         * Maps a position to its live page view. destroyItem removes the entry, so the pool holds
         * only pages the pager currently keeps.
         */
        val viewPool = SparseArrayCompat<View>(10)

        /**
         * instantiateItem returns the view itself as the page key, so a plain equality check
         * identifies the page.
         */
        override fun isViewFromObject(view: View, `object`: Any) = `object` == view

        override fun getCount() = imageArray.size

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The Glide request is cleared and the flag reset before the view leaves the
            // container, so a later instantiateItem at this position loads again.
            unloadImage(`object` as AppCompatImageView, position)
            viewPool.remove(position)
            container.removeView(`object` as View?)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = FeedImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // The listener is checked when the page is created, so pages built before a listener
            // is assigned get no touch handling.
            listener?.let {
                attachGestureListener(view)
            }

            viewPool.put(position, view)
            container.addView(view)

            // Only the first page loads here. Any other page waits for loadVisibleItem.
            if (position == 0) {
                loadImage(view, position)
            }
            return view
        }
    }

    private fun attachGestureListener(view: View) {
        view.setOnTouchListener(
                TouchGestureDetector(context, object : TouchGestureDetector.Callback {
                    override fun onLongPress() {
                        listener?.onSingleTap()
                    }

                    override fun onDoubleTap() {
                        listener?.onDoubleTap()
                    }

                    // The current page index is passed along with the tap coordinates.
                    override fun onSingleTapUp(x: Int, y: Int) {
                        listener?.apply { onScrollAt(currentItem, x, y) }
                    }
                })
        )
    }

    fun loadImage(image: AppCompatImageView, index: Int) {
        // index must be below loaded.size. Because the flag is set before the request starts,
        // repeated calls for a pending page do nothing.
        if (loaded[index]) return

        loaded[index] = true
        // The !! throws when getRequestManager returns null, which happens when no customContext
        // is set and the view has no context.
        val request = getRequestManager(image)!!.loadObject(imageArray[index])
        request.transition(DrawableTransitionOptions.withCrossFade())
        request.placeholder(R.color.image_placeholder)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // Resetting the flag lets a later loadImage call retry this index.
                        loaded[index] = false
                        // Returning false leaves Glide to run its normal failure handling on the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide set the drawable on the view with the
                        // cross-fade.
                        return false
                    }
                })
                .into(image)
    }

    fun unloadImage(image: AppCompatImageView, index: Int) {
        // The guard is needed because resetImages may already have emptied loaded before the pager
        // destroys the old pages.
        if (index < loaded.size)
            loaded[index] = false

        getRequestManager(image)?.clear(image)
    }

    fun resetImages(resetAdapter: Boolean = true) {
        // When both lists are already empty, the method returns early, and the adapter is not
        // notified.
        if (imageArray.size <= 0 && loaded.size <= 0) return
        imageArray.clear(); loaded.clear()
        if (resetAdapter) adapter.notifyDataSetChanged()
    }

    fun getItemSize() = adapter.count
    fun setImages(dataList: Array<String>) {
        // Passing false means the adapter is notified only once, after the lists are refilled.
        resetImages(false)
        for (item in dataList) {
            imageArray.add(item)
            loaded.add(false)
        }
        adapter.notifyDataSetChanged()
    }

    fun setDefaultItem(position: Int) {
        // The image loads first, and only when that page's view already exists. For example, with
        // pages 0–2 instantiated, position 2 loads here, while position 5 loads nothing.
        loadVisibleItem(position)
        if (currentItem != position) {
            // Jump to the page without animation
            setCurrentItem(position, false)
        }
    }

    // Loads the image of a page only when its view has already been instantiated
    fun loadVisibleItem(position: Int) {
        val viewPool = adapter.viewPool
        if (viewPool.indexOfKey(position) >= 0) {
            with(viewPool.get(position, null) as AppCompatImageView) {
                loadImage(this, position)
            }
        }
    }

    fun getRequestManager(image: View): GlideRequests? {
        // customContext decides which Fragment or Activity lifecycle scopes the Glide requests.
        return when (customContext) {
            is Fragment -> GlideUtils.with(customContext as Fragment)
            is Activity -> Glide.with(customContext as Activity) as GlideRequests
            else -> {
                if (image.context == null) return null
                // Glide walks up from the view to the fragment hosting it, else uses the activity or
                // the application context.
                Glide.with(image) as GlideRequests
            }
        }
    }

    /**
     * The callbacks attachGestureListener forwards from the touch detector of each page.
     */
    interface SliderListener {
        fun onSingleTap()
        fun onDoubleTap()
        fun onScrollAt(position: Int, x: Int, y: Int)
    }
}
