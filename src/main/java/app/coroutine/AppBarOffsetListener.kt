/*
 * Slides the activity's bottom container down as the app bar collapses, and moves the snackbar so
 * it stays above the part of that container still on screen.
 */
package app.coroutine

import android.view.ViewGroup
import com.talribex.instaclip.ui.activity.MainActivity
import com.google.android.material.appbar.AppBarLayout

class AppBarOffsetListener(
    val activity: MainActivity,
    val appbarPercentage: Float,
    val snackBarOffset: Int
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
        // The offset is zero or negative while collapsing. For example, -100 gives 118, which is
        // capped at a container height of 100 and then scaled by 1 + bottom inset /
        // appbarPercentage.
        var rippleHeight = i  * (-1) * 1.18f
        if(rippleHeight > activity.bottomContainer!!.height) rippleHeight = activity.bottomContainer!!.height.toFloat()
        activity.bottomContainer!!.translationY = rippleHeight * (1 + activity.contentInsets.bottom/appbarPercentage)

        activity.snackbarView?.let { it ->
            val bm = activity.bottomContainer!!.height*1.1 - activity.bottomContainer!!.translationY + activity.contentInsets.bottom
            // The margin never drops below the bottom inset plus snackBarOffset, which is the
            // value used once the container is pushed fully out of view.
            val actualIndicatorBottomMargin = if(bm > activity.contentInsets.bottom + snackBarOffset) {
                bm.toInt()
            } else activity.contentInsets.bottom + snackBarOffset

            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = actualIndicatorBottomMargin
            it.layoutParams = it.layoutParams
        }
    }
}
