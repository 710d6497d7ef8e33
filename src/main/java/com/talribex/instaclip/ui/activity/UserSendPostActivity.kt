/*
 * Runs a two-page compose flow for a user post: a caption page, then a settings page with a
 * preview, ending in a send or edit request. onCreate picks the post kind and fills postData from
 * an edit extra, a share intent or internal extras, going through the image cropper first when a
 * photo is not yet cropped. initViewPager then builds PostPagerAdapter, whose pages are set up
 * once by initPageViews and refreshed by bindPage, and attaches the send listener after a per-hour
 * limit and account checks. onNextClicked advances from the caption page and sends from the
 * settings page, either as a JSON command or as a multipart image upload, and replies arrive
 * through handleJsonResponse at onSendResponse or showError. postData, isEditMode, isSending and
 * the pager's stored views are the state all these steps share, and finishWithResult, when it
 * returns a new post, stores the current minute so the next launch can count recent posts.
 */
package com.talribex.instaclip.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.viewpager.widget.PagerAdapter

import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.CustomViewPager
import com.talribex.instaclip.ui.view.RoundLinearLayout
import com.talribex.instaclip.ui.view.progressbutton.ProgressButton
import com.google.android.material.button.MaterialButton
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showDrawable
import com.github.razir.progressbutton.showProgress
import com.theartofdev.edmodo.cropper.CropImage

import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.download.parcel.AdSlot
import app.download.parcel.RequestWrapper
import app.coroutine.BaseSimpleActivity
import app.core.main.ui.activity.PostTextWatcher
import app.coroutine.SendTypeSwitchListener
import app.coroutine.SwitchEnableListener
import app.coroutine.UserSendPostCallback
import app.coroutine.UserSendPostPageListener
import app.coroutine.UserSendPostRefreshTask
import app.coroutine.UserSendPostSendClickListener
import app.coroutine.UserSendPostSendingConfig
import app.ui.dialog.OptionsDialog
import app.util.BitPacker
import app.util.CommentParser
import app.util.KeyboardUtil
import app.data.ads.EmailConfirmDialogs
import app.data.ads.ImageUploader
import app.data.ads.ThemeColors
import app.data.ads.UiHelper
import app.ui.feed.CardLayoutFactory
import kotlinx.coroutines.launch
import lib.kingja.switchbutton.SwitchMultiButton
import org.json.JSONObject
import unnamed.SendPostCheckedListener
import app.util.AppUtils
import java.util.Calendar

class UserSendPostActivity : BaseSimpleActivity() {
    private lateinit var btnSendPost: MaterialButton
    /**
     * Set only while a photo upload is in flight; handleBackPress asks before leaving while it is
     * true, and it is cleared when the uploader refuses to start.
     */
    var isSending = false
    /**
     * Image to upload and preview: the cropper's output, or the shared Uri when the extras mark it
     * as already cropped.
     */
    private var photoUri: Uri? = null
    /**
     * The post being composed or edited; both pages read and write its params, and it is handed
     * back to the caller on success.
     */
    lateinit var postData: RequestWrapper
    /**
     * Kept so onDestroy can cancel the upload's network call and progress timer.
     */
    private var taskUploadImageP: ImageUploader? = null
    /**
     * True when the intent carried an existing post under "edt"; it selects EDIT_POST, the edit
     * label and skips the rate limit and account checks.
     */
    private var isEditMode = false
    private lateinit var imagePagerAdapter: PostPagerAdapter
    override fun onCreate(i: Bundle?) {
        super.onCreate(i)
        var fromCrop = false
        val intent = intent

        // A plain-text share that starts with http is not composed here: unless it contains
        // "hitgram" it is passed on to SendInstagramActivity, and this activity closes either way
        // before any layout is set.
        if (intent.action == Intent.ACTION_SEND && intent.type == getString(R.string.intent_type_text)) {
            if (intent.getStringExtra(Intent.EXTRA_TEXT)
                    ?.startsWith("http") == true
            ) {

                val url = intent.getStringExtra(Intent.EXTRA_TEXT)

                if (!url.lowercase().contains("hitgram")) {
                    val intent1 =
                        Intent(this@UserSendPostActivity, SendInstagramActivity::class.java)
                    intent1.putExtra("v", url)
                    startActivity(intent1)
                }

                finish()

                return
            }
        }

        setContentView(R.layout.activity_user_send_post)
        val c: Int

        // Status bar color follows the app theme, dark grey for the dark theme and white
        // otherwise, and is applied only on API 23 and later.
        c = if (App.instance.darkTheme) {
            R.color.grey_900
        } else {
            R.color.white
        }

        // change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = ContextCompat.getColor(this, c)
        }

        var content: String? = null

        // Edit mode takes the whole RequestWrapper from the intent and skips share parsing and
        // cropping, so the pager is built straight away.
        if (intent.hasExtra("edt")) {
            isEditMode = true
            postData = intent.getParcelableExtra("edt")!!
            fromCrop = false
        } else {
            isEditMode = false
            // -1 stays when no known MIME type matched; that kind, like KIND_VIDEO, reaches the
            // error branch of onNextClicked when sending a new post.
            var dataTypeSend: Byte = (-1).toByte()
            var shareData: Any? = null


            // A system share fixes the kind from the MIME type; an internal launch passes the
            // payload under "dt" and the kind under "dr", with text as the default kind.
            if (intent.action == Intent.ACTION_SEND && intent.type != null) {

                if (getString(R.string.intent_type_text) == intent.type) {
                    content =
                        intent.getStringExtra(Intent.EXTRA_TEXT)

                    dataTypeSend = KIND_TEXT
                } else if (intent.type!!.startsWith(
                        getString(
                            R.string.intent_type_photo
                        )
                    )
                ) {
                    shareData =
                        intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri?

                    dataTypeSend = KIND_PHOTO
                } else if (intent.type!!.startsWith(
                        getString(
                            R.string.intent_type_video
                        )
                    )
                ) {
                    dataTypeSend = KIND_VIDEO
                }
            } else {
                shareData = intent.getParcelableExtra<Parcelable>("dt")
                dataTypeSend = intent.getByteExtra("dr", KIND_TEXT)
            }

            // A photo not flagged as already cropped ("sc") goes through the cropper first, and
            // fromCrop defers initViewPager until onActivityResult supplies the cropped Uri.
            if ((dataTypeSend == KIND_PHOTO)) {
                if (!intent.getBooleanExtra("sc", false)) {
                    val p = shareData as? Uri
                    // open the cropper; the pager is set up once the crop result arrives
                    val cropBuilder = CropImage.activity(p)
                    cropBuilder.setInitialCropWindowPaddingRatio(0f)
                    cropBuilder.start(this)
                    fromCrop = true
                } else {
                    photoUri = shareData as? Uri
                }
            }

            // New posts start with the shared text as caption (null for non-text shares), flags 1,
            // which bindPage maps to the first tab, and secure, allowCache and resumable all true,
            // so the settings page first shows all three switches checked.
            postData = RequestWrapper(dataTypeSend)

            // default params
            postData.params.referer = content
            postData.params.flags = 1
            postData.params.secure = true
            postData.params.allowCache = true
            postData.resumable = true
        }


        // toolbar
        setupToolbar(getString(R.string.send_post), false)

        // button send
        btnSendPost = findViewById(R.id.btnNext)
        // Registers the button with the progress-button library so the later showProgress,
        // showDrawable and hideProgress calls can act on it.
        bindProgressButton(btnSendPost)
        (findViewById<View>(R.id.ivBack) as AppCompatImageView).setOnClickListener {
            onBackIconClicked(
                this@UserSendPostActivity
            )
        }

        // views
        if (!fromCrop) {
            initViewPager()
        }
    }

    /**
     * Request code the cropper reports its result under when started with start(this).
     */
    private val CROP_CODE = 203

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if ((requestCode == CROP_CODE)) {
            // A missing result or result extra, as when the crop is backed out of, ends the
            // activity because there is no image to post.
            if ((data == null) || !data.hasExtra("CROP_IMAGE_EXTRA_RESULT")) {
                finish()
            } else {
                photoUri = data.getParcelableExtra<CropImage.ActivityResult>("CROP_IMAGE_EXTRA_RESULT")!!.uri
                initViewPager()
            }
        }
    }

    private fun onBackIconClicked(activity: UserSendPostActivity) {
        activity.handleBackPress()
    }

    private fun finishPostFlow(activity: UserSendPostActivity, fromExit: Boolean) {
        activity.finishWithResult(fromExit)
    }

    /**
     * Swipe paging is off, so page changes happen only through onNextClicked and handleBackPress.
     */
    private fun initViewPager() {
        val vp = findViewById<CustomViewPager>(R.id.viewPager)
        vp.setPagingEnabled(false)
        imagePagerAdapter = PostPagerAdapter()
        vp.addOnPageChangeListener(UserSendPostPageListener(this))
        vp.adapter = imagePagerAdapter
        // Edit mode wires the send button directly; new posts first pass the rate limit and
        // account checks in a coroutine.
        if (isEditMode) {
            btnSendPost.setOnClickListener(
                UserSendPostSendClickListener(
                    this
                )
            )
        } else {
            launch {


                // Preference "A14" holds a comma-separated list of post times in whole minutes
                // since the epoch, appended by finishWithResult.
                val postManager =
                    getSharedPreferences("A14", Context.MODE_PRIVATE)
                val sInterval = postManager.getString("A14", null)
                val times: Array<String?>

                // With no stored list the array is the single entry "0", fewer entries than
                // postLimitPerHour, so the counting below is skipped.
                times = if (sInterval == null) {
                    arrayOf("0")
                } else {
                    TextUtils.split(sInterval, ",")
                }


                // Current time in whole minutes, the same unit as the stored entries.
                val time =
                    (Calendar.getInstance().timeInMillis / 60000).toInt()
                var limited = false
                var smallestTime = time

                // Counting starts only once the list has at least postLimitPerHour entries.
                // Example: stored 150,160,170,180 at minute 200 gives four entries under 60
                // minutes old, so counter is 4, limited is true and smallestTime is 150.
                if (times.size >= postLimitPerHour) {
                    val lastPosts: ArrayList<Int> = ArrayList()

                    var counter = 0
                    for (str in times) {
                        val time_ = str!!.toInt()
                        if (time - time_ < 60) {
                            if (time_ < smallestTime) {
                                smallestTime = time_
                            }

                            ++counter

                            lastPosts.add(time_)
                        }
                    }

                    limited = counter >= postLimitPerHour

                    // The list is rewritten with only the entries from the last hour, so it
                    // shrinks back; this rewrite happens only when the list reached the limit
                    // size.
                    postManager.edit()
                        .putString(
                            "A14", TextUtils.join(",", lastPosts)
                        ).apply()
                }

                // Checks run in the order login, email confirmation, limit. Without login no send
                // listener is set; an unconfirmed email still gets the listener after the dialog;
                // a limited user gets none, so the button does nothing.
                if (!App.instance.loggedIn) {
                    AppUtils.promptLogin(this@UserSendPostActivity)
                } else if (!getSessionManager().session.emailConfirmed) {
                    EmailConfirmDialogs.requireEmailConfirmation(this@UserSendPostActivity)
                    val btnSend =
                        findViewById<MaterialButton>(R.id.btnNext)
                    btnSend.setOnClickListener(
                        UserSendPostSendClickListener(
                            this@UserSendPostActivity
                        )
                    )
                } else if (limited) {


                    // The wait shown is 60 minus the age of the oldest recent post: with the
                    // example above, 60 - (200 - 150) = 10 minutes. Choosing option index 1, the
                    // return option, closes the activity.
                    OptionsDialog(
                        this@UserSendPostActivity,
                        getString(R.string.limitation),
                        getString(
                            R.string.limitation_post_per_hour,
                            60 - (time - smallestTime)
                        ), arrayOf(null, getString(R.string.return_from)),
                        { option ->
                            if (option == 1) {
                                finish()
                            }
                        },
                        false
                    ).show()
                } else {
                    val btnSend =
                        findViewById<MaterialButton>(R.id.btnNext)
                    btnSend.setOnClickListener(
                        UserSendPostSendClickListener(
                            this@UserSendPostActivity
                        )
                    )
                }
            }
        }
    }

    /**
     * Maximum posts allowed within 60 minutes, checked when a new post's pager is set up.
     */
    private var postLimitPerHour = 4

    /**
     * Back has three cases: during an upload it asks before leaving, on page 0 it asks only if
     * text was typed, and on page 1 it returns to page 0 instead of leaving.
     */
    private fun handleBackPress() {
        if (isSending) {
            OptionsDialog(
                this,
                getString(R.string.exit),
                getString(R.string.dismiss_sending), arrayOf(
                    getString(
                        R.string.exit
                    ), getString(
                        R.string.cancel
                    )
                ),
                { option ->
                    if (option == 0) {
                        finishPostFlow(this, true)
                    }
                },
                colors = intArrayOf(ThemeColors.getAccentColor(this))
            )
                .show()
            return
        }


        when (findViewById<CustomViewPager>(R.id.viewPager).currentItem) {
            0 -> {
                val view = imagePagerAdapter.views.get(0)

                val text = view?.findViewById<EditText>(R.id.et_send_post)?.text

                // Typed text would be lost, so leaving needs confirmation; with an empty field the
                // flow ends at once as a cancel.
                if (!TextUtils.isEmpty(text)) {

                    OptionsDialog(
                        this,
                        getString(R.string.exit),
                        getString(R.string.dismiss_send_post), arrayOf(
                            getString(
                                R.string.exit
                            ), getString(
                                R.string.cancel
                            )
                        ),
                        { option ->
                            if (option == 0) {
                                finishPostFlow(this, true)
                            }
                        },
                        colors = intArrayOf(ThemeColors.getAccentColor(this))
                    )
                        .show()
                    return
                }
                finishWithResult(true)
            }

            // Going back to page 0 moves the send button from the top-left under the toolbar,
            // where onNextClicked put it, to the bottom-right corner, 10dp from the parent edges,
            // animated over 200 ms.
            1 -> {
                findViewById<CustomViewPager>(R.id.viewPager).currentItem = 0

                val slideAnimation = AutoTransition()
                slideAnimation.setDuration(200L)
                TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.content), slideAnimation)

                // sides: 1 left, 2 right, 3 top, 4 bottom; 0 is the parent
                val down = ConstraintSet()
                down.clone(findViewById<ConstraintLayout>(R.id.content))
                down.clear(
                    R.id.btnNext,
                    3
                )
                down.clear(R.id.btnNext, 1)
                down.connect(
                    R.id.btnNext, 4,
                    0, 4, ScreenUtils.dpToPx(10)
                )
                down.connect(
                    R.id.btnNext, 2,
                    0, 2, ScreenUtils.dpToPx(10)
                )
                down.applyTo(findViewById<ConstraintLayout>(R.id.content))
            }
        }
    }


    /**
     * Both pages share this button; the pager's current item decides whether the click advances or
     * sends.
     */
    fun onNextClicked(activity: UserSendPostActivity) {
        when (activity.findViewById<CustomViewPager>(R.id.viewPager).currentItem) {
            0 -> {
                val fragment = activity.imagePagerAdapter.views.get(0)

                // The typed text is stored in postData before validation, so bindPage can put it
                // back when the user returns to page 0.
                activity.postData.params.referer =
                    fragment!!.findViewById<EditText>(R.id.et_send_post).text.toString()

                if (activity.postData.params.kind == KIND_TEXT) {
                    val caption = activity.postData.params.referer

                    // Text-only posts need at least 10 characters: "hello" (5) shows a toast and
                    // stays on page 0. Photo captions are not checked, so they may be empty.
                    if (caption == null || caption.length < 10) {
                        UiHelper.showToast(
                            activity.applicationContext,
                            activity.getString(R.string.short_length_text),
                            true, true, false
                        )
                        return
                    }
                }

                // Moves the button under the toolbar on the left, the reverse of the back-press
                // layout, before switching to page 1.
                val slideAnimation = AutoTransition()
                slideAnimation.setDuration(200L)
                TransitionManager.beginDelayedTransition(activity.findViewById<ConstraintLayout>(R.id.content), slideAnimation)

                // sides: 1 left, 2 right, 3 top, 4 bottom; 0 is the parent
                val down = ConstraintSet()
                down.clone(activity.findViewById<ConstraintLayout>(R.id.content))
                down.clear(
                    R.id.btnNext,
                    4
                )
                down.clear(R.id.btnNext, 2)
                down.connect(
                    R.id.btnNext, 3,
                    R.id.toolbar, 4, ScreenUtils.dpToPx(10)
                )
                down.connect(
                    R.id.btnNext, 1,
                    0, 1, ScreenUtils.dpToPx(10)
                )
                down.applyTo(activity.findViewById<ConstraintLayout>(R.id.content))
                activity.findViewById<CustomViewPager>(R.id.viewPager).currentItem = 1
            }

            1 -> {


                // The button stays disabled and in progress until onSendResponse or showError
                // changes it, which blocks a second send.
                activity.btnSendPost.isEnabled = false
                // prepare the button for text change animation
                activity.btnSendPost.attachTextChangeAnimator()
                // set button to in-progress mode
                val config = UserSendPostSendingConfig(activity)
                activity.btnSendPost.showProgress(config)

                val rpl = activity.postData.resumable
                val params = activity.postData.params
                // The three settings are passed negated, so a checked option contributes false;
                // the four trailing false arguments are fixed.
                val flags = BitPacker.packFlags(
                    !rpl,
                    !params.secure,
                    !params.allowCache,
                    false,
                    false,
                    false, false
                )
                val params1 = activity.postData.params

                // Payload: "cp" is the caption, "ct" the flags value that bindPage maps to a tab,
                // and "st" the packed settings.
                val dt = JSONObject()
                dt.put("cp", params1.referer)
                dt.put("ct", params1.flags)
                dt.put("st", flags.toInt())


                // Edits send the JSON as key and the existing post's requestId as value; new text
                // posts send only the JSON. Replies to both come back through handleJsonResponse.
                if (activity.isEditMode) {
                    activity.getRequest(
                        EDIT_POST,
                        key = dt.toString(),
                        value = activity.postData.params.requestId.toString(),
                        bare = true,
                        silent = true
                    )
                } else {
                    when (params1.kind) {
                        KIND_TEXT -> activity.getRequest(
                            SEND_POST_COMMAND,
                            key = dt.toString(),
                            bare = true,
                            silent = true
                        )

                        // Photos go as a multipart form: session fields from buildFormFields plus
                        // the same JSON under "dt", with UserSendPostCallback passed to the
                        // uploader.
                        KIND_PHOTO -> {
                            activity.isSending = true


                            val js = UserSendPostCallback(activity)
                            val uploader = ImageUploader(
                                js, 1
                            )


                            val params = uploader.buildFormFields(
                                activity.getSessionManager()
                            )
                            params.addFormDataPart("dt", dt.toString())
                            // uploadImage returns false when the upload does not start; the error
                            // path then re-enables the button. The uploader is kept in either case
                            // so onDestroy can cancel it.
                            val isUploading = uploader.uploadImage(
                                activity.photoUri,
                                params
                            )
                            if (!isUploading) {
                                activity.isSending = false
                                activity.showError(
                                    activity.getString(R.string.error),
                                    true
                                )
                            }
                            activity.taskUploadImageP = uploader
                        }

                        else -> activity.showError(
                            activity.getString(R.string.error),
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs once per inflated page from instantiateItem, setting limits, listeners and starting
     * switch states; bindPage refreshes the contents that change between visits.
     */
    private fun initPageViews(activity: UserSendPostActivity, index: Int, view: View) {
        when (index) {
            0 -> {
                var etFragSendText = view.findViewById<EditText>(R.id.et_send_post)
                var btnNext = view.findViewById<ProgressButton>(R.id.progressBar)

                // The page's ProgressButton is switched to determinate mode before PostTextWatcher
                // starts driving it from the typed text.
                btnNext.setIndeterminate(false)

                // set length filter
                etFragSendText.filters = arrayOf<InputFilter>(
                    InputFilter.LengthFilter(POST_TEXT_LENGTH)
                )

                etFragSendText.addTextChangedListener(
                    PostTextWatcher(btnNext)
                )
            }

            1 -> {
                view.findViewById<RoundLinearLayout>(R.id.ll_send_post_1).setColor(
                    ThemeColors.getCardColor(
                        activity
                    )
                )
                view.findViewById<RoundLinearLayout>(R.id.ll_send_post_2).setColor(
                    ThemeColors.getCardColor(
                        activity
                    )
                )
                view.findViewById<RoundLinearLayout>(R.id.ll_send_post_3).setColor(
                    ThemeColors.getCardColor(
                        activity
                    )
                )

                // Autosize between 9 and 14 sp in 1 sp steps; the last argument 2 is
                // TypedValue.COMPLEX_UNIT_SP.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view.findViewById<TextView>(R.id.tv_send_post_comment), 9, 14, 1, 2)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view.findViewById<TextView>(R.id.tv_send_post_download), 9, 14, 1, 2)
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view.findViewById<TextView>(R.id.tv_send_post_selected), 9, 14, 1, 2)

                // bindPage later fills this preview by child position, so for photos child 0 must
                // be a group whose first child is the ImageView, and for text the card's second
                // child must be the TextView. Other kinds get no preview.
                val container = view.findViewById<ViewGroup>(R.id.preview_container)
                when (postData.params.kind) {
                    KIND_PHOTO -> {
                        container.addView(
                            CardLayoutFactory.createImageFrame(
                                this@UserSendPostActivity,
                                true
                            )
                        )
                    }

                    KIND_TEXT -> {
                        val includeLayout =
                            CardLayoutFactory.createBlurredCard(this@UserSendPostActivity, true)
                        container.addView(includeLayout)
                    }
                }

                val postCatSwitch =
                    view.findViewById<SwitchMultiButton>(R.id.sbUserPostCat)

                postCatSwitch.setOnSwitchListener(SendTypeSwitchListener(activity))

                // R.array.user_post_cat must hold at least four entries, or the indexing below
                // throws.
                val titles = resources.getStringArray(R.array.user_post_cat)

                // The tab count follows the four texts.
                postCatSwitch.setText(
                    titles[0], titles[1],
                    titles[2], titles[3]
                )
                postCatSwitch.requestLayout()

                val viewSwitchDownload =
                    view.findViewById<SwitchCompat>(R.id.sc_send_post_download)
                val viewSwitchSelected =
                    view.findViewById<SwitchCompat>(R.id.sc_send_post_selected)
                val viewSwitchNoComment =
                    view.findViewById<SwitchCompat>(R.id.sc_send_post_comment)

                // Switch states come from postData: download mirrors allowCache, and the selected
                // switch is usable only when allowCache is on. With allowCache off, resumable is
                // forced false first so a disabled switch never shows checked.
                viewSwitchDownload.isChecked = postData.params.allowCache
                viewSwitchSelected.isEnabled = postData.params.allowCache
                viewSwitchNoComment.isChecked = postData.params.secure

                if (!postData.params.allowCache) {
                    postData.resumable = false
                }

                viewSwitchSelected.isChecked = postData.resumable


                // add listeners for switches
                viewSwitchNoComment.setOnCheckedChangeListener(
                    SendPostCheckedListener(
                        SEND_NO_COMMENT_SWITCH, this@UserSendPostActivity
                    )
                )
                // SwitchEnableListener receives the selected switch so that toggling download can
                // affect it.
                viewSwitchDownload.setOnCheckedChangeListener(
                    SwitchEnableListener(activity, viewSwitchSelected)
                )
                viewSwitchSelected.setOnCheckedChangeListener(
                    SendPostCheckedListener(
                        SEND_RESUMABLE_SWITCH, this@UserSendPostActivity
                    )
                )
            }
        }
    }


    /**
     * Page 0 is bound from instantiateItem right after its view is stored, so the !! lookup of
     * views.get(0) finds it.
     */
    fun bindPage(activity: UserSendPostActivity, index: Int) {
        when (index) {
            0 -> {
                // change btnNext text to 'next'
                btnSendPost.setText(R.string.continue_to)

                val viewEt = imagePagerAdapter.views.get(0)!!

                val text = viewEt.findViewById<TextView>(R.id.et_send_post)

                text.text = postData.params.referer
            }

            1 -> {
                // Page 1 hides the keyboard left from the caption field and labels the button send
                // or edit by mode.
                KeyboardUtil.hideKeyboard(activity)

                val view = activity.imagePagerAdapter.views.get(1)!!

                activity.btnSendPost.setText(
                    if (!activity.isEditMode) R.string.send else R.string.edit
                )

                val container = view.findViewById<ViewGroup>(R.id.preview_container)

                when (activity.postData.params.kind) {
                    KIND_TEXT -> {
                        val viewTextPreview =
                            container.getChildAt(0) as ViewGroup
                        val tv = viewTextPreview.getChildAt(1) as TextView

                        // The text preview shows the caption passed through
                        // CommentParser.truncateCaption.
                        tv.text = CommentParser.truncateCaption(activity.postData.params.referer)
                    }

                    KIND_PHOTO -> {
                        val image = (container.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView

                        // Edit mode loads the existing image from params.hostName, otherwise the
                        // local photoUri; disk caching is off, so each bind reads the current
                        // source rather than a disk-cached copy.
                        GlideUtils.with(activity)
                            .load(if (activity.isEditMode) activity.postData.params.hostName else activity.photoUri)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(image)
                    }
                }

                val tabLayout = view.findViewById<SwitchMultiButton>(R.id.sbUserPostCat)

                // flags 1 to 3 select tabs 0 to 2; any other value, such as 0 or 5, selects tab 3.
                val n = activity.postData.params.flags

                // set selected tab in UI
                tabLayout.setSelectedTab(if (n > 3 || n < 1) 3 else (n - 1))
            }
        }
    }


    /**
     * Handles replies to both send and edit. On failure it prefers error_type, then result_type,
     * where non-zero keeps the user on the page and zero closes the flow, then a generic
     * connection error.
     */
    fun onSendResponse(
        connectionFail: Boolean, message: String?, data: JSONObject
    ) {
        if (connectionFail) {
            if (data.has("error_type")) {
                handleErrorType(data.getInt("error_type"))
            } else if (data.has("result_type")) {
                showError(
                    message,
                    data.getInt("result_type") != 0
                )
            } else {
                showError(
                    getString(R.string.error_unknown_connection),
                    true
                )
            }
        } else {
            // On success a new post takes its server id from result.id, while edits keep theirs;
            // "ce" goes into postData.forced, which travels back to the caller with postData.
            if (data.has("result")) {
                val result =
                    data.getJSONObject("result")

                if (!isEditMode) {
                    postData.params.requestId = result.getInt("id")
                }

                postData.forced = result.getBoolean("ce")
            }

            // The done state is an animated check 22dp square with an 8dp gap before the text on
            // Lollipop and later, and plain done text otherwise.
            if (UiHelper.isLollipopOrLater()) {
                val doneIcon = ContextCompat.getDrawable(
                    this@UserSendPostActivity, R.drawable.animated_check
                )

                if (doneIcon != null) {
                    val iconSize = ScreenUtils.dpToPx(22)
                    doneIcon.setBounds(0, 0, iconSize, iconSize)
                    btnSendPost.showDrawable(doneIcon) {
                        buttonText = getString(R.string.done)
                        textMarginPx = ScreenUtils.dpToPx(8)
                    }
                }
            } else {
                btnSendPost.hideProgress(getString(R.string.done))
            }


            // UserSendPostRefreshTask runs 1500 ms later, after the done state has been on screen.
            btnSendPost.postDelayed(UserSendPostRefreshTask(this), 1500)
        }
    }

    public override fun handleJsonResponse(
        request: AdSlot, data: JSONObject, connectionFail: Boolean, message: String?
    ): Boolean {
        // Replies are matched by request.config.width against the command codes 37 and 38; any
        // other value goes to the base class.
        when (request.config.width) {
            SEND_POST_COMMAND, EDIT_POST -> {
                onSendResponse(connectionFail, message, data)
                return true
            }
        }
        return super.handleJsonResponse(request, data, connectionFail, message)
    }

    /**
     * A transport error on either command keeps the user on the page with the send button
     * re-enabled.
     */
    public override fun handleErrorResponse(request: AdSlot) {
        when (request.config.width) {
            SEND_POST_COMMAND, EDIT_POST -> showError(
                getString(R.string.error_unknown_connection),
                true
            )


            else -> super.handleErrorResponse(request)
        }
    }


    /**
     * Two fixed pages, caption then settings; each page's view is also its key object, which
     * isViewFromObject compares by equality.
     */
    private inner class PostPagerAdapter : PagerAdapter() {
        val views: SparseArrayCompat<View>
        private val layoutIds = intArrayOf(
            R.layout.fragment_user_send_text,
            R.layout.fragment_send_finish
        )

        init {
            val initialCapacity = 10
            this.views = SparseArrayCompat<View>(initialCapacity)
        }

        override fun getCount(): Int {
            return layoutIds.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View =
                layoutInflater.inflate(layoutIds[position], container, false)
            container.addView(view)
            // Views are kept by position so pages can be found with views.get(index). Only page 0 is
            // bound when it is created.
            this.views.put(position, view)
            initPageViews(this@UserSendPostActivity, position, view)
            if (position == 0) {
                bindPage(this@UserSendPostActivity, position)
            }
            return view
        }

        /**
         * Dropping the view from views means views.get returns null for a page the pager has
         * destroyed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            views.remove(position)
            container.removeView(obj as View)
        }
    }

    /**
     * Stops an in-flight upload: the network call and the progress timer are cancelled, and the
     * timer reference is cleared.
     */
    override fun onDestroy() {
        if (taskUploadImageP != null) {
            if (taskUploadImageP!!.call != null) {
                taskUploadImageP!!.call!!.cancel()
            }

            if (taskUploadImageP!!.progressTimer != null) {
                taskUploadImageP!!.progressTimer!!.cancel()
            }

            taskUploadImageP!!.progressTimer = null
        }

        super.onDestroy()
    }

    /**
     * fromExit true sets RESULT_CANCELED with no data. Otherwise the post goes back under "sir",
     * with "isn" true only for new posts.
     */
    fun finishWithResult(fromExit: Boolean) {
        if (fromExit) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            val intent = Intent()
            intent.putExtra("sir", postData)
            intent.putExtra("isn", !isEditMode) // is it new?

            if (!isEditMode) {
                // Only for new posts, the preference writes run on a background thread: the
                // current minute is appended to "A14", the list the limit check reads, so stored
                // "150,160" at minute 200 becomes "150,160,200"; the same minute is saved as "AP"
                // in "A12", and "AC" is set true in "A2".
                AsyncTask.execute {
                    // save post timer
                    val postManager =
                        applicationContext.getSharedPreferences(
                            "A14", Context.MODE_PRIVATE
                        )
                    val string = postManager.getString("A14", null)

                    val time = (Calendar.getInstance().timeInMillis / 60000).toInt()

                    val toAdd  = if (TextUtils.isEmpty(string)) time.toString() else
                        "$string,$time"


                    postManager.edit().putString(
                        "A14",
                        toAdd
                    ).apply()

                    // save post date
                    applicationContext.getSharedPreferences(
                        "A12",
                        Context.MODE_PRIVATE
                    ).edit()
                        .putInt(
                            "AP",
                            (Calendar.getInstance().timeInMillis / 60000).toInt()
                        ).apply()


                    val spPostPoint =
                        applicationContext.getSharedPreferences("A2", Context.MODE_PRIVATE)

                    spPostPoint.edit().putBoolean("AC", true).apply()
                }
            }


            // The result is set before finish so the caller receives it.
            setResult(Activity.RESULT_OK, intent)
        }

        finish()
    }

    // on error user should decide if he wants to retry or return to the post
    fun showError(message: String?, return_: Boolean) {
        UiHelper.showToast(applicationContext, message, false, true, false)

        // hideProgress puts back the label for the current mode, send or edit.
        btnSendPost.hideProgress(if (!isEditMode) R.string.send else R.string.edit)

        if (!return_) {
            finishWithResult(true)
        } else {
            btnSendPost.isEnabled = true
        }
    }

    /**
     * System back follows the same rules as the toolbar back icon.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    companion object {
        /**
         * Public ids passed to SendPostCheckedListener so it can tell which switch changed.
         */
        const val SEND_NO_COMMENT_SWITCH = 0
        const val SEND_RESUMABLE_SWITCH = 1

        private const val SEND_POST_COMMAND = 37
        private const val EDIT_POST = 38
        private const val POST_TEXT_LENGTH = 511

        private const val KIND_TEXT: Byte = 0
        private const val KIND_PHOTO: Byte = 1
        private const val KIND_VIDEO: Byte = 2
    }
}
