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
import app.main.core.GlideApp
import app.glide.GlideRequests
import app.main.core.ui.view.gesture.TouchGestureDetector
import app.slider.SliderPageListener
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.FeedImageView
import e.d.a.c
import e.d.a.k
import e.d.a.p.u.r
import e.d.a.q.l
import e.d.a.t.e_2
import e.d.a.v.j
import w.c0.a.a
import w.f.d_2
import w.f.i
import w.z.y_2

/**
 * Pages show imageArray entries; loaded runs parallel to it, one flag per index, and set or reset
 * together with it.
 */
class SliderView : ViewPager {

    val adapter = SliderAdapter()
    val imageArray = arrayListOf<Any>()
    private val loaded = arrayListOf<Boolean>()
    var listener: SliderListener? = null
    var customContext: Any? = null

    constructor(context: Context) : super(context) {
        setAdapter(adapter)
        b(SliderPageListener(this))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setAdapter(adapter)
        b(SliderPageListener(this))
    }

    inner class SliderAdapter : a() {

        val viewPool = i<View>(10)

        /**
         * The instantiation method returns the page view itself as its key, so a page matches only
         * its own view.
         */
        override fun f(view: View, `object`: Any) = `object` == view

        override fun c() = imageArray.size

        override fun a(container: ViewGroup, position: Int, `object`: Any) {
            // Clearing the flag here lets a recreated page at this position load its image again.
            unloadImage(`object` as AppCompatImageView, position)
            viewPool.k(position)
            container.removeView(`object` as View?)
        }

        override fun e(container: ViewGroup, position: Int): Any {
            val view = FeedImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // The gesture detector is attached only if a listener exists when the page is created;
            // the callbacks read the listener at event time.
            listener?.let {
                attachGestureListener(view)
            }

            viewPool.j(position, view)
            container.addView(view)

            // Only the first page loads as it is created; other positions load through loadImage
            // or loadVisibleItem.
            if (position == 0) {
                loadImage(view, position)
            }
            return view
        }
    }

    private fun attachGestureListener(view: View) {
        view.setOnTouchListener(
                TouchGestureDetector(context, object : TouchGestureDetector.Callback {
                    override fun onSingleTap() {
                        listener?.onSingleTap()
                    }

                    override fun onDoubleTap() {
                        listener?.onDoubleTap()
                    }

                    override fun onScroll(distanceX: Int, distanceY: Int) {
                        listener?.apply { onScrollAt(currentItem, distanceX, distanceY) }
                    }
                })
        )
    }

    /**
     * Index must be below imageArray.size, since loaded is read without a bounds check. This
     * throws if getRequestManager returns null.
     */
    fun loadImage(image: AppCompatImageView, index: Int) {
        if (loaded[index]) return

        // Set before the request starts so repeat calls for the same page do not start a second
        // request.
        loaded[index] = true
        val request = getRequestManager(image)!!.t(imageArray[index])
        request.j0(e.d.a.p.w.e.c.c())
        request.e0(R.color.image_placeholder)
                .V(object : e_2<Drawable> {
                    override fun d(
                            e: r?,
                            model: Any?,
                            target: e.d.a.t.j.i<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // Only a failed load clears the flag, so a later call retries that page.
                        loaded[index] = false
                        return false
                    }

                    override fun f(
                            resource: Drawable?,
                            model: Any?,
                            target: e.d.a.t.j.i<Drawable>?,
                            dataSource: e.d.a.p.a?,
                            isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .Q(image)
    }

    private fun unloadImage(image: AppCompatImageView, index: Int) {
        // resetImages may already have emptied loaded by the time a page is torn down.
        if (index < loaded.size)
            loaded[index] = false

        // A null manager here only skips the clear; nothing is thrown.
        getRequestManager(image)?.l(image)
    }

    fun resetImages(resetAdapter: Boolean = true) {
        // Skips the adapter update when there is nothing to clear.
        if (imageArray.size <= 0 && loaded.size <= 0) return
        imageArray.clear(); loaded.clear()
        if (resetAdapter) adapter.g()
    }

    fun getItemSize() = adapter.c()
    fun setImages(dataList: Array<String>) {
        // The adapter is updated once, after the new list is filled, not also after clearing.
        resetImages(false)
        for (item in dataList) {
            imageArray.add(item)
            loaded.add(false)
        }
        adapter.g()
    }

    fun setDefaultItem(position: Int) {
        // Loads the target page before the jump so it is not left blank.
        loadVisibleItem(position)
        if (currentItem != position) {
            // Jump to the page without animation
            A = false
            y(position, false, false, 0)
        }
    }

    // Loads the image of a page only when its view has already been instantiated
    fun loadVisibleItem(position: Int) {
        val viewPool = adapter.viewPool
        if (viewPool.a) viewPool.e()

        if (d_2.a(viewPool.b, viewPool.d, position) >= 0) {
            with(viewPool.h(position, null) as AppCompatImageView) {
                loadImage(this, position)
            }
        }
    }

    fun getRequestManager(image: View): GlideRequests? {
        // A Fragment or Activity set in customContext takes precedence over the view's own
        // context.
        return when (customContext) {
            is Fragment -> GlideApp.with(customContext as Fragment)
            is Activity -> c.d(customContext as Activity).f(customContext as Activity) as GlideRequests
            else -> {
                // Returns null for a view with no context.
                if (image.context == null) return null
                val retriever = c.d(image.context)
                val manager: k
                if (!j.k()) {
                    y_2.A(image, "Argument must not be null")
                    y_2.A(image.context, "Unable to obtain a request manager for a view without a Context")
                    val activity = l.b(image.context)
                    if (activity != null) {
                        // Walk up from the view to find the fragment hosting it, else use the activity
                        if (activity is w.m.d.e_2) {
                            // The view-to-fragment map is cleared before and after the walk so it
                            // holds no entries between lookups.
                            retriever.f.clear()
                            l.d(activity.U().L(), retriever.f)
                            val content = activity.findViewById<View>(android.R.id.content)
                            var current: View = image
                            var fragment: Fragment? = null
                            // Walks up the parents until a hosting fragment's view is found, the
                            // content view is reached, or the parent is not a View.
                            while (current != content) {
                                fragment = retriever.f.getOrDefault(current, null)
                                if (fragment != null || current.parent !is View) break
                                current = current.parent as View
                            }
                            retriever.f.clear()
                            manager = if (fragment != null) retriever.h(fragment) else retriever.i(activity)
                        } else {
                            retriever.g.clear()
                            retriever.c(activity.fragmentManager, retriever.g)
                            val content = activity.findViewById<View>(android.R.id.content)
                            var current: View = image
                            var fragment: android.app.Fragment? = null
                            while (current != content) {
                                fragment = retriever.g.getOrDefault(current, null)
                                if (fragment != null || current.parent !is View) break
                                current = current.parent as View
                            }
                            retriever.g.clear()
                            if (fragment == null) {
                                manager = retriever.f(activity)
                            } else {
                                // A fragment that is not attached to an activity cannot host a
                                // load.
                                if (fragment.activity == null) {
                                    throw IllegalArgumentException("You cannot start a load on a fragment before it is attached")
                                }
                                // childFragmentManager on platform fragments requires API 17.
                                manager = if (!j.k() && Build.VERSION.SDK_INT >= 17) {
                                    retriever.e(fragment.activity, fragment.childFragmentManager, fragment, fragment.isVisible)
                                } else {
                                    retriever.g(fragment.activity.applicationContext)
                                }
                            }
                        }
                    } else {
                        manager = retriever.g(image.context.applicationContext)
                    }
                } else {
                    manager = retriever.g(image.context.applicationContext)
                }
                manager as GlideRequests
            }
        }
    }

    interface SliderListener {
        fun onSingleTap()
        fun onDoubleTap()
        fun onScrollAt(position: Int, x: Int, y: Int)
    }
}
