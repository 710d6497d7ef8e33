/*
 * Suspending extension that fills a NotificationSettingsDialog from its preferences and wires its
 * buttons. The stored int is a bitmask where a set bit turns a type off: 1 comment, 2 reply, 4
 * like, 8 post. Confirm saves the message switch locally and rebuilds the mask. A request is sent
 * only if the mask differs from savedValue; otherwise the dialog toasts done and closes.
 */
package app.ui.dialog

import android.content.Context
import app.coroutine.BaseSimpleActivity
import app.data.ads.UiHelper
import com.github.razir.progressbutton.showProgress
import com.talribex.instaclip.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadSettings(fragment: NotificationSettingsDialog) {
    // Awaited at once, so prefs is assigned before any line below reads it.
    val value = async {
        fragment.prefs =  fragment.requireContext().getSharedPreferences("A13", Context.MODE_PRIVATE)
        fragment.prefs.getInt("AA", 0)
    }.await()

    fragment.savedValue = value
    fragment.msgCheck.isChecked = fragment.prefs.getBoolean("AB",true)
    fragment.postCheck.isChecked =  ( value and 8 ) == 0
    fragment.commentCheck.isChecked = (value and 1) == 0
    fragment.replyCheck.isChecked =  ( value and 2 ) == 0
    fragment.likeCheck.isChecked =  ( value and 4 ) == 0

    fragment.confirmButton.setOnClickListener {
        // save pref
        fragment.prefs.edit()
            .putBoolean("AB",fragment.msgCheck.isChecked)
            .apply()

        // request
        var setting = 0
        // Post is assigned with "=" and the rest are added, so the order is safe. For example,
        // post and like off with the others on gives 8 + 4 = 12.
        if (!fragment.postCheck.isChecked) setting = 8
        if (!fragment.likeCheck.isChecked) setting += 4
        if (!fragment.commentCheck.isChecked) setting += 1
        if (!fragment.replyCheck.isChecked) setting += 2
        if (setting != fragment.savedValue){ // status change
             val activity = fragment.activity as? BaseSimpleActivity
            if (activity != null){
                // The returned job is kept on the fragment. The button is then disabled and shows
                // progress, and its configurer receives the new mask.
                fragment.pendingJob = activity.getRequest(36,setting, null,null,null,null,null,false,false,null,true,false)
                // button change
                fragment.confirmButton.isEnabled = false
                fragment.confirmButton.showProgress(SendingProgressConfigurer(fragment, setting))
            }

        }
        else {
            UiHelper.showToast(fragment.requireContext(),fragment.getString(R.string.done),false,false,true)
            fragment.dismiss()
        }


    }
    fragment.cancelButton.setOnClickListener { fragment.dismiss() }
}
