/*
 * A base activity for the app's screens. It picks the theme and forces left-to-right layout before
 * creation, and it owns a supervisor-job coroutine scope on the main thread that lives as long as
 * the activity. Server replies come in through onResult, which parses the body as JSON and handles
 * any error_type first. It then dispatches on the request's config.width code in
 * handleJsonResponse, and falls back to handleErrorResponse when the request was inactive or its
 * body could not be read. Requests started with getRequest or startGetRequest are coroutines in
 * this scope, so onDestroy cancels them together with the network calls tagged with this
 * instance's id. The class also offers shared helpers for loading dialogs, snackbars, toasts,
 * window transitions, ads and logging out.
 */
package app.coroutine

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.chatdb.ChatDatabase
import app.chatdb.PostDatabase
import app.data.ads.AdHelper
import app.data.ads.AlertDialogHelper
import app.data.ads.ApiCall
import app.data.ads.ConfigStore
import app.data.ads.DeviceIdCache
import app.data.ads.EmailConfirmDialogs
import app.data.ads.EventBus
import app.data.ads.FontUtils
import app.data.ads.PlayServicesChecker
import app.data.ads.RequestCallback
import app.data.ads.SelectionHolder
import app.data.ads.ServerClock
import app.data.ads.TokenRefresher
import app.data.ads.UiHelper
import app.data.ads.UsageCounter
import app.download.parcel.AdConfig
import app.download.parcel.AdSlot
import app.download.parcel.Bounds
import app.download.parcel.BusItem
import app.download.parcel.ExtendedInfo
import app.download.parcel.SessionData
import app.reward.AdShownCounterListener
import app.reward.AdShownListener
import app.ui.callback.DataSource
import app.ui.dialog.ChangeEmailDialog
import app.ui.dialog.ChangePasswordDialog
import app.ui.dialog.InviteCodeDialog
import app.ui.dialog.InfoDialog
import app.ui.dialog.LoadingDialog
import app.ui.dialog.NotificationSettingsDialog
import app.util.DeviceUtils
import app.glide.ScreenUtils
import app.util2.TextHelper
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.raw.AdShowAdapter
import com.talribex.instaclip.raw.TapsellShowAdapter
import com.talribex.instaclip.ui.activity.WebViewerActivity
import com.google.android.material.snackbar.Snackbar
import com.orhanobut.hawk.Hawk
import ir.tapsell.plus.TapsellPlus
import ir.tapsell.sdk.Tapsell
import ir.tapsell.sdk.TapsellShowOptions
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.filter
import kotlinx.coroutines.channels.map
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import app.util.AppUtils

/**
 * Subclasses override the empty hooks (onServerResponse, onErrorDialog, onDataResponse,
 * onSessionRefreshed, onBusItem, onNotice) to react to replies and bus events. The CoroutineScope
 * contract is met by the coroutineContext property, which onCreate fills in.
 */
open class BaseSimpleActivity : AppCompatActivity(), ApiCall.ResultListener, CoroutineScope {
    /**
     * started, created and resumed track the lifecycle callbacks below. created is also read by
     * startGetRequest when a fetch fails.
     */
    var started: Boolean = false
    var created: Boolean = false
    /**
     * Stays EmptyCoroutineContext until onCreate runs. A coroutine launched before then has no
     * parent job, so onDestroy cannot cancel it.
     */
    override var coroutineContext: CoroutineContext = EmptyCoroutineContext
        protected set
    /**
     * The dialog last shown by showDialog. dismissLoadingDialogs clears it again.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Set in onCreate. onDestroy reads it, so destroying an instance whose onCreate never ran
     * throws UninitializedPropertyAccessException.
     */
    lateinit var scope: Job
    /**
     * This activity's subscription to the event bus. It matches EventBus.sharedFlow while this
     * activity is the current subscriber.
     */
    var busFlow: ReceiveChannel<BusItem>? = null
    /**
     * Selects the ad path in showTapsellAd. A String goes to the Tapsell SDK as an ad id, any
     * other non-null value goes to TapsellPlus, and null shows nothing.
     */
    var adTarget : Any? = null
    var resumed: Boolean = false
    /**
     * The shared counter is incremented before it is read, so instances built one after another
     * get 1, 2, 3 and so on. onDestroy uses the number to build the tag "tas<id>" whose calls it
     * cancels.
     */
    val instanceId = ++SelectionHolder.count

    /**
     * Returns null here; a subclass can override it to supply its own AdHelper.
     */
    open fun getAdHelper(): AdHelper? {
        return null
    }

    fun handleWindowBackground() {
        // Uses the grey_950 colour under the dark theme and white otherwise.
        window.setBackgroundDrawableResource(if (App.instance.darkTheme) R.color.grey_950 else R.color.white)
    }

    /**
     * Called from both reply handlers with the request's placement and height, for code 12 and for
     * the code 1 path whose unitId is "0".
     */
    open fun onServerResponse(method: String?, id: Int) {
    }

    /**
     * Codes 13 and 19 reach this hook, and id is the request code itself.
     */
    open fun onErrorDialog(isFeed: Boolean, message: String?, id: Int) {
    }

    /**
     * Code 18 passes isError as isFeed, the server's error_msg as next and the raw reply body as
     * message.
     */
    open fun onDataResponse(isFeed: Boolean, next: String?, message : String) {
    }

    /**
     * Each call shows at most one ad, because both branches reset adTarget to null; further calls
     * do nothing until adTarget is set again.
     */
    fun showTapsellAd(): Unit {
        adTarget?.let {
            if (it is String) {
                // The Tapsell options disable back, request immersive mode and a warning dialog in
                // the bundled font, and fix rotation mode 1.
                val tapsellOptions = TapsellShowOptions()
                tapsellOptions.setBackDisabled(true)
                tapsellOptions.setImmersiveMode(true)
                tapsellOptions.setShowDialog(true)
                tapsellOptions.setWarnBackPressedDialogAssetTypefaceFileName("fonts/IRANYekanMobileRegular.ttf")
                tapsellOptions.setRotationMode(1)
                Tapsell.showAd(this@BaseSimpleActivity, "YOUR_TAPSELL_ZONE_ID",
                    it, tapsellOptions, TapsellShowAdapter(AdShownListener(this@BaseSimpleActivity)))
                adTarget = null
            }
            else{
                TapsellPlus.showAd(this@BaseSimpleActivity,"YOUR_TAPSELL_ZONE_ID",
                    AdShowAdapter(AdShownCounterListener(this@BaseSimpleActivity)))
                adTarget = null
            }
        }
    }

    /**
     * Called for reply code 30.
     */
    open fun onSessionRefreshed() {
    }

    /**
     * The loop in subscribeBus ignores the returned value.
     */
    open fun onBusItem(event: BusItem): Boolean {
        return false
    }

    /**
     * Receives the raw reply text for code 17, which skips JSON parsing.
     */
    open fun onNotice(method: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so every view inflated afterwards uses it. Dark
        // with powerSaver gives AppThemeBlack, dark alone gives AppThemeDark, and anything else
        // gives AppTheme.
        setTheme(if (App.instance.darkTheme)
            (if (App.instance.powerSaver) R.style.AppThemeBlack else R.style.AppThemeDark) else R.style.AppTheme)
        // A SupervisorJob keeps one failing child coroutine from cancelling its siblings.
        scope = SupervisorJob()
        // Any uncaught exception from a coroutine launched in this scope is swallowed here and
        // never reaches the thread.
        var exceptionHandler = CoroutineExceptionHandler() {
                _: CoroutineContext, _: Throwable -> }
        // Because of Dispatchers.Main, launch bodies run on the UI thread unless they switch
        // dispatchers.
        coroutineContext = scope + Dispatchers.Main + exceptionHandler
        // Forces left-to-right layout on API 17 and later, whatever the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        super.onCreate(savedInstanceState)
        created = true
    }

    override fun onDestroy() {
        // created is cleared before the scope is cancelled. A fetch in startGetRequest that fails
        // from here on reports created, which is now false.
        created = false
        App.instance.cancelCallsByTag("tas$instanceId")
        // Cancels every coroutine of this activity, including the bus loop started by
        // subscribeBus.
        scope.cancel()
        super.onDestroy()
    }

    fun subscribeBus() {
        // Only one bus subscription exists across the app, held in EventBus.sharedFlow. If this
        // activity already owns it there is nothing to do.
        var bfl = busFlow
        if (bfl != null && bfl == EventBus.sharedFlow) {
            return
        }
        // Otherwise the current shared subscription, possibly another activity's, is cancelled, so
        // only the activity that subscribed last receives events.
        EventBus.sharedFlow?.let {
            it.cancel(null)
        }
        // Keeps only BusItem events from the bus channel and casts them to that type.
        busFlow = EventBus.events.channel.openSubscription().filter {
            it is BusItem
        }.map{
            it as BusItem
        }
        EventBus.sharedFlow = busFlow
        bfl = busFlow
        bfl!!.let {
            // Delivers each event in order to onBusItem on the main dispatcher until the channel
            // or this scope is cancelled.
            async {
                for (event in it) {
                    onBusItem(event)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resubscribes because the permission dialog may have let another activity take the bus.
        subscribeBus()
        // Only request code 112 is forwarded. An empty grantResults, as after a cancelled prompt,
        // counts as denied.
        if (requestCode == 112) {
            onPermissionResult(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }

    /**
     * The default shows a try-again toast when access was granted and a no-permission toast when
     * it was denied.
     */
    open fun onPermissionResult(allowed: Boolean) {
        if (allowed) {
            UiHelper.showToast(this, getString(R.string.try_again), true, false, false)
        } else {
            UiHelper.showToast(this, getString(R.string.no_memory_permission), true, true, false)
        }
    }

    override fun onResume() {
        // Subscribing before super.onResume makes the bus this activity's each time it returns to
        // the foreground.
        subscribeBus()
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        started = false
        super.onStop()
    }

    fun restartApp() {
        // Throws on !! if the package has no launch intent. CLEAR_TOP with CLEAR_TASK starts the
        // launcher activity in a fresh task.
        val mStartActivity = baseContext.packageManager.getLaunchIntentForPackage(baseContext
            .packageName)
        mStartActivity!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        finish()
        startActivity(mStartActivity)
    }

    override fun getApplicationContext(): App {
        // Throws ClassCastException if the application object is not an App.
        return super.getApplicationContext() as App
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the base context with Calligraphy so custom fonts apply to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base))
    }

    fun getAndroidId(): String? {
        // The id is cached in DeviceIdCache. If androidId returns null, the lookup repeats on
        // every call.
        if (DeviceIdCache.value == null) {
            DeviceIdCache.value = DeviceUtils.androidId(contentResolver)
        }
        return DeviceIdCache.value
    }

    /**
     * Lazily creates the one ConfigStore with double-checked locking, so two threads racing here
     * still build it only once.
     */
    fun getSessionManager(): ConfigStore {
        val context = getApplicationContext()
        if (ConfigStore.instance == null) {
            synchronized(ConfigStore::class.java) {
                if (ConfigStore.instance == null) {
                    ConfigStore.instance = ConfigStore(context)
                }
            }
        }
        return ConfigStore.instance!!
    }

    fun getUserPreferences(): PostDatabase {
        return PostDatabase.getInstance(getApplicationContext())
    }

    fun getAppSettings(): ChatDatabase {
        return ChatDatabase.getInstance(getApplicationContext())
    }

    /**
     * Routes a finished request. Only an active result with a parseable body reaches
     * handleJsonResponse; everything else goes to handleErrorResponse.
     */
    override fun onResult(result: AdSlot) {
        if (result.active) {
            if (result.config.width == 17) {
                onNotice(result.title)
                return
            }
            try {
                val jResponse = JSONObject(result.title)
                var errorMessage: String? = null
                // A missing or non-boolean "error" field throws JSONException, and the reply is
                // then handled as a failed request.
                val isError = jResponse.getBoolean("error")
                if (jResponse.has("error_msg")) {
                    errorMessage = jResponse.getString("error_msg")
                }
                // error_type is read only when error is true, and it runs before the code-based
                // dispatch. For example, {"error":true,"error_type":0} logs out and restarts the
                // app before handleJsonResponse sees the reply.
                if (isError && jResponse.has("error_type")) {
                    try {
                        val part = jResponse.getInt("error_type")
                        handleErrorType(part)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // The Boolean returned by handleJsonResponse is not used here.
                handleJsonResponse(result, jResponse, isError, errorMessage)
                return
            } catch (e: JSONException) {
                // unreadable body is handled as a failed request below
            }
        }
        // Reached when the result is inactive or its body was not valid JSON.
        handleErrorResponse(result)
    }

    open fun handleJsonResponse(
        result: AdSlot,
        jResponse: JSONObject,
        isError: Boolean,
        errorMessage: String?
    ): Boolean {
        // Counter 7 is raised for every parsed reply, before the code is looked at.
        // handleJsonResponse returns false only for codes 9, 24 and 28, and true for every other
        // code.
        UsageCounter.incrementWindowCount(getApplicationContext(), 7)
        try {
            when (result.config.width) {
                1 -> {
                    if (isError) {
                        // Code 1: a format of "0" becomes the boolean flag stored locally. A
                        // unitId of "0" goes through updateLike; any other unitId goes through
                        // saveAction and refreshes the post fragment tagged "A7".
                        if (result.config.unitId == "0") {
                            // translucent is true, so this becomes a snackbar in which
                            // success=true is passed as isError and toast=false as hideOnTouch.
                            // The result is the error colour shown for LENGTH_LONG.
                            showError(true, errorMessage, false, true)
                            getUserPreferences().updateLike(
                                result.config.format == "0",
                                result.config.placement
                            )
                        } else {
                            UiHelper.showToast(getApplicationContext(), errorMessage, true, true, false)
                            val f = result.config.format == "0"
                            getUserPreferences().saveAction(1, f, result.config.placement)
                            // If the "A7" fragment is a PostFragment, its post flag and like views
                            // are updated at once. Any other fragment under that tag is left
                            // alone.
                            val fr = supportFragmentManager.findFragmentByTag("A7")
                            (fr as? PostFragment)?.also { pf ->
                                pf.post.trusted = f
                                pf.updateLikeIcon()
                                pf.updateLikeCount()
                            }
                        }
                    } else {
                        // Counter 8 counts successful code-1 replies.
                        UsageCounter.incrementWindowCount(getApplicationContext(), 8)
                    }
                }
                7 -> {
                    if (!isError) {
                        val manager = getSessionManager()
                        // On success the placement is written both to Hawk under "l_fid" and to
                        // the in-memory session, keeping the stored and live values equal.
                        val fid = result.config.placement
                        Hawk.put("l_fid", fid)
                        manager.session.fid = fid
                    }
                }
                9 -> {
                    return false
                }
                22 -> {
                    if (!isError) {
                        // Code 22 records the placement as viewed and appends the label to the
                        // log, only on success.
                        getUserPreferences().markViewed(result.config.placement)
                        getUserPreferences().appendLogExt(result.config.label)
                    }
                }
                35 -> {
                    // Code 35 shows the message as a toast either way. On success it closes the
                    // invite-code dialog and restarts the app.
                    dismissLoadingDialogs()
                    showError(false, errorMessage)
                    if (!isError) {
                        showInviteOrEmailDialog(4, false)
                        restartApp()
                    }
                }
                36 -> {
                    // Code 36 forwards the outcome and the request's height to the
                    // NotificationSettingsDialog tagged "NSD". If that dialog is not open, nothing
                    // happens.
                    val fr = supportFragmentManager.findFragmentByTag("NSD")
                    (fr as? NotificationSettingsDialog)?.applyResult(isError, errorMessage, result.config.height)
                }
                11 -> {
                    // Code 11 shows the error and stops on failure, and logs out on success.
                    dismissLoadingDialogs()
                    if (isError) {
                        showError(false, errorMessage)
                        return true
                    }
                    logout()
                }
                12 -> {
                    if (isError) {
                        // Code 12 notifies onServerResponse only when the server reported an
                        // error.
                        onServerResponse(result.config.placement, result.config.height)
                    }
                }
                13 -> {
                    onErrorDialog(isError, errorMessage, result.config.width)
                }
                18 -> {
                    onDataResponse(isError, errorMessage, result.title)
                }
                19 -> {
                    onErrorDialog(isError, errorMessage, result.config.width)
                }
                20 -> {
                    // Code 20 opens the email dialog on failure. On success it sets the ic flag
                    // under Hawk "l_ic" and in the session.
                    dismissLoadingDialogs()
                    showError(false, errorMessage)
                    if (isError) {
                        showInviteOrEmailDialog(1, true)
                    } else {
                        val manager = getSessionManager()
                        Hawk.put("l_ic", true)
                        manager.session.ic = true
                    }
                }
                24 -> {
                    return false
                }
                25 -> {
                    // Code 25 logs out only on success.
                    if (!isError) {
                        logout()
                    }
                }
                26 -> {
                    val fr = supportFragmentManager.findFragmentByTag(getString(R.string.dialog_user_change_pass))
                    (fr as? ChangePasswordDialog)?.showResult(isError, errorMessage ?: "")
                }
                28 -> {
                    return false
                }
                29 -> {
                    // Code 29 opens the email dialog only on failure, then shows the message
                    // either way.
                    dismissLoadingDialogs()
                    if (isError) {
                        showInviteOrEmailDialog(1, true)
                    }
                    showError(false, errorMessage)
                }
                30 -> {
                    onSessionRefreshed()
                }
                31 -> {
                    // config.interstitial chooses snackbar (true) or toast (false). On success the
                    // new email from placement goes to the session and to Hawk "l_e", the
                    // change-email dialog closes and the email info dialog opens.
                    showError(result.config.interstitial, errorMessage)
                    dismissLoadingDialogs()
                    if (!isError) {
                        val manager = getSessionManager()
                        val email = result.config.placement
                        manager.session.email = email
                        Hawk.put("l_e", email)
                        showInviteOrEmailDialog(2, false)
                        showInviteOrEmailDialog(1, true)
                    }
                }
                else -> {
                    // Any other code just closes loading dialogs and shows the server message.
                    dismissLoadingDialogs()
                    showError(result.config.interstitial, errorMessage)
                }
            }
        } catch (e2: JSONException) {
            // A JSONException raised while dispatching falls back to the connection-failure
            // handling for the same request.
            e2.printStackTrace()
            handleErrorResponse(result)
        }
        return true
    }

    /**
     * Handles requests that failed or returned an unreadable body. Most codes get the
     * connection-error text instead of a server message.
     */
    open fun handleErrorResponse(result: AdSlot) {
        when (result.config.width) {
            1 -> {
                // Code 1 applies the same local like or follow state as the error path above, but
                // shows no message. The unitId "0" case also notifies onServerResponse.
                if (result.config.unitId == "0") {
                    getUserPreferences().updateLike(result.config.format == "0", result.config.placement)
                    onServerResponse(result.config.placement, result.config.height)
                } else {
                    val followed = result.config.format == "0"
                    getUserPreferences().saveAction(1, followed, result.config.placement)
                    val fr = supportFragmentManager.findFragmentByTag("A7")
                    (fr as? PostFragment)?.also { pf ->
                        pf.post.trusted = followed
                        pf.updateLikeIcon()
                        pf.updateLikeCount()
                    }
                }
            }
            // Codes 7, 9 and 22 fail silently.
            7, 9 -> { return }
            19 -> {
                onErrorDialog(true, getString(R.string.error_connection), result.config.width)
            }
            22 -> {
                return
            }
            36 -> {
                // The notification settings dialog is told the request failed, with height 0.
                val fr = supportFragmentManager.findFragmentByTag("NSD")
                (fr as? NotificationSettingsDialog)?.applyResult(true, getString(R.string
                    .error_connection), 0)
            }
            12 -> {
                onServerResponse(result.config.placement, result.config.height)
            }
            13 -> {
                onErrorDialog(true, getString(R.string.error_connection), result.config.width)
            }
            else -> {
                // Covers every remaining code, including 17. No message is shown for rewarded
                // requests or for code 25.
                dismissLoadingDialogs()
                if (!result.config.rewarded && result.config.width != 25) {
                    showError(
                        result.config.interstitial,
                        getString(R.string.error_connection), success = true
                    )
                }
            }
        }
    }

    /**
     * Acts on the server's error_type. 0 counts the event and logs out, 1 opens the captcha page
     * in WebViewerActivity, 2 asks the user to log in, and 3 asks for email confirmation. Any
     * other value is ignored.
     */
    fun handleErrorType(part: Int) {
        when (part) {
            0 -> {
                UsageCounter.incrementSpecialCount(getApplicationContext(), 11)
                logout()
            }
            1 -> {
                val intent = Intent(this, WebViewerActivity::class.java)
                intent.putExtra("u", getString(R.string.captcha_url)
                )
                intent.putExtra("t", getString(R.string.captcha)
                )
                // The "cp" extra is set to true together with the captcha url and title.
                intent.putExtra("cp", true)
                startActivity(intent)
            }
            2 -> AppUtils.promptLogin(this)
            3 -> {
                EmailConfirmDialogs.requireEmailConfirmation(this)
            }
            else -> {
            }
        }
    }

    fun logout() {
        // Clears all local user state in a fixed order: an empty session is saved, the ChatDB
        // database is deleted, preferences A1, A2 and A13 are cleared, and ip and is are reset in
        // Main. The app restarts only after all of this.
        val manager = getSessionManager()
        val context = getApplicationContext()
        manager.saveSession(
            context,
            false, SessionData(0, null, null, null, null, 0, null, 0, 0, null, null, -1, false, false, false, false)
        )
        context.deleteDatabase("ChatDB")
        context.getSharedPreferences("A1",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
        context.getSharedPreferences("A2",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
        context.getSharedPreferences("A13",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
        val editor = context.getSharedPreferences("Main",
            Context.MODE_PRIVATE
        ).edit()
        editor.putBoolean("ip", false)
        editor.putBoolean("is", false)
        editor.apply()
        // The token refresh runs on AsyncTask's executor only when getPlayServicesStatus returns
        // 0.
        if (PlayServicesChecker.getPlayServicesStatus(
                context
            ) == 0
        ) {
            AsyncTask.execute(TokenRefresher.INSTANCE)
        }
        restartApp()
    }

    open fun showDialog(cancelable: Boolean = true, listener: ((Unit) -> Unit)? = null) {
        // The listener is called only when the dialog is cancelled. onLoaded does nothing.
        val l = listener?.let {
            object : LoadingDialog.Listener {
                override fun onLoaded(r: LoadingDialog): Unit {
                }
                override fun onCancelled() {
                    it.invoke(Unit)
                }
            }
        }
        val dialog = LoadingDialog.create(l, cancelable)
        // The tag "DLd" lets dismissLoadingDialogs find the dialog even when loadingDialog no
        // longer refers to it.
        dialog.show(supportFragmentManager, "DLd")
        loadingDialog = dialog
    }

    fun dismissLoadingDialogs() {
        loadingDialog?.let {
            it.dismiss()
            loadingDialog = null
        }
        (supportFragmentManager.findFragmentByTag("DLd") as? LoadingDialog)?.dismiss()
    }

    fun setupToolbar(title: String?, withBack: Boolean) {
        if (withBack) {
            // The layout must contain ivBack when withBack is true, and always tvTitle. A missing
            // view throws here.
            val backBtn: View = findViewById(R.id.ivBack)
            backBtn.setOnClickListener { onBackPressed() }
        }
        val txtTitle = findViewById<View>(R.id.tvTitle) as TextView
        txtTitle.text = title
        txtTitle.typeface = FontUtils.loadFont(
            this.applicationContext, 2
        )
    }

    /**
     * Despite the name, this switches translucent navigation on or off. Below API 21 it does
     * nothing.
     */
    fun setSecureFlag(set: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (set) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }
    }

    fun getRequest(
        type: Int, number: Int = 0, key: String? = null, value: String? = null,
        mode: String? = null, state: String? = null, extra: String? = null,
        useSnackbar: Boolean = false, silent: Boolean = false, handler: ExtendedInfo? = null,
        bare: Boolean = false, transient: Boolean = false
    ): Job {
        // The arguments are packed in the order AdConfig expects, with useSnackbar and silent
        // placed before the strings. The returned Job lets the caller cancel the request, and
        // onDestroy also cancels it.
        val request = AdConfig(type, number, useSnackbar, silent, key, value, mode, state, extra, handler)
        return launch { with(SendRequestTask(this@BaseSimpleActivity, transient, request, bare)) { execute() } }
    }

    fun requestWithMessage(
        msgList: Boolean, channelId: Int, postId: Int, urlState: String?,
        msg: String?, number: String?, userName: String?
    ) {
        // channelId becomes the request type and postId its number. msgList is passed as
        // useSnackbar and bare is true.
        getRequest(
            channelId, postId, urlState, msg, number, null, null,
            msgList, false, null, true
        )
    }

    fun requestWithIds(
        listType: Int, source: Int, postId: Int, urlState: String?,
        msg: String?, number: String?, msgList: Boolean
    ) {
        // Always type 3. A postId or source of 0 is sent as null and any other value as its
        // decimal string, so postId 42 with source 0 sends key "42" and mode null. msgList is
        // passed as silent.
        getRequest(
            3,
            listType,
            if (postId == 0) null else "$postId",
            msg,
            if (source != 0) "$source" else null,
            urlState,
            number,
            false,
            msgList,
            null,
            true
        )
    }

    /**
     * Only four combinations act: (1, true) shows the email info dialog, (2, false) closes the
     * change-email dialog, (4, true) shows the invite-code dialog and (4, false) closes it. A
     * fragment of another type under the same tag throws ClassCastException.
     */
    fun showInviteOrEmailDialog(byte: Byte,email: Boolean) {
        if(byte == 1.toByte()){
            if(email) {
                InfoDialog().show(
                    supportFragmentManager, getString(R.string
                        .dialog_user_email)
                )
            }
        }
        else if(byte == 2.toByte()){
            if(!email) {
                val dialog = supportFragmentManager.findFragmentByTag(getString(R.string
                    .dialog_user_change_email))?: return
                (dialog as ChangeEmailDialog).dismiss()
            }
        }
        else if(byte == 4.toByte()){
            if(email) {
                InviteCodeDialog().show(supportFragmentManager, getString(R.string.dialog_invite_code))
            }
            else{
                val dialog = supportFragmentManager.findFragmentByTag(getString(R.string
                    .dialog_invite_code))?: return
                (dialog as InviteCodeDialog).dismiss()
            }
        }
    }

    /** The invite-code dialog after sign-up was cancelled: it closes and the app restarts signed in. */
    fun onInviteCancelled() {
        showInviteOrEmailDialog(4, false)
        restartApp()
    }

    fun showError(
        translucent: Boolean, message: String?, toast: Boolean = true,
        success: Boolean = false, red: Boolean = false
    ) {
        // In the snackbar path success becomes isError and toast becomes hideOnTouch, and red is
        // not used. In the toast path all three flags go to UiHelper.
        if (translucent) {
            showSnackbar(message, success, toast)
        } else {
            UiHelper.showToast(
                getApplicationContext(),
                message,
                toast, success, red
            )
        }
    }

    fun showSnackbar(message: String?, isError: Boolean = false, hideOnTouch: Boolean = true,
        actionName: String? = null, listener: View.OnClickListener? = null
    ) {
        // The snackbar is anchored to the R.id.content view of the current layout.
        createSnackbar(message, isError, hideOnTouch, actionName, findViewById<View>(R.id.content), listener).show()
    }

    fun showSnackbar(messageId: Int, isError: Boolean = false, hideOnTouch: Boolean = true) {
        showSnackbar(getString(messageId), isError, hideOnTouch)
    }

    // Short forms of showSnackbar used by the screens and runnables.
    fun showMessage(messageId: Int, isError: Boolean = false) {
        showSnackbar(messageId, isError)
    }

    fun showMessage(message: String?, isError: Boolean = false) {
        showSnackbar(message, isError)
    }

    fun setupWindowTransitions(id: Int? = null, clip : Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.requestFeature must run before the content view is set, so callers invoke
            // this early in setup.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            val fade: Transition = Fade()
            fade.duration = 300
            window.enterTransition = fade
            // With clip the shared-element enter is username_transition, otherwise
            // profile_transtion; the shared-element exit is null_transition in both cases. A
            // non-null id then overrides the enter transition.
            if(clip){
                window.sharedElementEnterTransition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.username_transition)
                window.sharedElementExitTransition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.null_transition)
            }
            else {
                window.sharedElementExitTransition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.null_transition)
                window.sharedElementEnterTransition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.profile_transtion)
            }
            if(id!=null) {
                window.sharedElementEnterTransition = TransitionInflater.from(this).inflateTransition(id)
            }
            window.exitTransition = fade
        }
    }

    // Starts the postponed enter transition right before the view is first drawn.
    @TargetApi(21)
    fun scheduleStartPostponedTransition(view: View) {
        // The listener removes itself so the transition starts only once. Returning true lets that
        // first frame draw. This only matters after postponeEnterTransition was called.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                startPostponedEnterTransition()
                return true
            }
        })
    }

    open fun createSnackbar(message: String?, isError: Boolean = false, hideOnTouch: Boolean = true,
        actionName: String? = null, v: View, listener: View.OnClickListener?
    ): Snackbar {
        // hideOnTouch true gives LENGTH_SHORT and false gives LENGTH_LONG. With an action, the
        // built-in text stays empty and the message is drawn in a custom row instead.
        val snackbar = Snackbar.make(
            v,
            (if (actionName == null) message ?: "" else ""), if (hideOnTouch) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG
        )
        val view = snackbar.view as Snackbar.SnackbarLayout
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // Rounded corners of 5 scaled units, filled with one fixed colour for errors and another
        // otherwise.
        shape.cornerRadius = 5 * ScreenUtils.scale
        shape.setColor(if (isError) -1754827 else -12434878)
        view.background = shape
        // An actionName needs a non-null listener, since the click handler calls listener with !!.
        if (actionName != null) {
            val cw = ContextThemeWrapper(this, R.style.BottomNavigationStyle)
            val linearLayout = LinearLayout(cw)
            val font = FontUtils.loadFont(cw, 0)
            linearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            //message text
            val textMessage = TextView(cw)
            val paramsMessage = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textMessage.text = message
            textMessage.layoutParams = paramsMessage
            textMessage.textSize = 13f
            textMessage.typeface = font
            textMessage.setTextColor(ContextCompat.getColor(cw, R.color.white_dark))
            //action text
            val myActionText = TextView(cw, null, androidx.appcompat.R.attr.borderlessButtonStyle)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            myActionText.layoutParams = params
            myActionText.typeface = font
            myActionText.setTextColor(ContextCompat.getColor(cw, R.color.white))
            linearLayout.addView(myActionText)
            linearLayout.addView(textMessage)
            // The action view was added first, so child 0 is the action button that gets the click
            // handler and label.
            val tv = linearLayout.getChildAt(0) as TextView
            tv.setOnClickListener {
                snackbar.dismiss()
                listener!!.onClick(it)
            }
            tv.text = actionName
            view.addView(linearLayout)
        } else {
            val baseTv: TextView =
                view.findViewById(R.id.snackbar_text)
            baseTv.setTextColor(Color.WHITE)
        }
        return snackbar
    }

    fun startGetRequest(
        type: Int, params: Bounds, tag: String, minDelay: Long, priority: Boolean,
        source: DataSource
    ): Job {
        return launch {
            // Returns without calling source.load when source.isAvailable() is true.
            if (source.isAvailable()) return@launch
            val checkTimeout = ServerClock.INSTANCE.getRetryDelay(priority)
            // throttle before sending the request
            if (checkTimeout > 0L || minDelay > 0L) {
                delay(
                    if (checkTimeout == 0L) {
                        if (ServerClock.INSTANCE.enabled) minDelay else (if (type == 0) checkTimeout else checkTimeout / 3)
                    } else {
                        if (type == 0) checkTimeout else checkTimeout / 3
                    }
                )
            }
            var showWarning = false
            // The blocking fetch runs on the IO dispatcher. Types 0 and 1 use endpoint index 1,
            // type 2 index 15 and type 3 index 13; any other type yields no text.
            val response = async(Dispatchers.IO) {
                var result: Any? = null
                val text: String? = when (type) {
                    0 -> {
                        val body = source.getBuilder()
                        val nowTime = Calendar.getInstance().timeInMillis
                        val s = RequestCallback(params).fetchSync(TextHelper.getStringByIndex(1), tag, body)
                        val time = Calendar.getInstance().timeInMillis - nowTime
                        // Only type 0 is timed. Under 1500 ms enables ServerClock; anything slower
                        // disables it and, the first time syncNeeded is unset, sets it.
                        val fast = time < 1500
                        ServerClock.INSTANCE.enabled = fast
                        if (!fast && !ServerClock.INSTANCE.syncNeeded) {
                            ServerClock.INSTANCE.syncNeeded = true
                            // a slow first request over a VPN shows a one-time warning
                            var vpn = false
                            // The VPN check runs only for that first slow reply and only beyond
                            // 6000 ms. A 7000 ms reply over a VPN raises the warning, while a 3000
                            // ms reply just sets syncNeeded.
                            if (time > 6000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                val manager = getApplicationContext()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                for (network in manager.allNetworks) {
                                    if (manager.getNetworkCapabilities(network)
                                            ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                                        vpn = true
                                        break
                                    }
                                }
                            }
                            showWarning = vpn
                        }
                        s
                    }
                    1 -> {
                        val body = source.getBuilder()
                        RequestCallback(params).fetchSync(TextHelper.getStringByIndex(1), tag, body)
                    }
                    2 -> {
                        val body = source.getBuilder()
                        RequestCallback(params).fetchSync(TextHelper.getStringByIndex(15), tag, body)
                    }
                    3 -> {
                        val body = source.getBuilder()
                        RequestCallback(params).fetchSync(TextHelper.getStringByIndex(13), tag, body)
                    }
                    else -> null
                }
                // A reply refreshes the server timestamp and is turned into data by source.lookup.
                // No reply leaves the data null.
                if (text != null) {
                    ServerClock.INSTANCE.recordTimestamp()
                    result = source.lookup(text)
                }
                result
            }
            var success = true
            // Either failure cancels calls tagged with tag and yields null data. A cancellation
            // always reports failure, while any other error reports the value of created.
            val data: Any? = try {
                response.await()
            } catch (e: CancellationException) {
                App.instance.cancelCallsByTag(tag)
                success = false
                null
            } catch (e: Throwable) {
                success = created
                App.instance.cancelCallsByTag(tag)
                null
            }
            // The source receives the outcome on the main thread, before any warning dialog is
            // shown.
            source.load(success, data)
            if (showWarning) {
                AlertDialogHelper().showDialog(
                    this@BaseSimpleActivity,
                    getString(R.string.fyi), getString(R.string.cheezpn_warning),
                    getString(R.string.understood), null, null, null
                )
            }
        }
    }

}
