/*
 * Runs the sign-in screen, with email/password login and Google sign-in, plus a second mode used
 * when the launching intent carries the "laigc" extra. In that mode the main layout is hidden, a
 * confirmation dialog is shown, and the Google account's email is sent as request 39. Button
 * clicks lead to startLoginRequest or startGoogleSignIn, and the Google result comes back through
 * onActivityResult. Server replies arrive in onDataResponse (login) or in handleJsonResponse and
 * handleErrorResponse (request 39). fromExternalLogin is set once in onCreate, and every later
 * callback reads it to decide whether to finish or log analytics.
 */
package com.talribex.instaclip.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.crashlytics.android.answers.Answers
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.orhanobut.hawk.Hawk

import app.ui.dialog.OptionsDialog
import app.coroutine.BaseSimpleActivity
import app.coroutine.DialogActionHandler
import app.coroutine.LoginExitHandler
import app.util.ButtonStyler
import app.util.DeviceUtils
import app.util.LayoutUtil
import app.data.ads.UiHelper
import app.data.ads.UsageCounter
import app.data.ads.PlayServicesChecker
import app.download.parcel.SessionData
import app.download.parcel.ExtendedInfo
import app.download.parcel.AdSlot
import analytics.answers.session.LoginEvent

import kotlinx.android.synthetic.main.activity_login.*

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import app.util.AppUtils

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : BaseSimpleActivity(), GoogleApiClient.OnConnectionFailedListener {

  /**
   * Assigned only in setupLoginViews when Play services are available. startGoogleSignIn reads it
   * only under that same condition, so it is never read uninitialized.
   */
  private lateinit var signInClient: GoogleSignInClient
  private var playServicesAvailable: Boolean = false
  /**
   * Set only after a session is saved in onDataResponse; onDestroy reports it to analytics.
   */
  private var loginSucceeded = false
  private var fromExternalLogin = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without user data the app restarts before any layout is inflated, and the return keeps the
    // view code below from running.
    if (!App.instance.userDataSet) {
      restartApp()
      return
    }

    setContentView(R.layout.activity_login)

    val statusBarcolor = if (App.instance.darkTheme) R.color.grey_900 else R.color.white
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      window?.statusBarColor = ContextCompat.getColor(this, statusBarcolor)

    val i = intent
    // A null intent counts as the normal login mode.
    fromExternalLogin = (i != null && i.hasExtra("laigc"))

    if (fromExternalLogin) {
      ll_main.visibility = View.GONE

      setupLoginViews()

      // Ask the user before confirming the email
      LayoutUtil.onceOnGlobalLayout(content) {
        OptionsDialog(this, getString(R.string.notice), getString(R.string.email_confirmation_may_change_email), arrayOf(getString(R.string.continue_to), getString(R.string.cancel)), LoginExitHandler(this)).show()
      }
    } else {
      ButtonStyler.makeRoundedMaterialButton(btnLoginEmailSignIn)
      ButtonStyler.styleMaterialButton(btnLoginSignInGoogle, false)

      setupToolbar(getString(R.string.toolbar_login), true)

      setupLoginViews()

      // setupLoginViews hides these two fields; this link reveals them with an animated
      // transition.
      tvLoginOther.setOnClickListener {
        TransitionManager.beginDelayedTransition(window.decorView as ViewGroup, null)
        tilLoginUsername.visibility = View.VISIBLE
        tilLoginPassRe.visibility = View.VISIBLE
      }
      tvLoginForgot.setOnClickListener {
        // The email is read when the link is clicked, so the dialog uses whatever is currently
        // typed.
        OptionsDialog(this, getString(R.string.email_title_forget), getString(R.string.forget_password), arrayOf(getString(R.string.send), getString(R.string.cancel)), DialogActionHandler.forgetPassword(this, etLoginEmail.text.toString())).show()
      }
      btnLoginSignInGoogle.setOnClickListener {
        startGoogleSignIn()
      }
      btnLoginEmailSignIn.setOnClickListener {
        // The first tap only reveals the email form; the second tap sends a login with request
        // code 18.
        if (tilLoginEmail.visibility == View.GONE) {
          setEmailFormVisible(true)
        } else {
          startLoginRequest(18, etLoginEmail.text.toString(), etLoginPass.text.toString(), null)
        }
      }

    }

    // Runs in both modes, so the form always starts collapsed with the sign_in_email label.
    setEmailFormVisible(false)

    bindProgressButton(btnLoginEmailSignIn)

    // Applied last, after setupLoginViews has reset the field's typeface.
    etLoginPass.transformationMethod = PasswordTransformationMethod.getInstance()
  }

  override fun onDestroy() {
    super.onDestroy()

    // Analytics are logged only in the normal mode; success is false unless onDataResponse saved a
    // session.
    if (!fromExternalLogin) {
      // Log the login event
      val answers = Answers.getInstance()
      val customEvent = LoginEvent()
      customEvent.putMethod("Email")
      customEvent.putSuccess(loginSucceeded)

      answers.logLogin(customEvent)
    }

    App.instance.cancelCallsByTag("post")
  }

  /**
   * In the external mode the screen has no other UI, so it closes after the error.
   */
  override fun onConnectionFailed(connectionResult: ConnectionResult) {
    UiHelper.show(this, getString(R.string.error), false, true)

    if (fromExternalLogin)
      finish()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (requestCode == RC_SIGN_IN) {
      // The Task returned from this call is always completed, no need to attach
      // a listener.
      // Every failure is wrapped in a failed task, so the single getResult() call below either
      // returns the account or throws.
      val signInTask: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)

      try {
        val account = signInTask.getResult(ApiException::class.java)

        // A null account falls through to the same error path as an ApiException.
        if (account != null) {
          val email = account.email

          // The email goes out as the key of request 39, and the reply is handled in the 39 branch
          // of handleJsonResponse.
          if (fromExternalLogin) {
            showDialog()
            getRequest(39, key = email, bare = true)
            return
          }

          // The Google email fills the amazonId slot while email and password stay null; the null
          // password makes startLoginRequest show the loading dialog.
          startLoginRequest(18, null, null, email)
          return
        }

      } catch (exception: ApiException) {
      }

      showError(false, getString(R.string.error))

      if (fromExternalLogin)
        finish()
    }
  }

  fun setupLoginViews() {
    // A status of 0 is treated as available; every other value leaves signInClient unset.
    playServicesAvailable = PlayServicesChecker.getPlayServicesStatus(this) == 0

    if (playServicesAvailable) {
      // Sign-in options based on the default ones, requesting an ID token for the web client
      val clientId = resources.getString(R.string.default_web_client_id)
      val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(clientId)
        .requestEmail()
        .build()

      signInClient = GoogleSignIn.getClient(this, gso)
    }

    tilLoginUsername.visibility = View.GONE
    tilLoginPassRe.visibility = View.GONE
    etLoginEmail.typeface = null
    etLoginPass.typeface = null

    LayoutUtil.setupTextInputLayout(tilLoginPass)

    tvLoginOther.text = getString(R.string.login_already_have_account)

    // Keeps the keyboard hidden when the window opens.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
  }

  fun startGoogleSignIn() {
    if (playServicesAvailable) {
      val client = signInClient

      // The client picks the sign-in implementation (Play services or its fallback) itself.
      val signInIntent: Intent = client.signInIntent

      startActivityForResult(signInIntent, RC_SIGN_IN)
    } else {
      // The status is queried again so the update dialog reflects the current state of Play
      // services.
      val status = PlayServicesChecker.getPlayServicesStatus(this)

      PlayServicesChecker.showUpdateDialog(this, status, false)
    }
  }

  fun setEmailFormVisible(state: Boolean) {
    if (state) {
      // The transition runs on the container's parent so the change inside fContainer is animated.
      val nativeAdContainer = fContainer.parent as ViewGroup
      TransitionManager.beginDelayedTransition(nativeAdContainer, null)

      val constraintSet = ConstraintSet()
      constraintSet.clone(fContainer)

      // 0 is View.VISIBLE; the change goes through the ConstraintSet so the constraints are
      // reapplied together.
      constraintSet.setVisibility(tilLoginEmail.id, 0)
      constraintSet.setVisibility(tilLoginPass.id, 0)

      constraintSet.applyTo(fContainer)

      btnLoginEmailSignIn.setText(R.string.continue_to)
    } else {
      // Hiding sets the views directly, with no transition.
      tilLoginEmail.visibility = View.GONE
      tilLoginPass.visibility = View.GONE

      btnLoginEmailSignIn.setText(R.string.sign_in_email)
    }
  }

  /**
   * The email button always passes a non-null string, even an empty one, so only the Google path
   * shows the dialog here.
   */
  fun startLoginRequest(requestCode: Int, email: String?, password: String?, amazonId: String?) {
    if (password == null)
      showDialog(false)

    // Stays null when no device id is returned; otherwise the id is wrapped as the author field.
    val extendedInfo: ExtendedInfo? = DeviceUtils.getDeviceId(contentResolver)?.let {
      ExtendedInfo().apply {
        author = it
      }
    }

    // Arguments are positional; the usage counter of type 2 is sent as a string.
    getRequest(requestCode, 0, email, password, null, UsageCounter.getType(this, 2).toString(), amazonId, false, false, extendedInfo, false)
  }

  override fun onDataResponse(success: Boolean, className: String?, response: String) {
    dismissLoadingDialogs()

    // With success true, only the button is restored and className is shown as the message.
    // Session parsing happens only in the other branch.
    if (success) {
      btnLoginEmailSignIn.hideProgress(R.string.continue_to)
      btnLoginEmailSignIn.isEnabled = true

      UiHelper.show(applicationContext, className, false, true)
      return
    }

    UsageCounter.reset(this, 2)

    try {
      // Any missing key or wrong type throws JSONException, which leaves loginSucceeded false and
      // shows error_task.
      val json = JSONObject(response)
      val un = AppUtils.sanitize(json.getString("un"))
      val token = AppUtils.sanitize(json.getString("at"))
      val nokAid = AppUtils.sanitize(json.getString("e"))
      val email = AppUtils.sanitize(json.getString("b"))
      val rc = json.getInt("id")
      val master = json.getBoolean("ig")
      val canPost = json.getBoolean("cf")
      val memberType = AppUtils.sanitize(json.getString("a"))
      val fullName = AppUtils.sanitize(json.getString("n"))
      val picture = AppUtils.sanitize(json.getString("fi"))
      val st = json.getInt("cty")
      val sex = json.getInt("sx").toByte()

      // rc fills both rc and id, and the parsed canPost value goes into hasDownload while canPost
      // itself is fixed to false.
      val sessionData = SessionData(rc = rc,
        fullName = fullName,
        p = picture,
        weNeedYou = memberType,
        uname = un,
        id = rc,
        ra = token,
        st = st,
        sx = sex,
        nokAid = nokAid,
        nokRa = email,
        sd = -1,
        hasDownload = canPost,
        n = false,
        master = master,
        canPost = false)

      getSessionManager().saveSession(applicationContext, true, sessionData)

      loginSucceeded = true

      UiHelper.show(this, getString(R.string.user_successfully_login), false, true)

      // A missing "ns" throws here after the session is already saved, so the error message is
      // shown and restartApp is skipped.
      applicationContext.getSharedPreferences("A13", Context.MODE_PRIVATE).edit().putInt("AA", json.getInt("ns")).apply()

      restartApp()
    } catch (exception: JSONException) {
      UiHelper.show(this, getString(R.string.error_task), false, true)
    }
  }

  override fun handleJsonResponse(adSlot: AdSlot, json: JSONObject, success: Boolean, message: String?): Boolean {
    // The value 39 matches the request code sent from onActivityResult in the external mode.
    when (adSlot.config.width) {
      39 -> {
        dismissLoadingDialogs()

        // success true only shows the message, if any. false marks the email as confirmed in both
        // Hawk and the session. Either way the screen finishes and true is returned, so the
        // superclass handler is skipped.
        if (success) {
          if (message != null)
            UiHelper.show(this, message, false, true)
        } else {
          val configStore = getSessionManager()
          Hawk.put("l_ic", true)
          configStore.session.emailConfirmed = true

          UiHelper.show(this, getString(R.string.successful), false, true)
        }

        finish()
        return true
      }
    }

    return super.handleJsonResponse(adSlot, json, success, message)
  }

  override fun handleErrorResponse(adSlot: AdSlot) {
    when (adSlot.config.width) {
      // Request 39 closes the screen after an error; every other slot goes to the superclass
      // handler.
      39 -> {
        dismissLoadingDialogs()
        UiHelper.show(this, getString(R.string.error), false, true)
        finish()
      }
      else -> super.handleErrorResponse(adSlot)
    }
  }

  companion object {
    /**
     * The request code onActivityResult checks for the Google sign-in result.
     */
    private const val RC_SIGN_IN = 1
  }
}
