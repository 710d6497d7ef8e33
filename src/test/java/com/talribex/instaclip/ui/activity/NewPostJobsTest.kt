/*
 * Drives the post composer, UserSendPostActivity, the way a user reaches it, then checks what the
 * backend stored. Each test logs in as demo and opens the composer in one of two ways: through the
 * Users tab's "+" sheet, or from an ACTION_SEND intent. writeAndSend then types the text, moves to
 * the second page, picks a category with a synthesized touch and sends. Afterwards it polls
 * myPostsOnServer until a post whose caption equals the typed text appears. That is why every
 * caption carries System.nanoTime(): a post left by another test or run cannot match.
 */
package com.talribex.instaclip.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.coroutine.UserSendFragment
import app.coroutine.UserTabsFragment
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.myPostsOnServer
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.sheetTitles
import com.talribex.instaclip.NetSupport.tapSheetItem
import com.talribex.instaclip.NetSupport.tapText
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.CustomViewPager
import com.theartofdev.edmodo.cropper.CropImageActivity
import lib.kingja.switchbutton.SwitchMultiButton
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * A new post from the Users tab's "+" sheet (text, then the category "Other"), and shares
 * from other apps (a text, an image through the cropper), sent to the stand-in backend as demo.
 */
@RunWith(RobolectricTestRunner::class)
class NewPostJobsTest {
    /**
     * Calls the shared reset before each test, and every test then logs in on its own instead of
     * relying on an earlier session.
     */
    @Before fun setUp() = reset()

    /**
     * Switches the shell's bottom tabs to index 1 and idles the looper so the fragment swap has
     * run before the cast, which throws if another fragment is current.
     */
    private fun usersTab(main: MainActivity): UserTabsFragment {
        main.bottomTabs!!.setCurrentItem(1); idle()
        return main.savedState.currentFragment as UserTabsFragment
    }

    /** Page 0 (the text) → Continue → page 1 (category, options) → Send, until the screen closes. */
    private fun writeAndSend(send: UserSendPostActivity, text: String, categoryTab: Int): JSONObject {
        type(send.findViewById(R.id.et_send_post), text)
        send.findViewById<View>(R.id.btnNext).performClick(); idle()
        // Continue only moves on when the text is accepted; had it been refused, the pager would
        // still be on page 0 and the test stops here rather than at the send.
        assertEquals(1, send.findViewById<CustomViewPager>(R.id.viewPager).currentItem)
        // the page previews the post as a square card, not a strip
        val preview = send.findViewById<ViewGroup>(R.id.preview_container).getChildAt(0)
        // The preview must be at least 100 dp tall, converted to pixels by the display density,
        // and exactly square; at density 1.5 that means a height of 150 px or more with an equal
        // width.
        assertTrue("preview ${preview.width}x${preview.height}",
            preview.height >= 100 * send.resources.displayMetrics.density && preview.width == preview.height)
        val categories = send.findViewById<SwitchMultiButton>(R.id.sbUserPostCat)
        // Aims at the horizontal middle of one of four equal tabs of the switch: for categoryTab 3
        // on a 400 px wide control, x = 400 * 3.5 / 4 = 350.
        val x = categories.width * (categoryTab + 0.5f) / 4
        val t = SystemClock.uptimeMillis()
        // A single ACTION_UP is dispatched at y = 5, just inside the control's top edge, with the
        // same uptime as both down time and event time.
        categories.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5f, 0))
        send.findViewById<View>(R.id.btnNext).performClick()
        // Uses the longer timeout of 30 because the screen finishes only once the send's answer
        // arrives; if the send fails the screen stays open and this wait fails.
        waitUntil("the post's answer", 30) { send.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(send).resultCode)
        var post: JSONObject? = null
        waitUntil("the post on the server") {
            val mine = myPostsOnServer()
            // Takes the first of the user's posts whose cp string equals the typed text; getString
            // throws if an entry has no cp.
            post = (0 until mine.length()).map { mine.getJSONObject(it) }.firstOrNull { it.getString("cp") == text }
            post != null
        }
        // Not null here, because the poll above only ends once post has been set.
        return post!!
    }

    @Test
    fun textPostFromTheSheetReachesTheServerAndTheSentList() {
        login("demo@example.com", "demo1234")
        val main = mainShell()
        val tabs = usersTab(main)
        tabs.userFab.performClick(); idle()
        // The sheet must list exactly these four entries in this order; a missing, extra or
        // reordered entry fails the equality.
        assertEquals(listOf(main.getString(R.string.user_send_text), main.getString(R.string.user_send_image),
            main.getString(R.string.user_send_ig), main.getString(R.string.meme_generator)), sheetTitles())
        tapSheetItem(main.getString(R.string.meme_generator))
        // The meme entry starts MemeChooserActivity for a result, with the MARD extra true; only
        // the started intent is checked, and that activity is never built.
        val meme = shadowOf(main).nextStartedActivityForResult
        assertEquals(MemeChooserActivity::class.java.name, meme.intent.component!!.className)
        assertTrue(meme.intent.getBooleanExtra("MARD", false))

        tabs.userFab.performClick(); idle()
        tapSheetItem(main.getString(R.string.user_send_text))
        val started = shadowOf(main).nextStartedActivityForResult
        // The composer is built from the intent the sheet started, so it gets the same extras the
        // shell passed.
        val send = Robolectric.buildActivity(UserSendPostActivity::class.java, started.intent).setup().get()
        idle()
        // a text under 10 characters stays on the page with a warning
        type(send.findViewById(R.id.et_send_post), "Too short")
        send.findViewById<View>(R.id.btnNext).performClick(); idle()
        assertEquals(send.getString(R.string.short_length_text), lastToastText())
        // The short text leaves the pager on page 0, and the same composer is then reused for the
        // valid text.
        assertEquals(0, send.findViewById<CustomViewPager>(R.id.viewPager).currentItem)

        val text = "A text post from the tests ${System.nanoTime()}"
        // Category tab index 3 is stored as ct 4, and a text post has tp 0.
        val post = writeAndSend(send, text, 3)
        assertEquals(0, post.getInt("tp"))
        assertEquals(4, post.getInt("ct"))
        assertEquals(0, post.getInt("ss"))

        // the result lands on the "Sent" page as a new row
        val sent = tabs.pagerAdapter!!.getFragment(0) as UserSendFragment
        // The two activities are built separately, so the composer's result is handed to the Sent
        // page by hand, under request code 55.
        sent.onActivityResult(55, Activity.RESULT_OK, shadowOf(send).resultIntent)
        // The new row must match both the text (referer) and the server's id, so a row built from
        // some other result does not pass.
        assertTrue(sent.feedState.categories.any { it.params.referer == text && it.params.requestId == post.getInt("id") })
    }

    @Test
    fun sharedTextAndImageArriveAndTheImageIsPosted() {
        login("demo@example.com", "demo1234")
        // a shared text fills the post's text
        val words = "Shared words from another app, long enough"
        val textShare = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, words)
        val fromText = Robolectric.buildActivity(UserSendPostActivity::class.java, textShare).setup().get()
        idle()
        // The shared text lands unchanged in the post field of a composer started from ACTION_SEND
        // with text/plain.
        assertEquals(words, fromText.findViewById<EditText>(R.id.et_send_post).text.toString())

        // a shared picture goes through the cropper first
        val picture = File(app.cacheDir, "shared.png")
        val image = BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB)
        // Fills a red-to-blue gradient: red = x*255/320 in bits 16–23 and blue = y*255/240 in the
        // low byte; pixel (160, 120) is 0x7F007F.
        for (x in 0 until 320) for (y in 0 until 240) image.setRGB(x, y, (x * 255 / 320 shl 16) or (y * 255 / 240))
        ImageIO.write(image, "png", picture)
        val imageShare = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))
        val send = Robolectric.buildActivity(UserSendPostActivity::class.java, imageShare).setup().get()
        // With an image share, the composer starts CropImageActivity for a result during setup,
        // before any text is typed.
        val cropStart = shadowOf(send).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, cropStart.intent.component!!.className)
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropStart.intent).setup().get()
        tapText(crop.window.decorView, crop.getString(android.R.string.ok))
        assertTrue(crop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The cropper's result code and intent are passed back to the composer by hand, under the
        // request code the composer used.
        send.onActivityResult(cropStart.requestCode, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        idle()

        val caption = "A shared picture ${System.nanoTime()}"
        // Category tab index 1 is stored as ct 2, and an image post has tp 1.
        val post = writeAndSend(send, caption, 1)
        assertEquals(1, post.getInt("tp"))
        assertEquals(2, post.getInt("ct"))
        // The ext field holds JSON members without braces, so it is wrapped in braces before
        // parsing; getString throws if the i member is absent.
        assertNotNull(JSONObject("{" + post.getString("ext") + "}").getString("i"))
    }
}
