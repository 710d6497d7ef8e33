// Written out in place of the view accessors that the Kotlin Android Extensions plugin generated
// for layout/activity_login.xml (the plugin is gone from Kotlin 2); each finds its view by id.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talribex.instaclip.R

/**
 * Each getter in this file calls findViewById again on every read and caches nothing. Because the
 * declared types are non-null, reading one before setContentView, or on a layout without that id,
 * fails with a null pointer exception.
 */
val Activity.ll_main: View get() = findViewById(R.id.ll_main)
val Activity.content: View get() = findViewById(R.id.content)
/**
 * The declared type acts as a cast: if the view with this id is not a ConstraintLayout, the read
 * throws ClassCastException.
 */
val Activity.fContainer: ConstraintLayout get() = findViewById(R.id.fContainer)
/**
 * The two sign-in buttons are MaterialButton, so a plain Button under either id fails in the same
 * way.
 */
val Activity.btnLoginEmailSignIn: MaterialButton get() = findViewById(R.id.btnLoginEmailSignIn)
val Activity.btnLoginSignInGoogle: MaterialButton get() = findViewById(R.id.btnLoginSignInGoogle)
val Activity.tvLoginOther: TextView get() = findViewById(R.id.tvLoginOther)
val Activity.tvLoginForgot: TextView get() = findViewById(R.id.tvLoginForgot)
val Activity.tilLoginUsername: TextInputLayout get() = findViewById(R.id.tilLoginUsername)
val Activity.tilLoginEmail: TextInputLayout get() = findViewById(R.id.tilLoginEmail)
val Activity.tilLoginPass: TextInputLayout get() = findViewById(R.id.tilLoginPass)
val Activity.tilLoginPassRe: TextInputLayout get() = findViewById(R.id.tilLoginPassRe)
val Activity.etLoginEmail: TextInputEditText get() = findViewById(R.id.etLoginEmail)
val Activity.etLoginPass: TextInputEditText get() = findViewById(R.id.etLoginPass)
