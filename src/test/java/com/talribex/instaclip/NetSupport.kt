package com.talribex.instaclip

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.impl.WorkManagerImpl
import app.chatdb.PostDatabase
import app.data.ads.AppStorage
import app.data.ads.ConfigStore
import app.data.ads.NotificationHelper
import app.download.parcel.ExtendedInfo
import app.feed.card.PostHolder
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.ui.activity.LoginActivity
import com.talribex.instaclip.ui.activity.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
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
    private var shell: MainActivity? = null

    fun reset() {
        shell?.syncJob?.cancel() // an earlier test's shell would go on polling with its session
        shell = null
        startProviders()
        ConfigStore.instance = null
        PostDatabase.instance = null
        NotificationHelper.instance = null
        AppStorage.dirPath = null // the app folder under this test's external storage
        Hawk.init(app).build()
        app.userDataSet = true
    }

    /**
     * Starts the manifest's providers, as a device does at the app's start (Robolectric creates
     * them only when asked). Each test is a new process, so WorkManager's singleton, FileProvider's
     * roots of the last test's folders and the process lifecycle's count of started screens go first.
     */
    fun startProviders() {
        val process = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(process, value)
        }
        val registry = process.lifecycle as LifecycleRegistry
        if (registry.currentState.isAtLeast(Lifecycle.State.CREATED)) registry.currentState = Lifecycle.State.CREATED
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        for (field in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider::class.java))
                .create(provider)
        }
    }

    fun idle(ms: Long = 50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); Thread.sleep(20)
    }

    /** Idles the main looper until [done] holds, for at most about [seconds] s. */
    fun waitUntil(what: String, seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        var ok = done()
        while (!ok && System.currentTimeMillis() < end) { idle(); ok = done() }
        assertTrue("timed out waiting for $what", ok)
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
        shell = main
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
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        screen.get().startLoginRequest(18, email, password, null)
        // the screen finishes once this login is saved (app.loggedIn may still hold an earlier one);
        // the app is in the background again after a moment
        waitUntil("login of $email") { app.loggedIn && screen.get().isFinishing }
        screen.pause().stop().destroy()
        idle(1000)
    }

    /** Taps the shown view whose text is [text] (or its nearest parent with a click listener). */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v: View? = find(root) ?: throw AssertionError("no view shows \"$text\"")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** The entries of the bottom sheet (cocosw BottomSheet) shown last, and a tap on one of them. */
    fun sheetTitles(): List<String> {
        val list = sheetList()
        return (0 until list.adapter.count).mapNotNull { (list.adapter.getItem(it) as? MenuItem)?.title?.toString() }
    }

    fun tapSheetItem(title: String) {
        val list = sheetList()
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? MenuItem)?.title == title }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
    }

    private fun sheetList(): AbsListView {
        fun find(v: View): AbsListView? = when (v) {
            is AbsListView -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(ShadowDialog.getLatestDialog().window!!.decorView)!!
    }

    /** A plain GET to the stand-in backend (which also plays Instagram on the same port). */
    val backendAddress get() = "http://127.0.0.1:" + (System.getenv("INSTACLIP_BACKEND_PORT") ?: "18080")

    fun backendGet(path: String): String = URL(backendAddress + path).readText()

    /** The posts the logged-in user sent, in every state, as the stand-in holds them. */
    fun myPostsOnServer(): JSONArray {
        val session = ConfigStore.instance!!.session!!
        val json = backendGet("/t1?k=-2&id=${session.userId}&ui=${session.userId}&at=${session.accessToken}")
        return JSONObject(json).getJSONArray("post")
    }

    /** A name no earlier test or run has used, e.g. "j13_1x2y3z". */
    fun unique(prefix: String) = prefix + "_" + java.lang.Long.toString(System.nanoTime() % 1000000000000L, 36)

    /** Sends the shell to its Profile tab (the last bottom tab) and returns that tab. */
    fun profileTab(main: MainActivity): app.coroutine.ProfileFragment {
        main.bottomTabs!!.setCurrentItem(4); idle()
        return main.savedState.currentFragment as app.coroutine.ProfileFragment
    }

    /** Builds the screen [from] started last, which must be a [cls], as Android would. */
    fun <T : android.app.Activity> follow(from: android.app.Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("no ${cls.simpleName} started", intent?.component?.className == cls.name)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Signs up a new account on the sign-up screen (request 17) and waits for its session; the
     * screen is returned with its invite-code dialog showing.
     */
    fun register(name: String, password: String = "secret99"): com.talribex.instaclip.ui.activity.RegisterActivity {
        val reg = Robolectric.buildActivity(com.talribex.instaclip.ui.activity.RegisterActivity::class.java).setup().get()
        val button = reg.findViewById<View>(R.id.btnLoginEmailSignIn)
        button.performClick(); idle()
        type(reg.findViewById(R.id.etLoginUsername), name)
        type(reg.findViewById(R.id.etLoginEmail), "$name@example.com")
        type(reg.findViewById(R.id.etLoginPass), password)
        type(reg.findViewById(R.id.etLoginPassRe), password)
        button.performClick()
        waitUntil("the account of $name") { app.loggedIn && Hawk.get<String>("l_un") == name }
        idle()
        return reg
    }

    /** The texts that [root] and the views under it show, in layout order. */
    fun textsIn(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { textsIn(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** A form POST to the stand-in backend as another device sends it (path "/w/3", ...); its JSON answer. */
    fun backendPost(path: String, vararg fields: Pair<String, Any>): org.json.JSONObject {
        val url = java.net.URL(backendAddress + path)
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
