/*
 * Tests email login and registration against the backend, and what each leaves behind: the "ilg"
 * flag in the "Main" preferences, the Hawk keys, app.loggedIn, toasts, field errors and started
 * activities. submitLogin builds the login screen, taps the email button once to show the form,
 * types both fields and taps again. It does not wait, so each test then waits with waitUntil for
 * the answer and reads what it changed. The registration test submits twice, first with a taken
 * username and then with a new one.
 */
package com.talribex.instaclip.ui.activity

import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.orhanobut.hawk.Hawk
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.NetSupport.lastToastText
import com.talribex.instaclip.NetSupport.reset
import com.talribex.instaclip.NetSupport.type
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Login (width 18) and registration (width 17) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class NetAccountTest {
    @Before fun setUp() = reset()

    /** Fills the email form of the login screen and submits it (the first tap reveals the form). */
    private fun submitLogin(email: String, password: String): LoginActivity {
        // setup() runs the whole lifecycle up to resumed and visible, so the button and fields can
        // be found and clicked.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<View>(R.id.btnLoginEmailSignIn)
        button.performClick(); idle()
        type(login.findViewById(R.id.etLoginEmail), email)
        type(login.findViewById(R.id.etLoginPass), password)
        // No idle after the submit: the answer comes back asynchronously, and each caller waits
        // for its own sign.
        button.performClick()
        return login
    }

    @Test
    fun loginWithTheRightPasswordStoresTheSessionAndRestarts() {
        val login = submitLogin("demo@example.com", "demo1234")
        waitUntil("the session") { app.loggedIn }
        assertTrue(app.getSharedPreferences("Main", 0).getBoolean("ilg", false))
        assertEquals("demo", Hawk.get<String>("l_un"))
        assertEquals("Demo User", Hawk.get<String>("l_n"))
        assertFalse(Hawk.get<String>("l_at").isNullOrEmpty())
        assertTrue(Hawk.get<Int>("l_i") > 0)
        // The default -1 means this passes only if "AA" was written, and written as 0.
        assertEquals(0, app.getSharedPreferences("A13", 0).getInt("AA", -1))
        assertEquals(login.getString(R.string.user_successfully_login), lastToastText())
        // restartApp: the screen closes and the launcher starts again
        assertTrue(login.isFinishing)
        // The new start is read from the application, not from the login activity.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun wrongPasswordIsRefusedAndStoresNothing() {
        val login = submitLogin("demo@example.com", "wrong-pass")
        waitUntil("the refusal") { lastToastText() != null }
        assertEquals("The email or the password is wrong", lastToastText())
        assertFalse(app.loggedIn)
        assertFalse(app.getSharedPreferences("Main", 0).getBoolean("ilg", false))
        // After the refusal no token is in Hawk, the screen stays open and its button is enabled
        // again, so the user can retry.
        assertNull(Hawk.get<String>("l_at"))
        assertFalse(login.isFinishing)
        assertTrue(login.findViewById<View>(R.id.btnLoginEmailSignIn).isEnabled)
    }

    @Test
    fun registerShowsATakenNameOnItsFieldThenStoresTheNewAccount() {
        val reg = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val button = reg.findViewById<View>(R.id.btnLoginEmailSignIn)
        button.performClick(); idle()
        // A unique username: nanoTime modulo 100,000,000, written in base 36, gives at most six
        // characters. For example, 12345678 becomes "7clzi", so the name is "t4_7clzi".
        val name = "t4_" + java.lang.Long.toString(System.nanoTime() % 100000000L, 36)
        // "sara" is a username the backend already holds, so the first submit is refused on the
        // username field.
        type(reg.findViewById(R.id.etLoginUsername), "sara")
        type(reg.findViewById(R.id.etLoginEmail), "$name@example.com")
        type(reg.findViewById(R.id.etLoginPass), "secret99")
        type(reg.findViewById(R.id.etLoginPassRe), "secret99")
        button.performClick()
        val nameField = reg.findViewById<TextInputLayout>(R.id.tilLoginUsername)
        // error_type 2 of the answer puts its message on the username field
        waitUntil("the username refusal") { nameField.error != null }
        assertEquals("This username is taken", nameField.error.toString())
        assertFalse(app.loggedIn)
        assertTrue(button.isEnabled)

        // Only the username is typed again; the email and both passwords keep their earlier
        // values.
        type(reg.findViewById(R.id.etLoginUsername), name)
        button.performClick()
        waitUntil("the new session") { app.loggedIn }
        assertEquals(name, Hawk.get<String>("l_un"))
        assertEquals("$name@example.com", Hawk.get<String>("l_e"))
        assertFalse(Hawk.get<String>("l_at").isNullOrEmpty())
        idle()
        // The invite-code dialog is found by its fragment tag after an idle, once the new
        // account's session is in place.
        assertNotNull(reg.supportFragmentManager.findFragmentByTag(reg.getString(R.string.dialog_invite_code)))
    }
}
