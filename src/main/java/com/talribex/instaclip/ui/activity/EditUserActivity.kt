/*
 * Activity that edits the signed-in user's profile in one of two modes, chosen by the boolean
 * intent extra "ia": avatar mode (pick, crop and upload a picture, or remove it) and field mode
 * (name, bio, the sex tab, place and privacy). In field mode the pending values live in the
 * activity's fields; updateFieldLabel both redraws a label and, for types 2–4, stores the new
 * value. saveChanges compares those values with the session and sends request 13. onErrorDialog
 * handles the reply by copying the values into the session and Hawk, then finishing with
 * RESULT_OK. switchSection expands one inline editor at a time and records it in editingSection.
 */
package com.talribex.instaclip.ui.activity

import android.animation.AnimatorInflater
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import app.countrypicker.CountryPickerController
import app.countrypicker.CountryPickerDialog
import app.coroutine.BaseSimpleActivity
import app.coroutine.BioLengthWatcher
import app.coroutine.UploadProgressListener
import app.coroutine.EditUserInitializer
import app.coroutine.EditUserResponseListener
import app.data.ads.ImageUploader
import app.data.ads.UiHelper
import app.data.ads.UsageCounter
import app.feed.menu.TextFormatter
import app.glide.GlideRequest
import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.picker.model.Image
import app.util.ButtonStyler

import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.File

import kotlinx.android.synthetic.main.activity_user_edit.*

import unnamed.EditUserClickListener
import unnamed.EditUserFocusListener
import unnamed.EditUserSwitchListener

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.github.razir.progressbutton.DrawableParams
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showDrawable
import com.github.razir.progressbutton.showProgress
import com.orhanobut.hawk.Hawk
import com.theartofdev.edmodo.cropper.CropImage

class EditUserActivity : BaseSimpleActivity() {

    /**
     * Index of the inline editor switchSection has expanded: 0 name, 1 bio, 2 sex switch, 5
     * privacy switch, or -1 when none is open.
     */
    var editingSection = -1
    /**
     * Pending profile values. username and bio are read from the text fields only in saveChanges;
     * sex, place and isPrivate are written by updateFieldLabel. All five are compared with the
     * session before sending and copied into it on success.
     */
    var username: String? = null
    var bio: String? = null
    var place: Int = 0
    var sex: Byte = 0
    var isPrivate: Boolean = false
    /**
     * Set once in onCreate from the "ia" extra and decides which half of the layout is shown and
     * wired.
     */
    var isAvatarEdit = false
    /**
     * Becomes true after a successful save or avatar removal so that onBackPressed reports
     * RESULT_OK to the caller.
     */
    var changed = false
    /**
     * Kept so onDestroy can cancel its network call and progress timer if the activity dies
     * mid-upload.
     */
    var uploader: ImageUploader? = null

    /**
     * Single callback for request outcomes, routed by request code; codes other than 13 and 19
     * only show the message as a toast.
     */
    override fun onErrorDialog(isError: Boolean, message: String?, requestCode: Int) {
        when (requestCode) {
            // profile edit request
            13 -> {
                // On failure the button is enabled again and its progress is replaced by the
                // original label, so the user can retry saveChanges.
                if (isError) {
                    UiHelper.showToast(this, message, false, isError, !isError)
                    btnEditUser.isEnabled = true
                    btnEditUser.hideProgress(R.string.edit_finish)
                } else {
                    changed = true
                    // The session object and the Hawk keys below both receive the same five
                    // values, so the new profile survives in memory and in storage; the session is
                    // updated first.
                    getSessionManager().session.let { s ->
                        s.name = username
                        s.bio = bio
                        s.accountBadge = sex
                        s.accountStatus = place
                        s.active = isPrivate
                    }
                    Hawk.put("l_n", username)
                    Hawk.put("l_b", bio)
                    Hawk.put("l_aa", place)
                    Hawk.put("l_ab", sex)
                    Hawk.put("l_ac", isPrivate)

                    // On Lollipop and later the button shows an animated check 22dp square, with
                    // "done" text 8dp away; older versions only swap the progress for the text.
                    if (UiHelper.isLollipopOrLater()) {
                        val drawable =
                            ContextCompat.getDrawable(this, R.drawable.animated_check)
                        drawable?.let {
                            it.setBounds(
                                0,
                                0,
                                ScreenUtils.dpToPx(22),
                                ScreenUtils.dpToPx(22)
                            )
                            btnEditUser.showDrawable(
                                drawable,
                                fun DrawableParams.() {
                                    buttonText = getString(R.string.done)
                                    textMarginPx = ScreenUtils.dpToPx(8)
                                }
                            )
                        }
                    } else btnEditUser.hideProgress(R.string.done)

                    // The 1500 ms delay lets the user see the success state before the activity
                    // closes with RESULT_OK.
                    btnEditUser.postDelayed({
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 1500)
                }
            }
            // avatar removal request
            19 -> {
                // Unlike code 13, the toast is shown whether removal succeeded or not, and the
                // loading dialog is always dismissed.
                UiHelper.showToast(this, message, false, isError, !isError)

                dismissLoadingDialogs()
                if (!isError) {
                    changed = true
                    tvUserRemove.visibility = View.GONE
                    // The stored avatar key, the session avatar and the displayed image are all
                    // cleared, and the remove link is hidden because there is nothing left to
                    // remove.
                    Hawk.put("l_a", null)
                    getSessionManager().session.avatar = null
                    loadAvatar(null, false)
                }
            }
            else ->
                UiHelper.showToast(this, message, false, isError, !isError)
        }
    }

    /**
     * Loads the avatar into ivEditUser with a circular crop and the grey user placeholder. The
     * current image is cleared first so an old avatar never stays visible while the new one loads.
     * A null url is passed to Glide as an empty string.
     */
    fun loadAvatar(url: String?, skip: Boolean) {
        ivEditUser.setImageDrawable(null)
        val builder = GlideUtils.with(this).asDrawable()
        builder.load(url ?: "")
        // The disk cache is disabled and the memory cache can be skipped through skip, so a
        // changed avatar at the same url is fetched again instead of served stale. The load gives
        // up after 6000 ms.
        @Suppress("UNCHECKED_CAST")
        val request = (builder as GlideRequest<Drawable>)
            .placeholder(R.drawable.ic_user_grey)
            .timeout(6000)
            .skipMemoryCache(skip)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .priority(Priority.HIGH)
        request.transition(DrawableTransitionOptions.withCrossFade())
        request.into(ivEditUser)
    }

    /**
     * Two-step avatar flow: request 0 returns the picker selection and starts the cropper, and
     * request 203 returns the cropped file, which is then uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Only a successful pick with data continues; a cancelled pick leaves the screen
            // unchanged.
            0 ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns a list under "SD"; only its first image is used.
                    val images = data.getParcelableArrayListExtra<Image>("SD")!!
                    if (images[0] != null) {
                        // crop the picked image to a round avatar
                        val builder = CropImage.activity(images[0].uri)
                        builder.setGuidelines(CropImageView.Guidelines.ON)
                        builder.setFixAspectRatio(true)
                        builder.setCropShape(CropImageView.CropShape.OVAL)
                        builder.start(this)
                    }
                }

            // 203 is the cropper library's request code; its result is read from the intent before
            // the result code is checked, and it is null when no data came back.
            203 -> {
                val result = data?.getParcelableExtra<CropImage.ActivityResult>("CROP_IMAGE_EXTRA_RESULT")
                when (resultCode) {
                    Activity.RESULT_OK -> {

                        // The crop result's uri path is used as a local file; nothing is uploaded
                        // if the file does not exist.
                        val myFile = File(result!!.uri.path)
                        if (myFile.exists()) {
                            showDialog(false)
                            // The loading dialog opens before the upload. EditUserResponseListener
                            // receives the server reply, and the uploader is kept in the field so
                            // onDestroy can cancel it.
                            uploader = ImageUploader(
                                EditUserResponseListener(this), 0
                            ).apply {
                                val fields = buildFormFields(getSessionManager())
                                // Besides the session's form fields, the upload carries "ib", the
                                // daily count that UsageCounter keeps under key 9, sent as text.
                                fields.addFormDataPart(
                                    "ib",
                                    UsageCounter.getDailyCount(applicationContext, 9).toString()
                                )
                                uploadImage(myFile, fields)
                            }
                            //file upload
                        }

                    }
                    // 204 is the cropper's error result code; its exception message is shown as an
                    // error toast. A cancelled crop matches neither branch and does nothing.
                    204 -> {
                        val error = result!!.error
                        UiHelper.showToast(this, error?.message, false, true, false)
                    }
                }
            }
        }
    }

    /**
     * If a change was saved, back closes with RESULT_OK instead of the default cancel result, so
     * the caller knows to refresh.
     */
    override fun onBackPressed() {
        if (changed) {
            setResult(Activity.RESULT_OK)
            finish()
        } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window transitions are set up before super.onCreate and setContentView, because window
        // features must be requested before content is added.
        setupWindowTransitions()
        super.onCreate(savedInstanceState)
        handleWindowBackground()
        setContentView(R.layout.activity_user_edit)

        // Status bar colour follows the app theme: grey_900 when dark, white otherwise, applied
        // only on Marshmallow and later.
        val value =
            if (App.instance.darkTheme) R.color.grey_900 else R.color.white

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) window.statusBarColor =
            ContextCompat.getColor(this, value)

        ButtonStyler.applyPrimaryStyle(btnEditUser)
        setupToolbar(getString(R.string.toolbar_edit_user), true)
        isAvatarEdit = intent?.getBooleanExtra("ia", false) ?: false

        // Each view gets an EditUserClickListener with a distinct code: 1–3 for the avatar
        // controls, 4–9 and 0 for the field-mode buttons. The listener tells the views apart only
        // by that code.
        if (isAvatarEdit) {
            ivEditUser.setOnClickListener(EditUserClickListener(1, this))
            editUserContainer.visibility = View.GONE
            tvUserRemove.setOnClickListener(EditUserClickListener(2, this))
            tvUserChangeAva.setOnClickListener(EditUserClickListener(3, this))
        } else {
            avatarContainer.visibility = View.GONE
            btnEditUser.visibility = View.VISIBLE
            btnEditName.styleEditButton()
            btnEditBio.styleEditButton()
            btnEditShex.styleEditButton()
            btnEditPlace.styleEditButton()
            btnEditPrivate.styleEditButton()
            btnEditUser.setOnClickListener(EditUserClickListener(4, this))
            btnEditName.setOnClickListener(EditUserClickListener(5, this))
            btnEditBio.setOnClickListener(EditUserClickListener(6, this))
            btnEditShex.setOnClickListener(EditUserClickListener(7, this))
            btnEditPlace.setOnClickListener(EditUserClickListener(8, this))
            btnEditPrivate.setOnClickListener(EditUserClickListener(9, this))
            btnEditRemovePlace.setOnClickListener(EditUserClickListener(0, this))
        }

        // In avatar mode the remove link is hidden when there is no avatar. In field mode the
        // editors and labels are filled from the session instead.
        if (isAvatarEdit) {
            if (getSessionManager().session.avatar == null) tvUserRemove.visibility = View.GONE
        } else getSessionManager().session.run {
            // place and sex are seeded from the session here. updateFieldLabel then writes sex,
            // place and isPrivate again, and it is the only code here that sets isPrivate.
            place = accountStatus
            sex = accountBadge

            etUsername.setText(name)
            etUserBio.setText(bio)
            // A negative badge selects tab 0; any other badge is used as the tab index, so badge 2
            // selects tab 2.
            sbEditUserSe.setSelectedTab(
                if (accountBadge < 0 && accountBadge <= 2) 0
                else accountBadge.toInt()
            )
            sbEditUserPrivacy.setSelectedTab(
                if (active) 1
                else 0
            )


            updateFieldLabel(0, name)
            updateFieldLabel(
                1,
                bio
            )
            // A negative sex is clamped to 0 before the call, because updateFieldLabel uses it as
            // an index into a string array.
            updateFieldLabel(
                2,
                if (sex < 0) 0.toByte() else sex
            )
            updateFieldLabel(
                3, place
            )
            updateFieldLabel(
                4,
                active
            )

            // Listeners are attached only after the initial values are set, so filling the editors
            // does not fire them; the numbers distinguish the two switches and the two text
            // fields.
            sbEditUserSe.setOnSwitchListener(EditUserSwitchListener(0, this@EditUserActivity))
            sbEditUserPrivacy.setOnSwitchListener(EditUserSwitchListener(1, this@EditUserActivity))

            etUserBio.onFocusChangeListener = EditUserFocusListener(0, this@EditUserActivity)
            etUsername.onFocusChangeListener = EditUserFocusListener(1, this@EditUserActivity)
            etUserBio.addTextChangedListener(BioLengthWatcher(this@EditUserActivity))
        }

        // Runs in both modes, since the avatar image is part of both layouts.
        loadAvatar(getSessionManager().session.avatar, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops an upload in flight and its progress timer, then drops the timer reference, so no
        // callbacks reach the destroyed activity.
        uploader?.run { call?.cancel(); progressTimer?.cancel(); progressTimer = null }
        // Also cancels app-wide calls tagged "post", which covers requests not held by uploader.
        App.instance.cancelCallsByTag("post")
    }

    /**
     * Member extension, so it can use the activity as the context for colours and animators. It
     * turns a MaterialButton into a flat text-style edit button with primary-dark text, a neutral
     * ripple and 5dp corners.
     */
    fun MaterialButton.styleEditButton() {
        ButtonStyler.styleButton(this, true, true, false)
        setTextColor(
            ContextCompat.getColor(
                this@EditUserActivity,
                R.color.colorPrimaryDark
            )
        )
        ButtonStyler.applyRipple(this, R.color.grey_neutral)
        cornerRadius = ScreenUtils.dpToPx(5)
        // white with zero alpha
        backgroundTintList = ColorStateList.valueOf(0xFFFFFF)
        // On Lollipop and later the unelevated animator is used so the button does not raise on
        // press.
        if (UiHelper.isLollipopOrLater())
            stateListAnimator = AnimatorInflater.loadStateListAnimator(
                this@EditUserActivity,
                R.animator.mtrl_btn_unelevated_state_list_anim
            )

    }

    /**
     * Redraws one label as "Label : value" with the label part in colorPrimaryDark. Types 2, 3 and
     * 4 also store value into sex, place and isPrivate, so they must receive a Byte, Int and
     * Boolean; any other type fails the cast. Unknown types do nothing.
     */
    fun updateFieldLabel(type: Int, value: Any?) {

        when (type) {
            0 -> {
                val ss = SpannableString(
                    String.format(
                        "%s : %s",
                        getString(R.string.name),
                        value as? String ?: ""
                    )
                )
                // The span ends one character before the colon, which colours only the label and
                // not the space. For "Name : Ann" the colon is at 5, so characters 0–3 ("Name")
                // are coloured.
                ss.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@EditUserActivity,
                            R.color.colorPrimaryDark
                        )
                    ), 0,
                    ss.indexOf(":") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvName.text = ss
            }
            1 -> {
                // Bios of 30 or more characters are shortened to their first 27 plus " ...". A
                // 40-character bio shows 27 characters and then the dots, while a 29-character bio
                // shows in full.
                val ss = (value as? String ?: "").run {
                    SpannableString(
                        String.format(
                            "%s : %s", getString(R.string.biography),
                            if (length >= 30) "${substring(0, 27)} ..." else this
                        )
                    )
                }
                ss.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@EditUserActivity,
                            R.color.colorPrimaryDark
                        )
                    ), 0,
                    ss.indexOf(":") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvBio.text = ss
            }
            2 -> {
                sex = value as Byte
                // sex indexes the seuality array directly, so it must lie within that array's
                // bounds.
                val array = resources.getStringArray(R.array.seuality)
                val ss = SpannableString(
                    String.format(
                        "%s : %s",
                        getString(R.string.shex),
                        array[sex.toInt()]
                    )
                )
                ss.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@EditUserActivity,
                            R.color.colorPrimaryDark
                        )
                    ), 0,
                    ss.indexOf(":") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvShex.text = ss
            }
            3 -> {
                place = value as Int
                // Only a positive place is formatted; 0 or less shows the unset string, which is
                // how switchSection's position 4 clears the place.
                val txt =
                    if (place > 0) TextFormatter.formatSubtitle(place)
                    else getString(R.string.unset)
                val ss = SpannableString(String.format("%s : %s", getString(R.string.place), txt))
                ss.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@EditUserActivity,
                            R.color.colorPrimaryDark
                        )
                    ), 0,
                    ss.indexOf(":") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvPlace.text = ss
            }
            4 -> {
                // Privacy entry 1 of privacy_type is used when private, entry 0 otherwise,
                // matching the tab choice in onCreate.
                isPrivate = value as Boolean
                val array =
                    resources.getStringArray(R.array.privacy_type)
                val ss = SpannableString(
                    String.format(
                        "%s : %s",
                        getString(R.string.privacy),
                        array[(if (isPrivate) 1 else 0)]
                    )
                )
                ss.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@EditUserActivity,
                            R.color.colorPrimaryDark
                        )
                    ), 0,
                    ss.indexOf(":") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvPrivate.text = ss
            }
        }
    }

    /**
     * Thin wrapper over the base getRequest with fixed extra arguments. saveChanges passes 13, the
     * code onErrorDialog handles as the profile edit reply.
     */
    fun sendEditRequest(
        type: Int, first: String?, second: String?,
        third: String?, fourth: String?, fifth: String?
    ) {
        getRequest(
            type, 0, first, second, third, fourth, fifth,
            false, false, null, true
        )
    }

    companion object {

        /**
         * Entry point for the save button. If nothing differs from the session it just finishes;
         * otherwise it starts the request and leaves the result to onErrorDialog.
         */
        @JvmStatic
        fun saveChanges(activity: EditUserActivity) {
            activity.run {
                // The text fields are read only here, so username and bio hold the typed text only
                // from this point on.
                username = findViewById<TextInputEditText>(R.id.etUsername).text.toString()
                bio = findViewById<TextInputEditText>(R.id.etUserBio).text.toString()


                // All five values must match the session to skip the request; any single
                // difference, for example only isPrivate flipped, sends the whole profile.
                getSessionManager().session.let { s ->
                    if (username == s.name && bio == s.bio && sex == s.accountBadge
                        && place == s.accountStatus && isPrivate == s.active
                    ) ActivityCompat.finishAfterTransition(activity)
                    else {
                        // The button is disabled and shows progress, set up by
                        // EditUserInitializer, until onErrorDialog re-enables it on failure or
                        // closes the screen on success.
                        btnEditUser.isEnabled = false
                        btnEditUser.showProgress(
                            { EditUserInitializer(activity).invoke(this) }
                        )
                        // Numeric and boolean values are sent as text: place 5, sex 1 and private
                        // become "5", "1" and "1".
                        sendEditRequest(
                            13,
                            username,
                            bio,
                            "$place",
                            "$sex",
                            if (isPrivate) "1" else "0"
                        )
                    }
                }
            }
        }


        // collapses the open section, then opens the requested one
        @JvmStatic
        fun switchSection(activity: EditUserActivity, position: Int) {
            // The open section is collapsed inside a delayed transition. Only 0, 1, 2 and 5 are
            // ever stored, because positions 3 and 4 return before editingSection is set.
            val old = activity.editingSection
            if (old >= 0) {
                when (old) {
                    0 -> {
                        val root =
                            activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                        val sceneRoot: ViewGroup = root.parent as ViewGroup
                        TransitionManager.beginDelayedTransition(sceneRoot, null)
                        ConstraintSet().run {
                            clone(root)
                            setVisibility(R.id.tilEditName, View.GONE)
                            applyTo(root)
                        }
                    }
                    1 -> {
                        val root =
                            activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                        val sceneRoot: ViewGroup = root.parent as ViewGroup
                        TransitionManager.beginDelayedTransition(sceneRoot, null)
                        ConstraintSet().run {
                            clone(root)
                            setVisibility(R.id.tilEditBio, View.GONE)
                            applyTo(root)
                        }
                    }
                    2 -> {
                        val root =
                            activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                        val sceneRoot: ViewGroup = root.parent as ViewGroup
                        TransitionManager.beginDelayedTransition(sceneRoot, null)
                        ConstraintSet().run {
                            clone(root)
                            setVisibility(R.id.switchButtonContainer, View.GONE)
                            applyTo(root)
                        }
                    }
                    5 -> {
                        val root =
                            activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                        val sceneRoot: ViewGroup = root.parent as ViewGroup
                        TransitionManager.beginDelayedTransition(sceneRoot, null)
                        ConstraintSet().run {
                            clone(root)
                            setVisibility(R.id.switchButtonPrivateContainer, View.GONE)
                            applyTo(root)
                        }
                    }
                }
                // Reset here so that, if the new position is not stored below, no section is
                // marked open.
                activity.editingSection = -1
            }

            // Asking for the section that was just closed stops here, so the call toggles it. From
            // section 0, switchSection(1) closes name and opens bio; calling switchSection(1)
            // again closes bio and leaves -1.
            if (old != position) {
                when (position) {
                    0 -> {
                        // A transition is begun only when nothing was collapsed; otherwise the one
                        // begun during collapse already animates this change too.
                        if (old < 0) {
                            val root =
                                activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                            val sceneRoot: ViewGroup = root.parent as ViewGroup
                            TransitionManager.beginDelayedTransition(sceneRoot, null)
                        }
                        ConstraintSet().run {
                            clone(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                            setVisibility(R.id.tilEditName, View.VISIBLE)
                            applyTo(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                        }
                    }
                    1 -> {
                        if (old < 0) {
                            val root =
                                activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                            val sceneRoot: ViewGroup = root.parent as ViewGroup
                            TransitionManager.beginDelayedTransition(sceneRoot, null)
                        }
                        ConstraintSet().run {
                            clone(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                            setVisibility(R.id.tilEditBio, View.VISIBLE)
                            applyTo(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                        }
                    }
                    2 -> {
                        if (old < 0) {
                            val root =
                                activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                            val sceneRoot: ViewGroup = root.parent as ViewGroup
                            TransitionManager.beginDelayedTransition(sceneRoot, null)
                        }
                        ConstraintSet().run {
                            clone(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                            setVisibility(R.id.switchButtonContainer, View.VISIBLE)
                            applyTo(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                        }
                    }
                    // Place is chosen in a country picker bottom sheet rather than inline. The
                    // picker reports back through UploadProgressListener, and an empty country
                    // list throws. No section is marked open.
                    3 -> {
                        val builder = CountryPickerController.Builder()
                        builder.activity = activity
                        builder.listener = UploadProgressListener(activity)
                        val controller = CountryPickerController(builder)
                        if (controller.countries.isNullOrEmpty())
                            throw IllegalArgumentException("NOT FOUND")
                        val dialog = CountryPickerDialog()
                        controller.dialog = dialog
                        val bundle = Bundle()
                        bundle.putInt("t", controller.theme)
                        dialog.arguments = bundle
                        dialog.controller = controller
                        dialog.show(
                            activity.supportFragmentManager,
                            "bottomsheet"
                        )
                        return
                    }
                    // Clears the place to 0 through updateFieldLabel, which shows the unset text;
                    // no section opens.
                    4 -> {
                        activity.updateFieldLabel(3, 0)
                        return
                    }
                    5 -> {
                        if (old < 0) {
                            val root =
                                activity.findViewById<ConstraintLayout>(R.id.editUserContainer)
                            val sceneRoot: ViewGroup = root.parent as ViewGroup
                            TransitionManager.beginDelayedTransition(sceneRoot, null)
                        }
                        ConstraintSet().run {
                            clone(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                            setVisibility(R.id.switchButtonPrivateContainer, View.VISIBLE)
                            applyTo(activity.findViewById<ConstraintLayout>(R.id.editUserContainer))
                        }
                    }
                    else -> return
                }
                // Only the inline sections 0, 1, 2 and 5 reach this point, so editingSection
                // always names something the next call can collapse.
                activity.editingSection = position
            }
        }
    }
}
