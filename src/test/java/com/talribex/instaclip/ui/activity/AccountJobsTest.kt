/*
 * Drives account tasks end to end against the backend the tests reach: the login and sign-up
 * screens, the invite code, an unconfirmed email, a password change and logging out. Each test
 * starts from reset, so there is no session, then builds screens directly or follows the intents
 * they start. Results are checked on toasts and dialog fields, on the session in Hawk and
 * preferences, and by direct requests to the backend.
 */
package com.talribex.instaclip.ui.activity

import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.backendGet
import com.talribex.instaclip.NetSupport.backendPost
import com.talribex.instaclip.NetSupport.follow
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.login
import com.talribex.instaclip.NetSupport.mainShell
import com.talribex.instaclip.NetSupport.newPeer
import com.talribex.instaclip.NetSupport.profileTab
import com.talribex.instaclip.NetSupport.register
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.tapSheetItem
import com.talribex.instaclip.NetSupport.tapText
import com.talribex.instaclip.NetSupport.textsIn
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.unique
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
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

/** Account jobs from the Profile tab: log in, sign up, email, password, log out, invite. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @Before fun setUp() = reset()

    /**
     * Reads the latest dialog on every call, so once one dialog opens another, the next call
     * returns the new one.
     */
    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps the row titled [title] of the profile's "more" sheet. */
    private fun moreSheet(main: MainActivity, title: String) {
        // Idling after the tap lets the sheet show before tapSheetItem looks it up as the latest
        // dialog.
        profileTab(main).requireView().findViewById<View>(R.id.ivProfileMore).performClick(); idle()
        tapSheetItem(title)
    }

    @Test
    fun loginScreenLinksToSignUpFieldsAndTellsMistakesAndMailsANewPassword() {
        // newPeer signs up on the backend directly, so the app keeps no session; its password is
        // always secret99.
        val email = newPeer("j31").name + "@example.com" // its password: secret99
        val profile = profileTab(mainShell())
        profile.requireView().findViewById<View>(R.id.tvViewProfile).performClick()
        // follow fails unless the next started intent is for LoginActivity, and it builds that
        // screen from the intent.
        val login = follow(profile.requireActivity(), LoginActivity::class.java)
        val other = login.findViewById<TextView>(R.id.tvLoginOther)
        assertEquals("No account yet? Sign up", other.text.toString())
        other.performClick(); idle()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.tilLoginUsername).visibility)

        // empty fields go to the server, which refuses them
        val button = login.findViewById<View>(R.id.btnLoginEmailSignIn)
        // Two taps, as register makes before it fills the form; the refusal is awaited only after
        // the second tap sends the empty fields.
        button.performClick(); idle()
        button.performClick()
        waitUntil("the refusal") { lastToastText() != null }
        assertEquals("The email or the password is wrong", lastToastText())
        // a new password for the address typed in the form: the mailed one logs in, the old one no more
        type(login.findViewById(R.id.etLoginEmail), email)
        tapText(login.window.decorView, "Forgot password?")
        tapText(dialogRoot(), login.getString(R.string.send))
        waitUntil("the answer") { lastToastText() == "A new password was sent to your email" }
        // The backend's mail answer for the address ends in the new password, taken as its last
        // space-separated word.
        val mailed = backendGet("/mail?to=$email").substringAfterLast(' ')
        // Both logins go straight to the backend's width-18 request, so they check the password
        // without giving the app a session, which is why loggedIn stays false.
        assertFalse(backendPost("/w/18", "e" to email, "p" to mailed).getBoolean("error"))
        assertTrue(backendPost("/w/18", "e" to email, "p" to "secret99").getBoolean("error"))
        assertFalse(app.loggedIn)
    }

    @Test
    fun signUpChecksTheNameThenCancellingTheInviteRestartsSignedIn() {
        val profile = profileTab(mainShell())
        profile.requireView().findViewById<View>(R.id.tvEditProfile).performClick()
        val reg = follow(profile.requireActivity(), RegisterActivity::class.java)
        val button = reg.findViewById<View>(R.id.btnLoginEmailSignIn)
        button.performClick(); idle()
        type(reg.findViewById(R.id.etLoginUsername), "abc")
        button.performClick(); idle()
        // "abc" is one character short of the four the message asks for, and the error is shown on
        // the username field's layout.
        assertEquals("At least 4 characters", reg.findViewById<TextInputLayout>(R.id.tilLoginUsername).error.toString())

        // register signs up through a fresh RegisterActivity and returns it with the invite dialog
        // showing, so dialogRoot reads that dialog.
        val signedUp = register(unique("j32"))
        val invite = dialogRoot()
        assertTrue(textsIn(invite).toString(), "Got an invite code?" in textsIn(invite))
        invite.findViewById<View>(R.id.btn_invite_user_cancel).performClick(); idle()
        assertTrue(signedUp.isFinishing)
        // Cancelling the invite finishes the sign-up screen and starts MainActivity, with the new
        // session kept.
        assertEquals(MainActivity::class.java.name, shadowOf(signedUp).nextStartedActivity.component!!.className)
        assertTrue(app.loggedIn)
    }

    @Test
    fun inviteCodeOfAFriendIsTakenOnce() {
        // the friend reads their code on the score screen (Settings → Score)
        register(unique("j40f"))
        // The settings screen is built directly; the friend's session from register is still
        // current, so the score screen shows the friend's code.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvInviteFriend).performClick()
        val score = follow(settings, ScoreActivity::class.java)
        val code = score.findViewById<TextView>(R.id.tvScoreUser).text.toString()
        // toInt throws on any text that is not a number, which also fails the test.
        assertTrue(code, code.toInt() > 0)
        val texts = textsIn(score.findViewById(R.id.content))
        // A "%d" left in any text would mean a placeholder was not filled.
        assertTrue(texts.toString(), "Your invite score" in texts && texts.none { "%d" in it })

        val reg = register(unique("j40"))
        val invite = dialogRoot()
        val send = invite.findViewById<View>(R.id.btn_invite_user_req)
        // The empty code sets an error on the code field, and the dialog stays open for the retry
        // below.
        send.performClick(); idle()
        assertEquals(reg.getString(R.string.field_is_empty), invite.findViewById<TextInputLayout>(R.id.til_invite_code).error.toString())
        type(invite.findViewById(R.id.et_invite_code), code)
        send.performClick()
        waitUntil("the acceptance") { lastToastText() == "The invite code was accepted" }
        assertTrue(reg.isFinishing)

        // the same code a second time, in the dialog shown again
        val main = mainShell()
        // The new shell reopens the invite dialog for the account that has already used the code,
        // so the backend's refusal is the expected answer.
        main.showInviteOrEmailDialog(4, true); idle()
        type(dialogRoot().findViewById(R.id.et_invite_code), code)
        dialogRoot().findViewById<View>(R.id.btn_invite_user_req).performClick()
        waitUntil("the refusal") { lastToastText() == "You have already used an invite code" }
    }

    @Test
    fun unconfirmedEmailAsksBeforeAMessageAndCanBeChanged() {
        val friend = unique("j33f")
        register(friend)
        val name = unique("j33")
        register(name)
        val user = Robolectric.buildActivity(UserActivity::class.java,
            android.content.Intent(app, UserActivity::class.java).putExtra("u", friend)).setup().get()
        waitUntil("the profile") { user.userProfile.width != 0 }
        user.findViewById<View>(R.id.btnUserMsg).performClick()
        val chat = follow(user, MessageActivity::class.java)
        type(chat.findViewById(R.id.etMessage), "Hello there")
        // The tap goes to tvSend inside the send button, not to the button view itself.
        chat.findViewById<View>(R.id.btnMessageSend).findViewById<View>(R.id.tvSend).performClick(); idle()
        // Sending from a fresh account opens a dialog that shows its address; the account's email
        // is not yet confirmed.
        assertEquals("Your email: $name@example.com", dialogRoot().findViewById<TextView>(R.id.tv_email).text.toString())

        dialogRoot().findViewById<View>(R.id.btn_change).performClick(); idle()
        val change = dialogRoot()
        // "broken@" has no domain, so the form sets the email error and the dialog stays open for
        // the second try.
        type(change.findViewById(R.id.et_email), "broken@")
        change.findViewById<View>(R.id.btn_confirm).performClick(); idle()
        assertEquals(chat.getString(R.string.error_field_email_valid), change.findViewById<TextInputLayout>(R.id.til_user_email).error.toString())
        type(change.findViewById(R.id.et_email), "$name.new@example.com")
        change.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil("the change") { lastToastText() == "Your email was changed; a confirmation email was sent" }
        // After the change the app keeps the new address in Hawk under "l_e".
        assertEquals("$name.new@example.com", Hawk.get<String>("l_e"))
    }

    @Test
    fun passwordChangeAsksForEveryFieldThenTakesTheRightOne() {
        val name = unique("j34")
        register(name)
        val main = mainShell()
        moreSheet(main, main.getString(R.string.user_more_change_password))
        val dialog = dialogRoot()
        val confirm = dialog.findViewById<View>(R.id.btn_confirm)
        // With every field empty the dialog answers with a toast, not with a field error.
        confirm.performClick(); idle()
        assertEquals(main.getString(R.string.error_field_empty), lastToastText())
        type(dialog.findViewById(R.id.et_old_pass), "wrong-old")
        type(dialog.findViewById(R.id.et_new_pass), "fresh-pass")
        type(dialog.findViewById(R.id.et_new_pass_re), "fresh-pass")
        confirm.performClick()
        waitUntil("the refusal") { lastToastText() == "The current password is wrong" }
        type(dialog.findViewById(R.id.et_old_pass), "secret99")
        confirm.performClick()
        // The dialog closing is the sign that the server took the right current password.
        waitUntil("the dialog to close") { ShadowDialog.getLatestDialog()?.isShowing != true }
        // the new password logs in
        reset()
        app.loggedIn = false
        login("$name@example.com", "fresh-pass")
        // The session saved by this login carries the account's name under "l_un".
        assertEquals(name, Hawk.get<String>("l_un"))
    }

    @Test
    fun logOutFromTheProfileEndsTheSession() {
        register(unique("j35"))
        val main = mainShell()
        // The exit row opens a confirmation dialog whose button shows the exit string.
        moreSheet(main, main.getString(R.string.user_more_exit))
        tapText(dialogRoot(), main.getString(R.string.exit))
        waitUntil("the logout") { !app.loggedIn }
        // Logging out removes the access token from Hawk.
        assertNull(Hawk.get<String>("l_at"))
        // The default of true makes a missing "ilg" fail, so the logout must write false.
        assertFalse(app.getSharedPreferences("Main", 0).getBoolean("ilg", true))
        // After logging out, the app starts MainActivity again.
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
