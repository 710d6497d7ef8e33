/*
 * Records the system window top and bottom insets in the activity and lifts the bottom container
 * above the bottom inset. It returns the insets unchanged so child views still receive them.
 */
package app.coroutine

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talribex.instaclip.ui.activity.MainActivity

class MainInsetsListener(val activity: MainActivity) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets : WindowInsetsCompat) : androidx.core.view.WindowInsetsCompat {
        activity.contentInsets.set(0,  insets.systemWindowInsetTop,0,insets.systemWindowInsetBottom )
        val p = activity.bottomContainer.layoutParams as ViewGroup.MarginLayoutParams
        p.setMargins(0,0,0,activity.contentInsets.bottom);
        activity.bottomContainer.layoutParams=p
        // The top inset is applied only once the bottom tabs exist.
        if(activity.bottomTabs != null) {
            activity.applyTopInset()
        }
        return insets
    }
}
