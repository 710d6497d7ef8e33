/*
 * Checks the feed's ad slot, the update prompts and the login security check. The backend reads
 * its release settings from the file the "backend.release" property names: a test writes the lines
 * it needs, and the file is deleted after each test. The ad and update tests run on the main shell
 * after the feed's first page has loaded. The login test counts toasts to tell one refusal from
 * the next.
 */
package com.talribex.instaclip.ui.activity

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.reward.NativeBannerAd
import app.ui.dialog.UpdateDialog
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.follow
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.textsIn
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.unique
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The feed's ad slot, update prompts and the security check and terms. */
@RunWith(RobolectricTestRunner::class)
class AdsUpdateCaptchaTest {
    /** The stand-in backend's release settings (pom.xml names the file to both). */
    private val release = File(System.getProperty("backend.release"))

    @Before fun setUp() = reset()
    /**
     * Deleting the file after each test keeps one test's release settings out of the next.
     */
    @After fun noRelease() { release.delete() }

    /**
     * A video with a chapter above zero shows the first page has arrived.
     */
    private fun feed(main: MainActivity) =
        waitUntil("the feed's first page") { main.getAdapter().viewModel.videos.any { it.chapter > 0 } }

    @Test
    fun adSlotGivesUpItsPlaceholderWhenNoAdComes() {
        val main = mainShell()
        feed(main)
        val rv = main.getFeedFragment().requireView().findViewById<RecyclerView>(R.id.rvFeed)
        var ad: NativeBannerAd? = null
        waitUntil("the ad card") {
            ad = (0 until main.getAdapter().itemCount).firstNotNullOfOrNull { rv.findViewHolderForAdapterPosition(it) as? NativeBannerAd }
            // Until an ad holder is bound, each round scrolls 200 px so more rows come into view.
            ad ?: rv.scrollBy(0, 200)
            ad != null
        }
        waitUntil("the stand-in's no-ad answer") { ad!!.contentReady }
        // With no ad, the container ends with no children and no minimum height, so the slot takes
        // no space in the feed.
        assertEquals(0, ad!!.container.childCount)
        assertEquals(0, ad!!.container.minimumHeight)
    }

    @Test
    fun newerVersionShowsABannerOverTheFeedThatOpensTheStore() {
        // With lv=86 alone, the backend's answer makes the app show the banner over the feed.
        release.writeText("lv=86\n")
        val main = mainShell()
        feed(main)
        val bar = main.getHomeFragment().requireView().findViewById<ViewGroup>(R.id.collapsingToolbar)
        val banner = main.getString(R.string.new_version_available_for_download)
        waitUntil("the banner") { banner in textsIn(bar) }
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { textsIn(it) == listOf(banner) }.performClick()
        // The banner's tap opens the app's store page, and the feed keeps its items.
        assertEquals("market://details?id=com.talribex.instaclip", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(main.getAdapter().itemCount > 0)
    }

    @Test
    fun versionNoLongerSupportedAsksForTheUpdate() {
        // Adding fv=86 makes the app show the update dialog rather than the banner.
        release.writeText("lv=86\nfv=86\n")
        val main = mainShell()
        waitUntil("the update dialog") { main.supportFragmentManager.fragments.any { it is UpdateDialog } }
    }

    @Test
    fun repeatedWrongPasswordsAskForTheSecurityCheck() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<View>(R.id.btnLoginEmailSignIn)
        button.performClick(); idle()
        type(login.findViewById(R.id.etLoginEmail), unique("j44") + "@example.com")
        type(login.findViewById(R.id.etLoginPass), "wrong-pass")
        for (attempt in 1..3) {
            button.performClick()
            // Waiting for exactly the attempt's count of toasts ties each wait to its own refusal
            // before the toast's text is read.
            waitUntil("refusal $attempt") { ShadowToast.shownToastCount() == attempt }
            assertEquals("The email or the password is wrong", lastToastText())
        }
        // The fourth wrong password also shows a toast, and the screen then opens
        // WebViewerActivity with "cp" set and the captcha address.
        button.performClick()
        waitUntil("the fourth answer") { ShadowToast.shownToastCount() == 4 }
        val check = follow(login, WebViewerActivity::class.java)
        assertTrue(check.intent.getBooleanExtra("cp", false))
        assertEquals(app.getString(R.string.captcha_url), check.intent.getStringExtra("u"))
        assertFalse(app.loggedIn)

        // the terms on the sign-up screen open in the same browser
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        reg.findViewById<View>(R.id.tvLoginRules).performClick(); idle()
        // The sign-up screen's terms link opens the same viewer, with the terms text in the "t"
        // extra.
        assertEquals(app.getString(R.string.tos), follow(reg, WebViewerActivity::class.java).intent.getStringExtra("t"))
    }
}
