package app.coroutine

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.data.ads.ConfigStore
import app.download.parcel.AdConfig
import app.download.parcel.AdSlot
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.likeFirstPost
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.CommentsActivity
import com.talribex.instaclip.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The error_type handling of BaseSimpleActivity.onResult, on answers of the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class NetErrorTypeTest {
    @Before fun setUp() = reset()

    /** The comments screen of the first post the shell's feed lists. */
    private fun comments(): CommentsActivity {
        val main = mainShell()
        waitUntil("the feed's first page") { main.getAdapter().viewModel.videos.any { it.chapter > 0 } }
        val postId = main.getAdapter().viewModel.videos.first { it.chapter > 0 }.chapter
        return Robolectric.buildActivity(CommentsActivity::class.java,
            Intent(app, CommentsActivity::class.java).putExtra("pi", postId).putExtra("pt", 0.toByte())).setup().get()
    }

    @Test
    fun unknownTokenLogsOut() {
        login("demo@example.com", "demo1234")
        val screen = comments()
        // demo's session now holds a token the server does not know (error_type 0)
        Hawk.put("l_at", "no-such-token")
        ConfigStore.instance = null
        while (shadowOf(app).nextStartedActivity != null) continue
        type(screen.findViewById(R.id.etComment), "Is anyone there?")
        screen.findViewById<View>(R.id.btnSendComment).findViewById<View>(R.id.tvSend).performClick()
        waitUntil("the logout") { !app.loggedIn }
        assertFalse(app.getSharedPreferences("Main", 0).getBoolean("ilg", true))
        assertNull(Hawk.get<String>("l_at"))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun guestLikeAsksForLogin() {
        likeFirstPost(mainShell())
        // the server refuses a like without a session with error_type 2: the login prompt shows
        waitUntil("the login prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.need_login), dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun unconfirmedEmailAsksToConfirmIt() {
        // The stand-in backend never answers error_type 3 on its own (it has no "must confirm the
        // email first" rule), so a comment request gets this tiny fake answer.
        val screen = comments()
        val answer = """{"error":true,"error_msg":"Please confirm your email first","error_type":3}"""
        screen.onResult(AdSlot(true, answer, AdConfig(9, 0, false, false, "hi", null, null, null, null, null), false, 0))
        idle()
        assertNotNull(screen.supportFragmentManager.findFragmentByTag(screen.getString(R.string.dialog_user_email)))
    }
}
