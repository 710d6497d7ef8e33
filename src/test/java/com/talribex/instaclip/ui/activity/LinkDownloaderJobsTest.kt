package com.talribex.instaclip.ui.activity

import android.Manifest
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.coroutine.ToolsFragment
import app.glide.ViewIds
import app.ui.dialog.OptionsDialog
import app.ui.dialog.ShareLinkDialog
import app.util.AppUtils
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.backendAddress
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.profileTab
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.tapText
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/**
 * The Tools tab's "Instagram downloader" takes a link, shows the post and downloads its
 * picture. Instagram is played by the stand-in backend (the build points the app's setting
 * "instagram.address" at it); the shortcodes are the ones it holds, which the app cannot list.
 */
@RunWith(RobolectricTestRunner::class)
class LinkDownloaderJobsTest {
    private val photoCode = "CLp7Tq2sA1x"
    private val albumCode = "CLp7Tq2sB2y"
    private val privateCode = "CLp7Tq2sC3z"

    @Before fun setUp() = reset()

    /** A tab's link entry (the downloader card) → the link dialog → Show; the screen it opens, created and resumed. */
    private fun openLink(main: MainActivity, tab: Fragment, link: String,
                         entry: String = main.getString(R.string.instagram_downloader)): SendInstagramActivity? {
        tapText(tab.requireView(), entry)
        val dialog = tab.childFragmentManager.findFragmentByTag(main.getString(R.string.dialog_send)) as ShareLinkDialog
        dialog.linkInput.setText(link)
        dialog.requireDialog().findViewById<View>(R.id.btn_send).performClick(); idle()
        val intent = shadowOf(main).nextStartedActivity ?: return null
        // created and resumed, not made visible: its TextInputLayout re-lays out for ever under Robolectric
        return Robolectric.buildActivity(SendInstagramActivity::class.java, intent).create().start().resume().get()
    }

    private fun text(activity: SendInstagramActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Which of Share, Copy and Download, and their labels, show. */
    private fun buttonsShown(activity: SendInstagramActivity) =
        listOf(ViewIds.btnShare, ViewIds.tvShare, ViewIds.btnCopy, ViewIds.tvCopyText, ViewIds.btnDownload, ViewIds.tvDownload)
            .map { activity.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun instagramAndPageLinksShowAndDownloadTheirPicture() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = mainShell()
        main.bottomTabs!!.setCurrentItem(2); idle()
        val tools = main.savedState.currentFragment as ToolsFragment

        // a link of three characters or fewer opens nothing
        assertNull(openLink(main, tools, "ab"))

        val ig = openLink(main, tools, "https://www.instagram.com/p/$photoCode/")!!
        // a tap on Download before the post has loaded does nothing
        ig.findViewById<View>(ViewIds.btnDownload).performClick()
        assertFalse(ig.isFinishing)
        waitUntil("the Instagram post") { ig.currentPost?.genre != null }
        assertEquals("Sunset over the bay #lake", text(ig, ViewIds.tvCaption))
        assertEquals("lake_views", text(ig, ViewIds.tvAccount))
        assertEquals(List(6) { true }, buttonsShown(ig))
        ig.findViewById<View>(ViewIds.btnDownload).performClick()
        val served = URL(ig.currentPost!!.genre).readBytes()
        val file = AppUtils.downloadTarget("$photoCode.jpg", app)!!
        waitUntil("the download", 30) { file.length() == served.size.toLong() && !ig.post.ready }
        assertArrayEquals(served, file.readBytes())

        // Share: the file is there, so a "Download finished" notification offers to open it
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        ig.findViewById<View>(ViewIds.btnShare).performClick()
        waitUntil("the notification") { notifications.allNotifications.isNotEmpty() }
        val notification = notifications.allNotifications.last()
        assertEquals("$photoCode.jpg", shadowOf(notification).contentTitle.toString())
        assertEquals(app.getString(R.string.download_finished), shadowOf(notification).contentText.toString())
        val open = shadowOf(notification.contentIntent).savedIntent
        assertTrue(open.data.toString(), open.data!!.path!!.endsWith("/$photoCode.jpg"))

        // a plain web page: its title and og: description, and its og: picture
        val page = openLink(main, tools, "$backendAddress/p/$albumCode/")!!
        waitUntil("the page") { page.currentPost?.genre != null }
        assertEquals("lake_views on InstagramTwo views of the old bridge", text(page, ViewIds.tvCaption))
        page.findViewById<View>(ViewIds.btnDownload).performClick()
        val pageServed = URL(page.currentPost!!.genre).readBytes()
        val pageFile = AppUtils.downloadTarget("$albumCode.jpg", app)!!
        waitUntil("the page's download", 30) { pageFile.length() == pageServed.size.toLong() }
        assertArrayEquals(pageServed, pageFile.readBytes())

        // a private account's post needs an Instagram login, which the screen offers
        val private = openLink(main, tools, "https://www.instagram.com/p/$privateCode/")!!
        waitUntil("the login offer") { (ShadowDialog.getLatestDialog() as? OptionsDialog)?.isShowing == true }
        assertTrue(private.currentPost?.genre == null)

        // the Profile tab's "Send post" takes the link to the feed: of the buttons, only Download shows
        val send = openLink(main, profileTab(main), "https://www.instagram.com/p/$photoCode/", main.getString(R.string.send_post))!!
        assertEquals(listOf(false, false, false, false, true, false), buttonsShown(send))

        // a profile link holds no post: a loading dialog shows, then its time-out notice
        assertNull(openLink(main, profileTab(main), "https://www.instagram.com/lake_views", main.getString(R.string.send_post)))
        idle(6000)
        assertEquals(main.getString(R.string.receive_file_time_out), lastToastText())
    }
}
