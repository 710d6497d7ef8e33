/*
 * Turns the edited meme into a JPEG in the cache directory, or shows a toast and stops if nothing
 * has changed. generateMeme clears the selection and hides texts that are empty or still hold the
 * default string. It then shifts the remaining views up to close any gap and pins the container at
 * its old top plus that gap. After a 350 ms wait it captures the container. On API 26+ the file is
 * written later, in the PixelCopy callback. Below that, capture and onFileSaved run in line before
 * generateMeme returns.
 */
package app.coroutine

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import app.glide.ViewIds
import app.data.ads.UiHelper
import app.util.ImageUtils
import app.util.PixelCopyListener
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MemeActivity
import kotlinx.coroutines.delay
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Hides unused meme texts, then renders the meme canvas and writes it to the cache directory via
 * PixelCopy (API 26+) or, below that, a measure/layout pass followed by a direct view capture.
 */
class MemeSaver(private val activity: MemeActivity) {

    suspend fun generateMeme() {
        if (!activity.hasUnsavedChanges()) {
            UiHelper.showToast(activity, activity.getString(R.string.nothing_changed), false, false, false)
            return
        }
        activity.deselectAll(false)

        val defaultText = activity.getString(R.string.meme_default_text)
        var paddingY = 0
        val container = activity.findViewById<FrameLayout>(ViewIds.container)
        // Read before any view changes, so the new top margin can be based on the container's
        // position at the start.
        val oldTop = container.y.toInt()
        activity.textViews.forEachIndexed { index, textView ->
            if (TextUtils.isEmpty(textView.text) || defaultText == textView.text) {
                // Only the first text of a meme whose kind is 1 sets the gap: its height plus its
                // vertical margins. For example, height 120 with margins 16 and 8 gives paddingY
                // 144.
                if (index == 0 && activity.memeData!!.kind == 1.toByte()) {
                    val params = textView.layoutParams as ViewGroup.MarginLayoutParams
                    paddingY = textView.height + params.topMargin + params.bottomMargin
                }
                textView.visibility = View.GONE
            } else if (index >= 2 && paddingY != 0) {
                textView.y -= paddingY
            }
        }
        if (paddingY > 0) {
            activity.imageViews.forEach { it.y -= paddingY }
        }

        val layoutParams = container.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP
        // The top margin grows by the same amount the content moved up. For example, oldTop 200
        // with paddingY 144 gives a margin of 344.
        layoutParams.setMargins(0, oldTop + paddingY, 0, 0)

        // Lets the visibility, position and margin changes above take effect before any pixels are
        // read.
        delay(350)
        val file = File(activity.cacheDir, "DLd.jpg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The listener runs after PixelCopy answers, so the file may not exist yet when
            // generateMeme returns.
            captureContainer(container) { bitmap ->
                try {
                    // On an IOException or a failed write, onFileSaved is skipped and nothing is reported.
                    if (FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) })
                        activity.onFileSaved(file)
                } catch (e: IOException) { }
            }
        } else {
            // Measures exactly one pixel wider and taller than the current size, then lays out at
            // the origin before drawing.
            container.measure(
                View.MeasureSpec.makeMeasureSpec(container.width + 1, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(container.height + 1, View.MeasureSpec.EXACTLY)
            )
            container.layout(0, 0, container.measuredWidth, container.measuredHeight)
            captureOld(container)
            // Called whatever captureOld managed to write; ImageUtils.captureView's result is not
            // checked.
            activity.onFileSaved(file)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun captureContainer(
        view: View,
        listener: (Bitmap) -> Unit
    ) {
        val window = activity.window
        // With no window, nothing is copied and the listener is never called.
        if (window != null) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val locationOfViewInWindow = IntArray(2)
            // PixelCopy takes a rectangle in window coordinates, so the view's window location
            // offsets the source rectangle.
            view.getLocationInWindow(locationOfViewInWindow)
            try {
                PixelCopy.request(window, Rect(
                    locationOfViewInWindow[0], locationOfViewInWindow[1],
                    locationOfViewInWindow[0] + view.width,
                    locationOfViewInWindow[1] + view.height
                ), bitmap, PixelCopyListener(bitmap, view, listener), Handler())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    private fun captureOld(view: View) {
        // Writes to the same DLd.jpg path that generateMeme reports through onFileSaved.
        ImageUtils.captureView(view, File(activity.cacheDir, "DLd.jpg"))
    }
}
