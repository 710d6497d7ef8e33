package com.talribex.instaclip.ui.activity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.chatdb.PostDatabase
import com.talribex.instaclip.NetSupport
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The views logged while browsing are reported by WorkManager's job when the shell closes. */
@RunWith(RobolectricTestRunner::class)
class ViewLogJobTest {
    @Test
    fun closingTheShellSendsTheLoggedViews() {
        NetSupport.reset()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)

        app.getSharedPreferences("Main", 0).edit().putBoolean("isFirst", false).commit()
        app.firstRun = false
        val shell = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible()
        val main = shell.get()
        main.updateViews(true, false)
        NetSupport.idle()
        waitUntil("the feed's first page") { main.getAdapter().viewModel.videos.any { it.chapter > 0 } }
        val postId = main.getAdapter().viewModel.videos.first { it.chapter > 0 }.chapter
        val db = main.getDatabase()
        db.addHit(postId)
        assertTrue(db.logExt.isNotEmpty())

        shell.pause().stop().destroy()
        val work = WorkManager.getInstance(app)
        waitUntil("the view-log job") {
            work.getWorkInfosForUniqueWork("HWMRK").get().firstOrNull()?.state == WorkInfo.State.SUCCEEDED
        }
        val again = PostDatabase.getInstance(app)
        assertEquals("", again.logExt)
        again.addHit(postId) // seen within the day: not queued again
        assertEquals("", again.logExt)
    }
}
