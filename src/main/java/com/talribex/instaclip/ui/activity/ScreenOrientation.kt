package com.talribex.instaclip.ui.activity

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Leaves a screen that forced its own orientation, once it has turned back to portrait.
 */
object ScreenOrientation {

    /**
     * The orientation request is handed back to the system and the screen is closed, so the screen
     * below shows in the orientation it had.
     */
    fun restore(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        activity.finish()
    }
}
