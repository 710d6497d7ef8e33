/*
 * Walks three paths reached from the Profile tab: the contact dialog for a freshly registered
 * member, the settings screen writing choices to the "Main" shared preferences, and the about
 * screen's cards each starting a view or mail intent. Each test builds its own activity chain
 * through helpers such as profileTab and follow. It checks results only where the app leaves them:
 * the dialog's fragment tag, toasts, stored preferences or the next started activity.
 */
package com.talribex.instaclip.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.ui.dialog.ContactDialog
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.follow
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.profileTab
import com.talribex.instaclip.NetSupport.register
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.textsIn
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.unique
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import lib.kingja.switchbutton.SwitchMultiButton
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Contact support, settings and about, from the Profile tab. */
@RunWith(RobolectricTestRunner::class)
class ContactSettingsAboutTest {
    @Before fun setUp() = reset()

    @Test
    fun contactSendsAMembersMessageUnderTheirSession() {
        // The registered name is expected verbatim in the server's thank-you toast at the end of
        // this test.
        val name = unique("j37")
        register(name)
        val profile = profileTab(mainShell())
        val row = profile.requireView().findViewById<View>(R.id.tvProfileContact)
        // open taps the contact row and returns the dialog's view, found by its string-resource
        // tag; it is needed twice because the first send closes the dialog.
        fun open(): View {
            row.performClick(); idle()
            return (profile.childFragmentManager.findFragmentByTag(profile.getString(R.string.dialog_contact)) as ContactDialog).requireView()
        }
        var dialog = open()
        assertTrue(textsIn(dialog).toString(), "Contact us" in textsIn(dialog))
        // a member's address is known: the field is hidden
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.et_email).visibility)
        // a message of 3 characters or fewer is dropped and the dialog closes
        type(dialog.findViewById(R.id.et_text), "hi")
        // idle(500) gives the dismissal time to finish before the fragment lookup; since the short
        // text is dropped, no toast appears and the count stays zero.
        dialog.findViewById<View>(R.id.btn_send).performClick(); idle(500)
        assertNull(profile.childFragmentManager.findFragmentByTag(profile.getString(R.string.dialog_contact)))
        assertEquals(0, ShadowToast.shownToastCount())

        // A new dialog is opened because the lookup above showed the first one is gone.
        dialog = open()
        type(dialog.findViewById(R.id.et_text), "The download button does nothing")
        dialog.findViewById<View>(R.id.btn_send).performClick()
        // the server names the member it filed the message under
        waitUntil("the answer") { lastToastText() != null }
        // The toast carries the registered name, which is how the test shows the message was filed
        // under this member's session.
        assertEquals("Your message was sent, thank you $name", lastToastText())
    }

    @Test
    fun settingsStoreTheChoices() {
        // No login is done here; the settings screen is reached from the Profile tab of a fresh
        // shell.
        val profile = profileTab(mainShell())
        profile.requireView().findViewById<View>(R.id.ivProfileSetting).performClick()
        val settings = follow(profile.requireActivity(), SettingActivity::class.java)
        val sort = settings.findViewById<SwitchMultiButton>(R.id.sbSettingSort)
        // the stored settings are read on another thread before the listeners are set
        waitUntil("the laid-out switch") { sort.width > 0 }
        // The tap below is placed by the switch's width, so it must be laid out first; idle(300)
        // then lets the listeners attach after the off-thread read.
        idle(300)
        // a tap on the second tab picks the newest posts first (10)
        val now = SystemClock.uptimeMillis()
        // A down and an up at three quarters of the width land on the second tab, for example x
        // 300 on a 400 px switch; both share one event time so they form a single tap.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            sort.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sort.width * 0.75f, sort.height / 2f, 0))
        }
        // The newest-first choice is stored as 10 under "Start" in the "Main" preferences, and the
        // wait polls until it appears.
        waitUntil("the stored sort") { app.getSharedPreferences("Main", 0).getInt("Start", 0) == 10 }
        settings.findViewById<View>(R.id.llDownloadVideo).performClick()
        // A tap on the download row turns "dvd" from its default false to true.
        waitUntil("the stored download choice") { app.getSharedPreferences("Main", 0).getBoolean("dvd", false) }
    }

    @Test
    fun aboutCardsOpenMailTelegramAndInstagram() {
        // The settings activity is built on its own, without the shell, since only its about row
        // is needed.
        val settings = org.robolectric.Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvAbout).performClick()
        val about = follow(settings, AboutActivity::class.java)
        // opened taps a card and returns the intent it started; Robolectric gives null if none was
        // started, so the assertions on it would fail.
        fun opened(card: Int): Intent {
            about.findViewById<View>(card).performClick(); idle()
            return shadowOf(about).nextStartedActivity
        }
        assertEquals("https://t.me/company_page", opened(R.id.cv_tele).dataString)
        assertEquals("https://www.instagram.com/company_page/", opened(R.id.cv_insta).dataString)
        // with a mail app present, the address goes in as the list mail apps read
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // A mail activity is registered for SENDTO with the mailto scheme so the package manager
        // can resolve the mail card's intent; the address is then expected as a one-element
        // EXTRA_EMAIL array.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto")
        })
        assertArrayEquals(arrayOf("info@company.example"), opened(R.id.cv_email).getStringArrayExtra(Intent.EXTRA_EMAIL))
    }
}
