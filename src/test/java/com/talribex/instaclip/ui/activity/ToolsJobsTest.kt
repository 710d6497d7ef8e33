package com.talribex.instaclip.ui.activity

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chatdb.PostDatabase
import app.coroutine.ProfileFragment
import app.coroutine.ToolsFragment
import app.data.ads.AppStorage
import app.feed.adapter.ToolsAdapter
import app.feed.card.PostHolder
import app.glide.ViewIds
import app.ui.dialog.ShareLinkDialog
import app.ui.dialog.TimeRangeDialog
import com.talribex.instaclip.NetSupport
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.R
import com.talribex.instaclip.service.DownloadSchedule
import com.talribex.instaclip.service.ScheduleDownloadReceiver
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
import java.io.File
import java.util.Calendar

/**
 * The tools tab, the scheduled download of the download list and managing storage,
 * reached from the shell's tools tab and the profile's tools entry.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsJobsTest {

    @Before
    fun setUp() {
        NetSupport.reset()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    private fun nextStarted(cls: Class<*>): Intent {
        var started: Intent? = null
        waitUntil("${cls.simpleName} to start") {
            started = shadowOf(app).nextStartedActivity
            started?.component?.className == cls.name
        }
        return started!!
    }

    /** The tools screen, opened from the profile tab's tools entry. */
    private fun toolsFromProfile(main: MainActivity): ToolsActivity {
        main.bottomTabs!!.setCurrentItem(4); idle()
        val profile = main.savedState.currentFragment as ProfileFragment
        profile.requireView().findViewById<View>(R.id.tvProfileTools).performClick(); idle()
        return Robolectric.buildActivity(ToolsActivity::class.java, nextStarted(ToolsActivity::class.java)).setup().get()
    }

    private fun <T : RecyclerView.ViewHolder> row(tools: ToolsActivity, position: Int): T {
        val rv = tools.findViewById<RecyclerView>(ViewIds.rvTools)
        @Suppress("UNCHECKED_CAST")
        return rv.findViewHolderForAdapterPosition(position) as T
    }

    @Test
    fun j19ToolsTabOpensTheMemeChooserAndTheLinkDialog() {
        val main = NetSupport.mainShell()
        main.bottomTabs!!.setCurrentItem(2); idle()
        val tools = main.savedState.currentFragment as ToolsFragment
        assertEquals(app.getString(R.string.tools), tools.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        val cards = tools.requireView().findViewById<ViewGroup>(R.id.container)
        val shown = (0 until cards.childCount).map { cards.getChildAt(it) as ViewGroup }.filter { it.visibility == View.VISIBLE }
        val titles = shown.map { (it.getChildAt(1) as TextView).text.toString() }
        assertEquals(listOf(app.getString(R.string.meme_generator), app.getString(R.string.instagram_downloader)), titles)

        shown[0].performClick(); idle()
        nextStarted(MemeChooserActivity::class.java)

        // mistake: a link of three characters closes the dialog and opens nothing
        shown[1].performClick(); idle()
        var dialog = tools.childFragmentManager.fragments.filterIsInstance<ShareLinkDialog>().single()
        dialog.dialog!!.findViewById<EditText>(R.id.et_send).setText("abc")
        dialog.dialog!!.findViewById<View>(R.id.btn_send).performClick(); idle()
        assertTrue(tools.childFragmentManager.fragments.none { it is ShareLinkDialog })
        assertNull(shadowOf(app).nextStartedActivity)

        shown[1].performClick(); idle()
        dialog = tools.childFragmentManager.fragments.filterIsInstance<ShareLinkDialog>().single()
        val link = "https://www.instagram.com/p/Cx7Lm2aBcD/"
        dialog.dialog!!.findViewById<EditText>(R.id.et_send).setText(link)
        dialog.dialog!!.findViewById<View>(R.id.btn_send).performClick(); idle()
        assertEquals(link, nextStarted(SendInstagramActivity::class.java).getStringExtra("v"))
    }

    @Test
    fun j22ScheduleDownloadsTheDownloadListInThePickedWindow() {
        val main = NetSupport.mainShell()
        // the album post goes on the download list from its card
        val feed = main.getFeedFragment().requireView().findViewById<RecyclerView>(R.id.rvFeed)
        var holder: PostHolder? = null
        waitUntil("the album's card") {
            holder = (0 until main.getAdapter().itemCount).firstNotNullOfOrNull { pos ->
                (feed.findViewHolderForAdapterPosition(pos) as? PostHolder)?.takeIf { main.getAdapter().getItemAt(pos)?.code?.toInt() == 3 }
            }
            if (holder == null) feed.scrollBy(0, 300)
            holder != null
        }
        val album = main.getAdapter().getItemAt(holder!!.adapterPosition)!!
        // its menu's "Download list" entry
        holder!!.moreButton.performClick(); idle()
        main.findViewById<TextView>(R.id.btnMoreDownload).performClick()
        val db = PostDatabase.getInstance(app)
        waitUntil("the post on the download list") { db.loadPosts(78.toByte(), false).any { it.state.chapter == album.chapter } }

        val tools = toolsFromProfile(main)
        val card = row<ToolsAdapter.ScheduleViewHolder>(tools, 0)
        val enable = tools.findViewById<View>(R.id.ll_tools_schedule_enable)
        enable.performClick(); idle()
        assertEquals(app.getString(R.string.active), card.statusText.text.toString())
        // the first switch-on tells what the schedule needs; off and on again, it does not come back
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(NetSupport.textsIn(notice.window!!.decorView).contains(app.getString(R.string.tools_download_schedule_internet_access)))
        notice.dismiss()
        enable.performClick(); idle()
        assertEquals(app.getString(R.string.not_active), card.statusText.text.toString())
        enable.performClick(); idle()
        assertEquals(app.getString(R.string.active), card.statusText.text.toString())
        assertEquals(notice, ShadowDialog.getLatestDialog())

        // mistake: 22:00 to 22:20 is too short; the dialog stays
        card.itemView.findViewById<View>(R.id.ll_tools_schedule_time).performClick(); idle()
        val picker = tools.supportFragmentManager.fragments.filterIsInstance<TimeRangeDialog>().single()
        fun pick(start: Int, end: Int) {
            picker.hourStartPicker.value = start / 60; picker.minuteStartPicker.value = start % 60 / 5
            picker.hourEndPicker.value = end / 60; picker.minuteEndPicker.value = end % 60 / 5
            picker.dialog!!.findViewById<View>(R.id.btn_confirm).performClick(); idle()
        }
        pick(22 * 60, 22 * 60 + 20)
        assertEquals(app.getString(R.string.low_time_interval), NetSupport.lastToastText())
        assertTrue(picker.dialog!!.isShowing)

        // a window from the current five minutes on, an hour long
        val now = Calendar.getInstance().let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        val start = now / 5 * 5
        val end = (start + 60) % (24 * 60)
        pick(start, end)
        assertFalse(picker.isAdded)
        assertEquals(String.format("%d:%02d - %d:%02d", start / 60, start % 60, end / 60, end % 60), card.timeText.text.toString())
        val schedule = app.getSharedPreferences("A8", 0)
        assertEquals(listOf(start, end, true), listOf(schedule.getInt("AA", -1), schedule.getInt("AB", -1), schedule.getBoolean("AD", false)))
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // the schedule's alarm (WorkManager arms one of its own at start)
        fun scheduled() = alarms.scheduledAlarms.single {
            shadowOf(it.operation).savedIntent.component?.className == ScheduleDownloadReceiver::class.java.name
        }
        fun armedAt(): Calendar = Calendar.getInstance().apply { timeInMillis = scheduled().triggerAtTime }
        assertEquals(start / 60, armedAt().get(Calendar.HOUR_OF_DAY))
        assertEquals(start % 60, armedAt().get(Calendar.MINUTE))

        // the alarm fires: the receiver starts the service, which downloads the list's post
        alarms.fireAlarm(scheduled()); idle()
        val service = shadowOf(app).nextStartedService
        assertEquals(DownloadSchedule::class.java.name, service.component!!.className)
        Robolectric.buildService(DownloadSchedule::class.java, service).create().startCommand(0, 1)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil("the summary notification", 90) { notifications.getNotification(-2) != null }
        val text = notifications.getNotification(-2).extras.getCharSequence("android.text").toString()
        assertEquals(String.format(app.getString(R.string.notification_downloaded_number), 1), text)
        assertTrue(File(AppStorage.getDirectory(), album.isbn + ".jpg").length() > 0)
        // downloaded rows leave the list, and the next day's alarm is armed
        assertTrue(db.loadPosts(78.toByte(), false).none { it.state.chapter == album.chapter })
        val armed = armedAt()
        assertEquals(start / 60, armed.get(Calendar.HOUR_OF_DAY))
        assertEquals(start % 60, armed.get(Calendar.MINUTE))
        assertTrue(armed.timeInMillis > System.currentTimeMillis())
    }

    @Test
    fun j23KeepingTheTenNewestPhotosDeletesTheOlderAndAutoRemoveOffersForeverFirst() {
        // twelve photos in the app's folder, p1.jpg the oldest
        val folder = File(AppStorage.getDirectory())
        for (i in 1..12) File(folder, "p$i.jpg").apply { writeBytes(ByteArray(2000)); setLastModified(System.currentTimeMillis() - (13 - i) * 3_600_000L) }
        val tools = toolsFromProfile(NetSupport.mainShell())
        row<RecyclerView.ViewHolder>(tools, 1).itemView.findViewById<View>(R.id.ll_tools_simple).performClick(); idle()
        val manage = Robolectric.buildActivity(ManageSpaceActivity::class.java, nextStarted(ManageSpaceActivity::class.java)).setup().get()
        val photos = manage.findViewById<TextView>(ViewIds.tvManageSpacePhotoNumber)
        waitUntil("the photos counted") { photos.text.startsWith("12 (") }
        manage.findViewById<View>(ViewIds.llManageSpacePhoto).performClick(); idle()
        NetSupport.tapSheetItem(app.getString(R.string.delete_file_keep_10_recent))
        assertEquals((3..12).map { "p$it.jpg" }.toSet(), folder.list()!!.toSet())
        assertEquals(String.format(app.getString(R.string.number_of_deleted), 2), NetSupport.lastToastText())
        assertTrue(photos.text.startsWith("10 ("))
        val autoRemove = manage.findViewById<View>(ViewIds.llManageSpaceAutoRemove)
        val label = manage.findViewById<TextView>(ViewIds.tvManageSpaceAutoRemove)
        val prefs = app.getSharedPreferences("A11", 0)

        autoRemove.performClick(); idle()
        NetSupport.tapSheetItem(app.getString(R.string.delete_file_keep_this_month))
        assertEquals(5, prefs.getInt("AA", -1))
        assertEquals(app.getString(R.string.delete_file_keep_this_month), label.text.toString())

        autoRemove.performClick(); idle()
        assertEquals(app.getString(R.string.for_ever), NetSupport.sheetTitles()[0])
        NetSupport.tapSheetItem(app.getString(R.string.for_ever))
        assertEquals(0, prefs.getInt("AA", -1))
        assertEquals(app.getString(R.string.for_ever), label.text.toString())
    }
}
