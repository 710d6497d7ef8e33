// Written out in place of the view accessors that the Kotlin Android Extensions plugin generated
// for layout/activity_user_edit.xml (the plugin is gone from Kotlin 2); each finds its view by id.
package kotlinx.android.synthetic.main.activity_user_edit

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import lib.kingja.switchbutton.SwitchMultiButton
import com.talribex.instaclip.R

/**
 * The receiver is Activity, so these getters search the activity's own content and not a
 * fragment's or a dialog's view. As in the rest of this file, each read looks the view up anew: a
 * missing id fails with a null pointer exception, and a view of another class fails with
 * ClassCastException.
 */
val Activity.avatarContainer: View get() = findViewById(R.id.avatarContainer)
val Activity.editUserContainer: ConstraintLayout get() = findViewById(R.id.editUserContainer)
val Activity.ivEditUser: ImageView get() = findViewById(R.id.ivEditUser)
val Activity.tvUserRemove: TextView get() = findViewById(R.id.tvUserRemove)
val Activity.tvUserChangeAva: TextView get() = findViewById(R.id.tvUserChangeAva)
val Activity.btnEditUser: MaterialButton get() = findViewById(R.id.btnEditUser)
val Activity.btnEditName: MaterialButton get() = findViewById(R.id.btnEditName)
val Activity.btnEditBio: MaterialButton get() = findViewById(R.id.btnEditBio)
val Activity.btnEditShex: MaterialButton get() = findViewById(R.id.btnEditShex)
val Activity.btnEditPlace: MaterialButton get() = findViewById(R.id.btnEditPlace)
val Activity.btnEditPrivate: MaterialButton get() = findViewById(R.id.btnEditPrivate)
/**
 * Typed only as View, so any view class under this id passes, unlike the MaterialButton getters
 * above it.
 */
val Activity.btnEditRemovePlace: View get() = findViewById(R.id.btnEditRemovePlace)
val Activity.etUsername: TextInputEditText get() = findViewById(R.id.etUsername)
val Activity.etUserBio: TextInputEditText get() = findViewById(R.id.etUserBio)
/**
 * The views under both SwitchMultiButton ids must be of that library class in
 * activity_user_edit.xml.
 */
val Activity.sbEditUserSe: SwitchMultiButton get() = findViewById(R.id.sbEditUserSe)
val Activity.sbEditUserPrivacy: SwitchMultiButton get() = findViewById(R.id.sbEditUserPrivacy)
/**
 * A reference kept across a second setContentView still points at the old view, while calling the
 * getter again finds the new one.
 */
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvBio: TextView get() = findViewById(R.id.tvBio)
val Activity.tvShex: TextView get() = findViewById(R.id.tvShex)
val Activity.tvPlace: TextView get() = findViewById(R.id.tvPlace)
val Activity.tvPrivate: TextView get() = findViewById(R.id.tvPrivate)
