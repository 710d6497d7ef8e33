/*
 * Lets the user drag the first child vertically and reports its distance from y 0 as a progress
 * value. Touches the child leaves unconsumed reach a ViewDragHelper made in onAttachedToWindow.
 * Its DragCallback passes 1 - |y| / height to the GestureListener on each move. On release, a fast
 * vertical fling calls onDismiss, and anything slower animates the child back to y 0. Detaching
 * disables touch handling and cancels the animation.
 */
package com.talribex.instaclip.ui.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.customview.widget.ViewDragHelper

internal class DialogLinearLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * While false, onTouchEvent falls back to LinearLayout handling and skips the drag helper.
     */
    private var touchEnabled = true
    private var gestureListener: GestureListener? = null
    private lateinit var dragHelper: ViewDragHelper
    private var animator: ObjectAnimator? = null
    private var cachedChildView: View? = null

    /**
     * First child, cached on first use; throws if the layout has none.
     */
    val childView: View
        get() {
            if (cachedChildView == null) cachedChildView = getChildAt(0)
            return cachedChildView!!
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        touchEnabled = true
        dragHelper = ViewDragHelper.create(this, 1.0f, DragCallback())
    }

    override fun onDetachedFromWindow() {
        touchEnabled = false
        if (animator != null) animator!!.cancel()
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The child gets each event first; only events it leaves unconsumed go to onTouchEvent and
        // the drag helper.
        return !childView.onTouchEvent(event) && onTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return super.onTouchEvent(event)

        return try {
            dragHelper.processTouchEvent(event)
            // Always returns false, whether dragHelper.processTouchEvent succeeds or throws.
            false
        } catch (_: Exception) {
            false
        }
    }

    fun setGestureListener(gestureListener: GestureListener) {
        this.gestureListener = gestureListener
    }

    fun setTouchGestureEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    interface GestureListener {
        fun onDrag(progress: Float)
        fun onDismiss()
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return child == childView
        }

        override fun onViewPositionChanged(child: View, left: Int, top: Int, dx: Int, dy: Int) {
            // A new drag cancels the return animation, so the two never move the child at once.
            if (animator != null) {
                animator!!.cancel()
                animator = null
            }
            // Example: height 1000 and child y -250 give progress 0.75.
            if (gestureListener != null) gestureListener!!.onDrag(1 - Math.abs(childView.y) / height)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val min = 1000
            // Above 1000 pixels per second in either direction, the listener is told to dismiss
            // and no return animation starts.
            if (Math.abs(yvel) > min) {
                if (gestureListener != null) gestureListener!!.onDismiss()
                return
            }
            val animation = ObjectAnimator.ofPropertyValuesHolder(releasedChild,
                    PropertyValuesHolder.ofFloat(View.Y, 0f))
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.duration = 500
            // The listener keeps receiving progress while the child eases back to y 0 over 500 ms.
            animation.addUpdateListener {
                val childY = Math.abs(it.animatedValue as Float)
                if (gestureListener != null) gestureListener!!.onDrag(1 - childY / height)
            }
            animation.start()
            animator = animation
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return top
        }
    }

}
