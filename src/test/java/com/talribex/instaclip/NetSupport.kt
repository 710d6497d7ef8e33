package com.talribex.instaclip

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.ads.ConfigStore
import app.download.parcel.ExtendedInfo
import app.feed.card.PostHolder
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.ui.activity.LoginActivity
import com.talribex.instaclip.ui.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Shared steps of the tests that talk to the stand-in backend (started by `mvn test`; seeded users
 * demo/demo1234 and sara/sara1234). Answers come on OkHttp and IO threads and are handed to the
 * main looper, which these helpers idle while they wait.
 */
object NetSupport {
    val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * The session store and Hawk's facade are process-wide singletons: each test starts without a
     * session, on this test's (empty) preferences.
     */
    fun reset() {
        ConfigStore.instance = null
        Hawk.init(app).build()
        app.userDataSet = true
    }

    fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); Thread.sleep(20)
    }

    /** Idles the main looper until [done] holds, for at most about [seconds] s. */
    fun waitUntil(what: String, seconds: Int = 15, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) idle()
        assertTrue("timed out waiting for $what", done())
    }

    fun type(field: View, text: String) = (field as EditText).setText(text)

    /** The text of the latest toast; the app's toasts carry a custom view holding a TextView. */
    fun lastToastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        fun find(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(toast.view) ?: ShadowToast.getTextOfLatestToast()
    }

    /** MainActivity past the start-up work (as MainActivityTest's shell), drawn so its feed lays out. */
    fun mainShell(): MainActivity {
        app.getSharedPreferences("Main", 0).edit().putBoolean("isFirst", false).commit()
        app.firstRun = false
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().visible().get()
        main.updateViews(true, false)
        idle()
        return main
    }

    /** Waits for the home feed's first page, then taps like on the first post card shown. */
    fun likeFirstPost(main: MainActivity): ExtendedInfo {
        waitUntil("the feed's first page") { main.getAdapter().viewModel.videos.any { it.chapter > 0 } }
        val rv = main.getFeedFragment().requireView().findViewById<RecyclerView>(R.id.rvFeed)
        var holder: PostHolder? = null
        waitUntil("a post card") {
            holder = (0 until main.getAdapter().itemCount).firstNotNullOfOrNull { rv.findViewHolderForAdapterPosition(it) as? PostHolder }
            holder != null
        }
        val post = main.getAdapter().getItemAt(holder!!.adapterPosition)!!
        holder!!.likeButton.performClick()
        return post
    }

    /** Logs in through the login screen's own request (width 18) and waits for the session. */
    fun login(email: String, password: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.startLoginRequest(18, email, password, null)
        waitUntil("login of $email") { app.loggedIn }
    }

    /** A form POST to the stand-in backend as another device sends it (path "/w/3", ...); its JSON answer. */
    fun backendPost(path: String, vararg fields: Pair<String, Any>): org.json.JSONObject {
        val url = java.net.URL("http://127.0.0.1:" + System.getenv("INSTACLIP_BACKEND_PORT") + path)
        val conn = url.openConnection() as java.net.HttpURLConnection
        conn.requestMethod = "POST"; conn.doOutput = true
        val body = fields.joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v.toString(), "UTF-8") }
        conn.outputStream.use { it.write(body.toByteArray()) }
        return org.json.JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
    }

    /** Another account on the stand-in backend, acting from its own device. */
    class Peer(val id: Int, val token: String, val name: String) {
        fun send(width: Int, vararg fields: Pair<String, Any>) = backendPost("/w/$width", "at" to token, "ui" to id, *fields)
    }

    /** Registers a new account with a unique name (register, width 17). */
    fun newPeer(prefix: String): Peer {
        val name = prefix + java.lang.Long.toString(System.nanoTime() % 100000000L, 36)
        val a = backendPost("/w/17", "u" to name, "e" to "$name@example.com", "p" to "secret99")
        return Peer(a.getInt("id"), a.getString("at"), name)
    }
}
