/*
 * Runs the sign-up screen, which offers an email form or Google sign-in and sends the collected
 * details to the server through the inherited getRequest. The email path checks all four fields
 * locally, puts the submit button into a progress state and calls registerAccount. The Google path
 * first signs out any cached account and shows GoogleSignInDialog. After a server reply that
 * handleJsonResponse consumes, it launches the Google sign-in intent, and that result also ends in
 * registerAccount. onNotice takes the registration reply and either maps an error to a field or
 * saves the session, setting two flags that onDestroy reports to analytics.
 */
package com.talribex.instaclip.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.crashlytics.android.answers.Answers
import analytics.answers.session.SignUpEvent
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.glide.ScreenUtils
import app.glide.ViewIds
import app.download.parcel.AdSlot
import app.download.parcel.ExtendedInfo
import app.download.parcel.SessionData
import app.coroutine.BaseSimpleActivity
import app.coroutine.RegisterEditorActionListener
import app.ui.dialog.GoogleSignInDialog
import app.util.ButtonStyler
import app.util.DeviceUtils
import app.util.LayoutUtil
import app.data.ads.FontUtils
import app.data.ads.PlayServicesChecker
import app.data.ads.UiHelper
import app.data.ads.UsageCounter
import app.util.AppUtils
import com.github.razir.progressbutton.DrawableParams
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showDrawable
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnConnectionFailedListener because onCreate auto-manages the Google client with this
 * activity as both the lifecycle owner and the failure listener.
 */
class RegisterActivity : BaseSimpleActivity(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built only when Play services report SUCCESS, so any code that touches it must be on that
     * path; submitOrGoogleSignIn guards with googleAvailable before using it.
     */
    private lateinit var googleApiClient: GoogleApiClient
    /**
     * Set in onCreate from the Play services status; false makes a Google tap show the update
     * dialog instead of using the client.
     */
    private var googleAvailable: Boolean = true
    /**
     * Set from adSlot.config.placement in handleJsonResponse and passed as the username once
     * Google returns an id token; saved in the bundle under "gu" so it survives recreation while
     * the Google screen is open.
     */
    private var pendingGoogleToken: String? = null

    /**
     * Both flags are written only by a successful reply in onNotice and are read once, in
     * onDestroy, for the analytics event.
     */
    private var signUpSucceeded = false
    private var signedUpWithGmail = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without user data the app restarts and onCreate returns before setContentView, so none
        // of the view lookups below ever run.
        if (!App.instance.userDataSet) {
            restartApp()
            return
        }

        setContentView(R.layout.activity_login)

        val statusBarColor: Int = if (App.instance.darkTheme) R.color.grey_900
        else R.color.white
        // The status bar colour is set only on API 23 and later: grey_900 in the dark theme, white
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.statusBarColor = ContextCompat.getColor(this, statusBarColor)

        ButtonStyler.applyPrimaryStyle(findViewById(ViewIds.btnLoginEmailSignIn))
        ButtonStyler.applyDangerStyle(findViewById(ViewIds.btnLoginSignInGoogle), false)

        setupToolbar(getString(R.string.sign_up), true)

        // The form starts collapsed, so only the buttons and links show until the first tap on the
        // email button.
        setEmailFormVisible(false)

        // go to Login
        val tvOther: TextView = findViewById(ViewIds.tvLoginOther)
        tvOther.setOnClickListener { goToLogin() }

        // email sign in
        val btnEmailSignIn: MaterialButton = findViewById(ViewIds.btnLoginEmailSignIn)
        // The username field's visibility stands for the state of the whole form: the first tap
        // reveals the four fields, and any later tap submits them with type 1.
        btnEmailSignIn.setOnClickListener {
            if (findViewById<TextInputLayout>(ViewIds.tilLoginUsername).getVisibility() == View.VISIBLE) {
                submitOrGoogleSignIn(1)
            } else {
                setEmailFormVisible(true)
            }
        }

        // terms of service
        findViewById<View>(ViewIds.tvLoginRules).setOnClickListener { openTerms() }

        // google sign in
        findViewById<View>(ViewIds.btnLoginSignInGoogle).setOnClickListener { onGoogleSignInClick() }
        (findViewById<View>(ViewIds.btnLoginSignInGoogle) as Button).setText(R.string.sign_in_google)
        // Any status other than SUCCESS leaves googleApiClient uninitialized for the whole life of
        // this activity.
        googleAvailable = PlayServicesChecker.getPlayServicesStatus(this) == ConnectionResult.SUCCESS
        if (googleAvailable) {
            val webClientId = resources.getString(R.string.default_web_client_id)
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .requestEmail()
                .build()
            // enableAutoManage ties connecting and disconnecting to this activity's lifecycle, so
            // isConnected in submitOrGoogleSignIn reflects that managed connection.
            googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        }

        // other
        findViewById<View>(ViewIds.tvLoginForgot).visibility = View.GONE
        val etUsername: TextInputEditText = findViewById(ViewIds.etLoginUsername)
        etUsername.setOnEditorActionListener(RegisterEditorActionListener(this))
        tvOther.setText(R.string.register_already_have_account)
        findViewById<View>(ViewIds.tvLoginRules).visibility = View.VISIBLE
        // Setting the typeface to null returns each of the four inputs to the widget's default
        // typeface.
        findViewById<TextInputEditText>(ViewIds.etLoginUsername).typeface = null
        findViewById<TextInputEditText>(ViewIds.etLoginEmail).typeface = null
        findViewById<TextInputEditText>(ViewIds.etLoginPass).typeface = null
        findViewById<TextInputEditText>(ViewIds.etLoginPassRe).typeface = null
        LayoutUtil.applyTypefaceToHint(findViewById(ViewIds.tilLoginPass))
        LayoutUtil.applyTypefaceToHint(findViewById(ViewIds.tilLoginPassRe))
        // The keyboard stays hidden on entry; showFieldError switches it to always visible when it
        // focuses a field the server rejected.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Both password fields mask their text with the platform password transformation.
        findViewById<TextInputEditText>(ViewIds.etLoginPass).transformationMethod = PasswordTransformationMethod.getInstance()
        findViewById<TextInputEditText>(ViewIds.etLoginPassRe).transformationMethod = PasswordTransformationMethod.getInstance()
        // Registers the submit button with the progress-button library; the later showDrawable and
        // hideProgress calls on this button depend on this binding.
        bindProgressButton(findViewById<MaterialButton>(ViewIds.btnLoginEmailSignIn))

        // Restores the value written by onSaveInstanceState; on first creation savedInstanceState
        // is null and the field keeps its null default.
        if (savedInstanceState != null && savedInstanceState.containsKey("gu")) {
            pendingGoogleToken = savedInstanceState.getString("gu")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // One event is logged per destroy. The method is "Gmail" only when the server's ig flag
        // was true, and success stays false if no successful reply arrived, for example when the
        // user backs out or onCreate restarts the app.
        val answers = Answers.getInstance()
        answers.logSignUp(
            SignUpEvent()
                .putMethod(if (signedUpWithGmail) "Gmail" else "Email")
                .putSuccess(signUpSucceeded)
        )
    }

    private fun setEmailFormVisible(visible: Boolean) {
        if (visible) {
            val root = findViewById<ConstraintLayout>(ViewIds.fContainer).parent as ViewGroup
            // Starts a transition on the container's parent so the ConstraintSet applied below
            // animates the fields in rather than making them jump.
            TransitionManager.beginDelayedTransition(root, null)
            val set = ConstraintSet()
            set.clone(findViewById<ConstraintLayout>(ViewIds.fContainer))
            set.setVisibility(findViewById<TextInputLayout>(ViewIds.tilLoginUsername).id, ConstraintSet.VISIBLE)
            set.setVisibility(findViewById<TextInputLayout>(ViewIds.tilLoginEmail).id, ConstraintSet.VISIBLE)
            set.setVisibility(findViewById<TextInputLayout>(ViewIds.tilLoginPass).id, ConstraintSet.VISIBLE)
            set.setVisibility(findViewById<TextInputLayout>(ViewIds.tilLoginPassRe).id, ConstraintSet.VISIBLE)
            set.applyTo(findViewById<ConstraintLayout>(ViewIds.fContainer))
            (findViewById<View>(ViewIds.btnLoginEmailSignIn) as Button).setText(R.string.register_continue)
        } else {
            // Hiding sets GONE directly with no transition; it is called only from onCreate,
            // before the screen is drawn.
            findViewById<TextInputLayout>(ViewIds.tilLoginUsername).visibility = View.GONE
            findViewById<TextInputLayout>(ViewIds.tilLoginEmail).visibility = View.GONE
            findViewById<TextInputLayout>(ViewIds.tilLoginPass).visibility = View.GONE
            findViewById<TextInputLayout>(ViewIds.tilLoginPassRe).visibility = View.GONE
            (findViewById<View>(ViewIds.btnLoginEmailSignIn) as Button).setText(R.string.sign_up_email)
        }
    }

    private fun onGoogleSignInClick() {
        submitOrGoogleSignIn(2)
    }

    /**
     * Type 2 starts the Google flow, and any other value checks and submits the email form. Each
     * field is checked on its own, so one tap marks every bad field; cancel stays false only if
     * all four pass.
     */
    fun submitOrGoogleSignIn(type: Byte) {
        if (type.toInt() == 2) {
            if (googleAvailable) {
                if (googleApiClient.isConnected) {
                    // Signing out the cached Google account first makes the later sign-in intent
                    // ask for an account again; StatusResultCallback ignores the sign-out result.
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(StatusResultCallback)
                    GoogleSignInDialog().show(supportFragmentManager, getString(R.string.dialog_google_sign_in))
                } else {
                    // While the auto-managed client is still connecting, or after a connection
                    // failure, the user only gets this toast.
                    UiHelper.showToast(this, getString(R.string.not_connected))
                }
            } else {
                // Re-reads the status so the update dialog matches the current Play services
                // state, not the one seen in onCreate.
                val st = PlayServicesChecker.getPlayServicesStatus(this)
                PlayServicesChecker.showUpdateDialog(this, st, false)
            }
        } else {
            val un = findViewById<TextInputEditText>(ViewIds.etLoginUsername).text.toString()
            val et = findViewById<TextInputEditText>(ViewIds.etLoginEmail).text.toString()
            val pa = findViewById<TextInputEditText>(ViewIds.etLoginPass).text.toString()
            val re = findViewById<TextInputEditText>(ViewIds.etLoginPassRe).text.toString()
            var cancel = false
            // Usernames may contain only ASCII letters, digits, dot and underscore, and the whole
            // string must match.
            val pattern = Pattern.compile("^[a-zA-Z0-9._]+$")

            // The username checks run in this order and stop at the first failure, so that field
            // shows only one message.
            if (TextUtils.isEmpty(un)) {
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).error = getString(R.string.error_field_required)
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginUsername), Typeface.NORMAL)
                cancel = true
            } else if (Pattern.compile("9[0-9]{9}").matcher(un).find()) {
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).error = getString(R.string.error_invalid_username_phone)
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginUsername), Typeface.NORMAL)
                cancel = true
            } else if (!pattern.matcher(un)
                    .matches()
            ) {
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).error = getString(R.string.error_invalid_email)
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginUsername), Typeface.NORMAL)
                cancel = true
            } else if (un.length <= 3) {
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).error = getString(R.string.error_field_un_least_char)
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginUsername), Typeface.NORMAL)
                cancel = true
            } else if (Pattern.compile("^[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+$")
                    .matcher(un)
                    .matches()
            ) {
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).error = getString(R.string.error_field_unacceptable)
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginUsername), Typeface.NORMAL)
                cancel = true
            } else {
                findViewById<TextInputLayout>(ViewIds.tilLoginUsername).error = null
            }
            if (TextUtils.isEmpty(re)) {
                findViewById<TextInputLayout>(ViewIds.tilLoginPassRe).error = getString(R.string.error_field_required)
                findViewById<TextInputLayout>(ViewIds.tilLoginPassRe).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginPassRe), Typeface.NORMAL)
                cancel = true
            } else if (re != pa) {
                findViewById<TextInputLayout>(ViewIds.tilLoginPassRe).error = getString(R.string.error_field_pass_match)
                findViewById<TextInputLayout>(ViewIds.tilLoginPassRe).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginPassRe), Typeface.NORMAL)
                cancel = true
            } else {
                findViewById<TextInputLayout>(ViewIds.tilLoginPassRe).isErrorEnabled = false
            }
            if (TextUtils.isEmpty(et)) {
                findViewById<TextInputLayout>(ViewIds.tilLoginEmail).error = getString(R.string.error_field_required)
                findViewById<TextInputLayout>(ViewIds.tilLoginEmail).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginEmail), Typeface.NORMAL)
                cancel = true
            } else if (!AppUtils.isValidEmail(et)) {
                findViewById<TextInputLayout>(ViewIds.tilLoginEmail).error = getString(R.string.error_field_email_valid)
                findViewById<TextInputLayout>(ViewIds.tilLoginEmail).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginEmail), Typeface.NORMAL)
                cancel = true
            } else if (et.contains("www.")) {
                findViewById<TextInputLayout>(ViewIds.tilLoginEmail).error = getString(R.string.error_field_email_www)
                findViewById<TextInputLayout>(ViewIds.tilLoginEmail).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginEmail), Typeface.NORMAL)
                cancel = true
            } else {
                findViewById<TextInputLayout>(ViewIds.tilLoginEmail).isErrorEnabled = false
            }
            if (TextUtils.isEmpty(pa)) {
                findViewById<TextInputLayout>(ViewIds.tilLoginPass).error = getString(R.string.error_field_required)
                findViewById<TextInputLayout>(ViewIds.tilLoginPass).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginPass), Typeface.NORMAL)
                cancel = true
            } else if (!AppUtils.isValidPassword(pa)) {
                findViewById<TextInputLayout>(ViewIds.tilLoginPass).error = getString(R.string.error_field_least_char)
                findViewById<TextInputLayout>(ViewIds.tilLoginPass).isErrorEnabled = true
                FontUtils.applyFontToGroup(findViewById(ViewIds.tilLoginPass), Typeface.NORMAL)
                cancel = true
            } else {
                findViewById<TextInputLayout>(ViewIds.tilLoginPass).isErrorEnabled = false
            }
            if (!cancel) {
                // Disabling the button blocks a second submission; it is turned back on only by an
                // error reply in onNotice.
                findViewById<MaterialButton>(ViewIds.btnLoginEmailSignIn).isEnabled = false
                // On Lollipop and later, the button shows an animated check sized 22dp square with
                // an 8dp gap before the in-progress text; older versions show the dialog instead.
                val successDrawable: Drawable? = if (UiHelper.isLollipopOrLater())
                    ContextCompat.getDrawable(this, R.drawable.animated_check)
                else null
                if (successDrawable != null) {
                    successDrawable.setBounds(0, 0, ScreenUtils.dpToPx(22), ScreenUtils.dpToPx(22))
                    val options: DrawableParams.() -> Unit = {
                        buttonText = getString(R.string.in_progress)
                        textMarginPx = ScreenUtils.dpToPx(8)
                    }
                    findViewById<MaterialButton>(ViewIds.btnLoginEmailSignIn).showDrawable(successDrawable, options)
                } else {
                    showDialog(false)
                }
                // A null token marks the email path; since the password is non-null here,
                // registerAccount adds no dialog of its own.
                registerAccount(un, et, pa, null)
            }
        }
    }

    /**
     * Maps server error_type 2 to the username field and 3 to the email field, sets the message
     * there and forces the keyboard visible if focus moved. Returns false for any other type, so
     * onNotice falls back to a toast.
     */
    private fun showFieldError(errorType: Int, errorMsg: String): Boolean {
        if (errorType == 2) {
            findViewById<TextInputLayout>(ViewIds.tilLoginUsername).error = errorMsg
            if (findViewById<TextInputEditText>(ViewIds.etLoginUsername).requestFocus())
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            return true
        } else if (errorType == 3) {
            findViewById<TextInputLayout>(ViewIds.tilLoginEmail).error = errorMsg
            if (findViewById<TextInputEditText>(ViewIds.etLoginEmail).requestFocus())
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            return true
        }
        return false
    }

    /**
     * Used by both paths. Email sends username, email and password with a null token; Google sends
     * pendingGoogleToken as the username with only the id token.
     */
    private fun registerAccount(username: String?, email: String?, password: String?, token: String?) {
        // A null password means the Google path, where the button has no progress state, so a
        // dialog shows progress instead.
        if (password == null) {
            showDialog(false)
        }

        // Extended info is sent only when an Android id is available and carries it in author;
        // otherwise null is passed.
        var extendedInfo: ExtendedInfo? = null
        val androidId = DeviceUtils.androidId(contentResolver)
        if (androidId != null) {
            extendedInfo = ExtendedInfo()
            extendedInfo.author = androidId
        }
        // The string argument is the int stored under "AB" in the private "A12" preferences,
        // default 0, turned into text: for example "0" when nothing has been stored.
        getRequest(17, 0, username, email, password,
            (applicationContext.getSharedPreferences("A12", Context.MODE_PRIVATE).getInt("AB", 0)).toString() + "",
            token, false, false, extendedInfo,
            false
        )
    }

    /**
     * Consumes, and returns true for, only replies whose slot config width is 8; all others go to
     * the base class. On success it closes GoogleSignInDialog by its tag, stores the placement and
     * launches Google sign-in with request code 1, which onActivityResult matches.
     */
    override fun handleJsonResponse(adSlot: AdSlot, res: JSONObject, hasError: Boolean, errorString: String?): Boolean {
        val handled: Boolean
        if (adSlot.config.width == 8) {
            handled = true
            dismissLoadingDialogs()
            // A failed reply shows the server's error string and leaves the Google sign-in intent
            // unlaunched.
            if (hasError) {
                showError(false, errorString)
            } else {
                val fragment: Fragment? =
                    supportFragmentManager.findFragmentByTag(getString(R.string.dialog_google_sign_in))
                (fragment as GoogleSignInDialog?)?.dismiss()
                pendingGoogleToken = adSlot.config.placement
                startActivityForResult(
                    Auth.GoogleSignInApi.getSignInIntent(googleApiClient),
                    1
                )
            }
        } else {
            handled = super.handleJsonResponse(adSlot, res, hasError, errorString)
        }
        return handled
    }

    override fun onNotice(res: String) {
        // Dismisses loading dialogs first, so neither a progress dialog nor the error toast is
        // left behind one another.
        dismissLoadingDialogs()
        try {
            val json = JSONObject(res)
            if (json.has("error_type")) {
                // An error reply restores the button text and re-enables it so the user can
                // correct the form and retry.
                findViewById<MaterialButton>(ViewIds.btnLoginEmailSignIn).hideProgress(R.string.register_continue)
                findViewById<MaterialButton>(ViewIds.btnLoginEmailSignIn).isEnabled = true
                val errorType = json.getInt("error_type")
                val errorMsg = json.getString("error_msg")
                if (!showFieldError(errorType, errorMsg)) {
                    UiHelper.showToast(applicationContext, errorMsg, false, true)
                }
            } else {
                val username = json.getString("un")
                val token = json.getString("at")
                val email = json.getString("e")
                val confirmed = json.getBoolean("cf")
                val gmailToken = json.getBoolean("ig")
                val id = json.getInt("id")
                // Because of short-circuiting, "ent" is read only when cf is false, so a confirmed
                // reply may omit it. If cf is false and "ent" is missing, getBoolean throws and
                // the catch drops the whole reply: no dialog is shown and the flags stay unset.
                val success = confirmed || json.getBoolean("ent")
                // The session is saved only when cf or ent is true; otherwise nothing is stored,
                // though the dialog below still shows.
                if (success) {
                    val sessionData = SessionData(
                        id, null, null, null, username, id, token, 0, 0, email, null, -1, confirmed,
                        false, gmailToken, false
                    )
                    getSessionManager().saveSession(applicationContext, true, sessionData)
                }

                // Shown after every well-formed success reply, whether or not a session was saved.
                showInviteOrEmailDialog(4, true)

                signUpSucceeded = true
                signedUpWithGmail = gmailToken
                UsageCounter.incrementSpecialCount(applicationContext, 0)
            }
        } catch (e: JSONException) {
            // a malformed response is ignored
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Connection failures reported by the auto-managed client show a generic error;
        // isConnected stays false, so later Google taps get the not_connected toast.
        showError(false, getString(R.string.error))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the Google sign-in launched from handleJsonResponse.
        if (requestCode == 1) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result.status.isSuccess) {
                val acct: GoogleSignInAccount? = result.signInAccount
                // A successful result with no account does nothing; the user sees no error and no
                // request is sent.
                if (acct != null) {
                    registerAccount(pendingGoogleToken, null, null, acct.idToken)
                }
            } else {
                // A cancelled or failed Google sign-in ends in the generic error.
                showError(false, getString(R.string.error))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written even when null, in which case onCreate restores null.
        outState.putString("gu", pendingGoogleToken)
    }

    private fun goToLogin() {
        // finish() removes this screen, so pressing back on the login screen does not return here.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()

    }

    private fun openTerms() {
        // WebViewerActivity receives the terms address under "u" and its title under "t".
        val intent = Intent(this, WebViewerActivity::class.java)
        intent.putExtra("u", getString(R.string.tos_url))
        intent.putExtra("t", getString(R.string.tos))
        startActivity(intent)
    }
}
