/*
 * Runs a meme editor. The base image comes from one of three places: a template passed in the
 * intent, a shared photo, or a picked photo. A shared or picked photo goes through the cropper
 * first. The editor then builds a layout around that image and lets the user add, select, move,
 * scale, recolour and resize text and image overlays. Overlays live in textViews and imageViews,
 * and the two selected indexes point into them. Every select call runs deselectAll first, so only
 * one overlay holds the edit panel, touch handler and scale detector at a time. Picker and crop
 * results return through onActivityResult, which branches on singleImageFlow and pendingImageIndex
 * as set by pickPhotos.
 */
package com.talribex.instaclip.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.transition.TransitionManager

import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.MemeImageView
import com.talribex.instaclip.ui.view.OutlineTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.theartofdev.edmodo.cropper.CropImage

import app.coroutine.BaseSimpleActivity
import app.coroutine.MemeDialogClickListener
import app.coroutine.MemeImageClickListener
import app.coroutine.MemeDeleteDialogListener
import app.coroutine.MemeTextClickListener
import app.coroutine.MemeTextWatcher
import unnamed.MemeClickListener
import app.coroutine.MemeImageLoadListener
import app.coroutine.findFontSize
import app.coroutine.MemeSaver
import app.coroutine.MemeTargetCallback
import app.coroutine.MemeSettingsMenuListener
import app.coroutine.MemeTextColorListener
import app.coroutine.MemeLayoutListener
import app.ui.dialog.OptionsDialog
import app.ui.dialog.EmojiPickerDialog
import app.ui.dialog.ResizeDialog
import app.feed.menu.ImagePickerConfig
import app.feed.touch.DragTouchListener
import app.util.ImageUtils
import app.util.ZoomListener
import app.util.KeyboardUtil
import app.util.LayoutUtil
import app.data.ads.RewardAdManager
import app.data.ads.UiHelper
import app.data.ads.FontUtils
import app.glide.GlideUtils
import app.glide.ScreenUtils
import app.ui.feed.ToolbarBinder
import app.download.parcel.ParcelItem
import app.download.parcel.LayoutElement
import app.picker.model.Image

import com.cocosw.bottomsheet.BottomSheet

import ir.tapsell.plus.TapsellPlus
import ir.tapsell.plus.TapsellPlusBannerType
import ir.tapsell.sdk.bannerads.TapsellBannerType
import ir.tapsell.sdk.bannerads.TapsellBannerView

import java.io.File
import java.io.IOException
import java.util.Calendar

import kotlinx.coroutines.launch

import org.json.JSONObject

import app.util.AppUtils

class MemeActivity : BaseSimpleActivity() {

    /**
     * Set while an overlay is selected and cleared by deselectAll. onTouchEvent feeds it so pinch
     * gestures reach the ZoomListener of the selected view.
     */
    var scaleDetector: ScaleGestureDetector? = null
    /**
     * True when the launching intent carried the "iard" boolean. onFileSaved then returns the
     * saved path as a result instead of offering save or share.
     */
    var returnFileOnly: Boolean = false
    /**
     * Comes from the "imd" extra, or is a fresh ParcelItem(0) after a crop in the single-image
     * flow. Most methods dereference it with !!, so they must run only after one of those
     * assignments.
     */
    var memeData: ParcelItem? = null
    var mainImageView: ImageView? = null
    /**
     * Number of image slots built from the template layout. Entries of imageViews below this index
     * are template slots; entries at or above it are free images the user added.
     */
    var imageCount = 0
    /**
     * Holds both the template's fixed texts and user-added texts; selectedTextIndex indexes into
     * this list.
     */
    val textViews = ArrayList<OutlineTextView>()
    val imageViews = ArrayList<AppCompatImageView>()
    /**
     * -1 means no text is selected. selectText sets it from the list position and deselectAll
     * resets it.
     */
    var selectedTextIndex = -1
    var selectedImageIndex = -1
    /**
     * Template slot waiting for a cropped image, or -1 when the next cropped image should become a
     * new free overlay. pickPhotos stores its second argument here.
     */
    var pendingImageIndex = -1
    /**
     * True while picking the base photo of a new meme and false while picking an overlay image.
     * This changes both how crop results are used and whether a cancelled step closes the screen.
     */
    var singleImageFlow = true
    /**
     * Passed to ResizeDialog as the font choices for text overlays.
     */
    var typefaces = ArrayList<Typeface>()

    /**
     * Its listener, set in onCreate, turns each chosen emoji into a text overlay through
     * addTextOverlay.
     */
    var fontPicker = EmojiPickerDialog()

    /**
     * Adds a free-floating wrap_content text at 30sp and selects it at once. It passes newText =
     * true, so the resize dialog opens without box-size values. Its click listener goes through
     * MemeTextClickListener rather than the one styleTextView sets.
     */
    fun addTextOverlay(text: CharSequence?) {
        val textView = OutlineTextView(this, null)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // x and y place the view's top-left corner at the container centre, not the view's own
        // centre.
        textView.y = findViewById<FrameLayout>(R.id.container).height / 2f
        textView.x = findViewById<FrameLayout>(R.id.container).width / 2f
        findViewById<FrameLayout>(R.id.container).addView(textView, params)
        textViews.add(textView)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        selectText(textView, true)
        textView.setOnClickListener(MemeTextClickListener(this))
    }

    /**
     * Deselects first so no edit panel stays open behind the picker.
     */
    fun showEmojiPicker() {
        deselectAll(true)
        fontPicker.show(supportFragmentManager, "")
    }

    /**
     * Adds a full-width text line at mid-height with the default meme look. memeData.enabled picks
     * the colour scheme, so memeData must already be set. Because of margins set in styleTextView,
     * the view must be attached before styling, which is why addView comes first.
     */
    fun addText() {
        val textView = OutlineTextView(this, null)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        textView.y = findViewById<FrameLayout>(R.id.container).height / 2f
        findViewById<FrameLayout>(R.id.container).addView(textView, params)
        textViews.add(textView)
        styleTextView(textView, if (memeData!!.enabled) 1 else 0)
        selectText(textView, false)
    }

    /**
     * The cast succeeds only while the background is a GradientDrawable. Callers invoke it right
     * after selectText applies bg_tv_meme, or from the colour picker for a box colour.
     */
    fun setBoxColor(textView: OutlineTextView, color: Int) {
        (textView.background as GradientDrawable).setColor(color)
    }

    /**
     * launch is called on this activity, so the activity itself serves as the coroutine scope for
     * MemeSaver.
     */
    fun saveMeme() {
        launch { MemeSaver(this@MemeActivity).generateMeme() }
    }

    /**
     * Loads the data as a bitmap into a MemeTargetCallback that also receives both containers.
     * When memeData has no name, the memory and disk caches are skipped; setupEditor applies the
     * same rule to the main image.
     */
    fun loadLayoutBitmap(data: Any?, container: View?, imageContainer: MemeImageView) {
        var request = GlideUtils.with(this).asBitmap().load(data)
        if (memeData!!.name == null) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        request.into(MemeTargetCallback(this, imageContainer, container))
    }

    /**
     * Item ids 0, 1 and 2 are read by MemeDialogClickListener. The emoji item is added only on API
     * 19 or later.
     */
    fun showAddMenu() {
        val theme = if (App.instance.darkTheme) R.style.BottomSheet_StyleDialog_Dark
        else R.style.BottomSheet_StyleDialog
        val builder = BottomSheet.Builder(this, theme)
        builder.sheet(0, R.string.add_image)
        builder.sheet(1, R.string.add_text)
        builder.listener(MemeDialogClickListener(this))
        if (Build.VERSION.SDK_INT >= 19) {
            builder.sheet(2, R.string.add_emoji)
        }
        builder.show()
    }

    /**
     * The background colour items (ids 0 and 2) appear only for kind 1 and the example item (id 1)
     * only when tags exist; the font item (id 3) is always shown. Items appear in call order, not
     * id order.
     */
    fun showSettingsMenu() {
        val builder = UiHelper.createDialog(this)
        builder.listener(MemeSettingsMenuListener(this))
        if (memeData!!.kind == 1.toByte()) {
            builder.sheet(0, R.string.background_color)
            builder.sheet(2, R.string.background_color_from_image)
        }
        if (memeData!!.tags != null) {
            builder.sheet(1, R.string.example)
        }
        builder.sheet(3, R.string.add_font)
        builder.show()
    }

    fun showFontHelp() {
        OptionsDialog(
            this, getString(R.string.help),
            getString(R.string.help_add_font, "/InstaClip/font/"),
            arrayOf(null, getString(R.string.ok)),
            {}
        ).show()
    }

    /**
     * Back works in three steps. With an overlay selected it only deselects. With unsaved edits it
     * asks first, and only choice 0 leaves. Otherwise it leaves at once. Both ways out report
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        when {
            selectedTextIndex != -1 || selectedImageIndex != -1 -> deselectAll(true)
            hasUnsavedChanges() -> OptionsDialog(
                this, getString(R.string.exit),
                getString(R.string.dismiss_send_post),
                arrayOf<String?>(getString(R.string.exit), getString(R.string.cancel)),
                { which: Int ->
                    if (which == 0) {
                        setResult(RESULT_CANCELED)
                        super.onBackPressed()
                    }
                }
            ).show()
            else -> {
                setResult(RESULT_CANCELED)
                super.onBackPressed()
            }
        }
    }

    /**
     * Sets the status bar colour on API 23+ and reads the "iard" flag. It then takes one of three
     * entry paths: a template, a shared photo, or the picker. Finally it wires the emoji picker,
     * adds a banner ad and starts findFontSize.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meme)

        val color = ContextCompat.getColor(
            this,
            if (App.instance.darkTheme) R.color.grey_900 else R.color.white
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.statusBarColor = color

        // == true turns a missing intent or extra into false.
        returnFileOnly = intent?.getBooleanExtra("iard", false) == true

        if (intent?.hasExtra("imd") == true) {
            App.Starter.start()
            memeData = intent.getParcelableExtra<ParcelItem>("imd")
            // MemeLayoutListener is attached to btnMeme's layout pass, so editor building that
            // reads view sizes happens after measurement.
            LayoutUtil.onceOnGlobalLayout(findViewById<MaterialButton>(R.id.btnMeme), MemeLayoutListener(this))
        } else {
            if (intent?.action == Intent.ACTION_SEND) {
                // Only shares whose type contains the intent_type_photo string go straight to the
                // cropper. Other shares and plain launches open the picker for a base image.
                if (intent?.type != null && intent?.type!!.contains(getString(R.string.intent_type_photo))) {
                    val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    singleImageFlow = true
                    CropImage.activity(uri)
                        .setInitialCropWindowPaddingRatio(0f)
                        .start(this)
                } else pickPhotos(true, -1)
            } else pickPhotos(true, -1)
        }

        // Each emoji the picker reports becomes its own text overlay.
        fontPicker.emojiListener = EmojiPickerDialog.OnEmojiSelectedListener {
            addTextOverlay(it)
        }

        // Uses TapsellPlus when RewardAdManager reports a banner ready. Otherwise it adds a
        // TapsellBannerView, centred horizontally, to bottomContainer.
        if (RewardAdManager.isBannerReady()) {
            TapsellPlus.showBannerAd(
                this,
                findViewById<LinearLayout>(R.id.bottomContainer),
                "YOUR_TAPSELL_ZONE_ID",
                TapsellPlusBannerType.BANNER_320x50,
                null
            )
        } else {
            TapsellBannerView(
                this,
                TapsellBannerType.BANNER_320x50,
                "YOUR_TAPSELL_ZONE_ID"
            ).apply {
                findViewById<LinearLayout>(R.id.bottomContainer).addView(
                    this,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                )
            }
        }

        launch { findFontSize() }
    }

    /**
     * Request 100 is the photo picker from pickPhotos and 203 is the crop result; any other code
     * is ignored. A successful pick sends its first image to the cropper. A successful crop does
     * one of three things: starts a new meme, fills a pending template slot, or adds a free image.
     * A failed or cancelled step in the single-image flow ends at finish(), since there is no base
     * image to edit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            100 -> {
                if (resultCode == RESULT_OK && data != null && data.hasExtra("SD")) {
                    val images = data.getParcelableArrayListExtra<Image>("SD")!!
                    // Only the first picked image is used; any others are dropped.
                    val image = images[0]
                    if (image != null) {
                        CropImage.activity(image.uri)
                            .setInitialCropWindowPaddingRatio(0f)
                            .start(this)
                        return
                    }
                }
                // In the single-image flow this falls out of the when and reaches finish().
                if (!singleImageFlow) return
            }
            203 -> {
                if (resultCode == RESULT_OK && data != null && data.hasExtra("CROP_IMAGE_EXTRA_RESULT")) {
                    val resultUri =
                        data.getParcelableExtra<CropImage.ActivityResult>("CROP_IMAGE_EXTRA_RESULT")!!.uri
                    // A new meme starts with ParcelItem(0); the position dialog then chooses kind
                    // 1 or 2 and builds the editor.
                    if (singleImageFlow) {
                        memeData = ParcelItem(0)
                        showPositionDialog(resultUri)
                        return
                    }
                    // A slot index past the end of imageViews drops the image without creating a
                    // new overlay.
                    if (pendingImageIndex >= 0) {
                        if (pendingImageIndex < imageViews.size) {
                            loadImage(imageViews[pendingImageIndex], resultUri, true)
                        }
                        return
                    }
                    // A free image starts 72dp square with its top-left corner at the container
                    // centre, and is selected so it can be moved right away.
                    val imageView = AppCompatImageView(this, null)
                    val size = ScreenUtils.dpToPx(72)
                    val param = FrameLayout.LayoutParams(size, size)
                    imageView.y = findViewById<FrameLayout>(R.id.container).height / 2f
                    imageView.x = findViewById<FrameLayout>(R.id.container).width / 2f
                    findViewById<FrameLayout>(R.id.container).addView(imageView, param)
                    imageViews.add(imageView)
                    loadImage(imageView, resultUri, false)
                    selectImage(imageView)
                    return
                }
                if (!singleImageFlow) return
            }
            else -> return
        }
        // Reached only after a failed pick or crop while singleImageFlow is true.
        finish()
    }

    /**
     * When a detector exists and consumes the event, super.onTouchEvent is not called.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean =
        (scaleDetector != null && scaleDetector!!.onTouchEvent(e!!)) || super.onTouchEvent(e)

    /**
     * Position 1 gives white text with a translucent black outline, and 0 gives black text with a
     * translucent white outline. Position -1 keeps colours, margins and gravity, which template
     * boxes set themselves. Position 0 or above also sets 8dp side and 2dp vertical margins. Every
     * call resets the font, the text and the click listener, and sets alpha to 0.75, which
     * selectText raises to 1.
     */
    fun styleTextView(textView: OutlineTextView, position: Int) {
        if (position >= 0) {
            val padding = ScreenUtils.dpToPx(8)
            val innerPadding = ScreenUtils.dpToPx(2)
            (textView.layoutParams as ViewGroup.MarginLayoutParams)
                .setMargins(padding, innerPadding, padding, innerPadding)
            textView.gravity = Gravity.CENTER_HORIZONTAL
        }
        // Auto-sized views start at 25sp and may range from 12 to 50sp in 2sp steps. Template
        // boxes with a fixed ts have autoSize false and keep their size.
        if (textView.autoSize) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                textView, 12, 50, 2, TypedValue.COMPLEX_UNIT_SP
            )
        }
        textView.alpha = 0.75f
        if (position == 1) {
            textView.setOutlineColor(Color.argb(180, 0, 0, 0))
            textView.setTextColor(Color.WHITE)
        } else if (position == 0) {
            textView.setOutlineColor(Color.argb(180, 255, 255, 255))
            textView.setTextColor(Color.BLACK)
        }
        // Font 0 from FontUtils replaces whatever typeface the view had.
        textView.typeface = FontUtils.loadFontFromFile(textView.context, 0)
        textView.setOutlineWidth(0.5f)
        // Both deselectAll and hasUnsavedChanges treat this default string like empty text.
        textView.setText(R.string.meme_default_text)
        // Replaces any earlier click listener, so these texts are selected with newText = false.
        textView.setOnClickListener {
            selectText(it as OutlineTextView, false)
        }
    }

    /**
     * Builds the editor around a base image. It stores the kind, binds the toolbar actions 0 to 3
     * to MemeClickListener and inflates a container chosen by kind. It then loads the image
     * through MemeImageLoadListener and adds a watermark. For kinds up to 2 it also registers the
     * layout's two fixed text views. memeData must be set before the call.
     */
    fun setupEditor(kind: Int, data: Any?) {
        memeData!!.kind = kind.toByte()

        ToolbarBinder.bindToolbar(
            findViewById(R.id.toolbar), null,
            MemeClickListener(0, this),
            R.drawable.crop_image_menu_done, MemeClickListener(1, this),
            R.drawable.ic_add_thin, MemeClickListener(2, this),
            R.drawable.ic_drawer_setting, MemeClickListener(3, this)
        )

        findViewById<TextInputEditText>(R.id.etMeme).addTextChangedListener(MemeTextWatcher(this))

        val padding = ScreenUtils.dpToPx(15)
        findViewById<ImageView>(R.id.ibToolbarThree).setPadding(padding, padding, padding, padding)

        // Kind 1 and 2 get their own layouts; any other kind uses m_container_3.
        val viewId = when (memeData!!.kind.toInt()) {
            1 -> R.layout.m_container_1
            2 -> R.layout.m_container_2
            else -> R.layout.m_container_3
        }
        val container = layoutInflater.inflate(viewId, findViewById<FrameLayout>(R.id.container), false)
        findViewById<FrameLayout>(R.id.container).addView(container)
        mainImageView = container.findViewById<ImageView>(R.id.imageView)
        val imageCon = container.findViewById<MemeImageView>(R.id.imageContainer)
        GlideUtils.with(this).asDrawable().load(data)
            .listener(MemeImageLoadListener(this, data, container, imageCon))
            .run {
                if (memeData!!.name == null) {
                    skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                } else this
            }.into(mainImageView!!)
        // The watermark sits bottom-right inside the image container, 5dp from both edges, with
        // 5dp side padding.
        val watermark = OutlineTextView(imageCon.context, null).apply {
            setTextColor(Color.WHITE)
            setOutlineWidth(0.25f)
            setOutlineColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setText(R.string.meme_watermark)
            alpha = 0.45f
            // letterSpacing exists only from Lollipop on, so older devices skip it.
            if (UiHelper.isLollipopOrLater()) letterSpacing = 0.2f
            typeface = Typeface.DEFAULT_BOLD
            setBackgroundResource(R.drawable.bg_meme_wm)
        }
        val paddingWidth = ScreenUtils.dpToPx(5)
        watermark.setPadding(paddingWidth, 0, paddingWidth, 0)
        imageCon.addView(watermark, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 0, paddingWidth, paddingWidth)
            gravity = Gravity.BOTTOM or Gravity.RIGHT
        })
        // The fixed texts come from the inflated layout, not the container root. deselectAll
        // therefore never removes them, because they are not direct children of the container.
        if (memeData!!.kind <= 2) {
            with(textViews) {
                add(container.findViewById<OutlineTextView>(R.id.textView1))
                add(container.findViewById<OutlineTextView>(R.id.textView2))
                forEach {
                    styleTextView(it, if (memeData!!.enabled) 1 else 0)
                }
            }
        }
    }

    /**
     * Fits the image container to the loaded bitmap and, for template kinds above 2, builds the
     * template's boxes. The usable height is the content height minus 98dp, minus another 48dp for
     * kind 1, capped at the container's current height. Example at density 2: content 1600px gives
     * 1600 − 196 = 1404. A 1080px wide container then has a minimum aspect ratio of 1080/1404 ≈
     * 0.77.
     */
    fun applyBitmapLayout(container: View?, imageContainer: MemeImageView, resource: Bitmap?) {
        if (resource != null && resource.height > 0 && resource.width > 0) {
            var targetHeight = findViewById<ConstraintLayout>(R.id.content).height -
                    ScreenUtils.dpToPx(98)
            if (memeData!!.kind == 1.toByte()) {
                targetHeight -= ScreenUtils.dpToPx(48)
            }
            val feature = imageContainer.height
            if (feature <= targetHeight) targetHeight = feature
            val containerWidth = findViewById<FrameLayout>(R.id.container).width.toFloat()
            val aspectLimit = containerWidth / targetHeight
            val ar = resource.width.toFloat() / resource.height
            with(imageContainer) {
                setMinAspectRatio(aspectLimit)
                if (memeData!!.kind <= 2) {
                    setMaxAspectRatio(3f)
                    // Caps text boxes at 13% of the width for landscape images or of the target
                    // height otherwise. Example: 1404 × 0.13 gives 182px.
                    val maxTextHeight = (if (ar > 1) width else targetHeight) * 0.13f
                    // The ratio is set only when the bitmap falls below the minimum or above the
                    // 3:1 maximum. Otherwise the container keeps its current ratio.
                    if (ar < aspectLimit || ar > maxAspectRatio) setAspectRatio(ar)
                    textViews.forEach {
                        it.maxHeight = maxTextHeight.toInt()
                    }
                } else {
                    setMaxAspectRatio(5f)
                    setAspectRatio(ar)
                    // Scale maps template coordinates, which are in bitmap pixels, to screen
                    // pixels: by width for landscape images, by target height otherwise. Example:
                    // a 500×1000 bitmap with target height 1404 gives scale 1.404 and displayed
                    // width 702. In a 1080px container, wo is then (1080 − 702)/2 = 189.
                    val scale = if (ar > 1) width / resource.width.toFloat()
                    else targetHeight / resource.height.toFloat()
                    val ww = if (ar > 1) width else (targetHeight * ar).toInt()
                    val wo = ((this@MemeActivity.findViewById<FrameLayout>(R.id.container).width - ww) / 2f).toInt()
                    // The template layout is a JSON object whose "t" array holds the text and image boxes
                    val tags = ArrayList<LayoutElement>()
                    // Each entry needs xo, yo, xt and yt. The optional keys rt, cl, gr, ie and ts
                    // default to 0, null, 1, false and 0. A malformed entry throws, which ends the
                    // loop but keeps the boxes already read.
                    memeData!!.label?.let { tagStr ->
                        try {
                            val list = JSONObject(tagStr).getJSONArray("t")
                            val listSize = list.length()
                            for (i in 0 until listSize) {
                                val r = list.getJSONObject(i)
                                val element = LayoutElement(
                                    r.getInt("xo"),
                                    r.getInt("yo"),
                                    r.getInt("xt"),
                                    r.getInt("yt"),
                                    if (r.has("rt")) r.getInt("rt") else 0,
                                    if (r.has("cl")) AppUtils.sanitize(r.getString("cl")) else null,
                                    if (r.has("gr")) r.getInt("gr") else 1,
                                    r.has("ie") && r.getBoolean("ie"),
                                    if (r.has("ts")) r.getInt("ts") else 0
                                )
                                tags.add(element)
                            }
                        } catch (ignore: java.lang.Exception) {
                        }
                    }
                    // Image boxes become placeholder views with a centred 24dp add icon. Each one
                    // raises imageCount, which marks it as a template slot.
                    tags.forEach { gl ->
                        if (gl.isImage) {
                            // Both branches require the inflated container for this kind to be a
                            // RelativeLayout; the cast throws otherwise.
                            val layout = container as RelativeLayout
                            val iv = AppCompatImageView(layout.context, null)
                            iv.rotation = gl.rotation.toFloat()
                            val v_width = ((gl.right - gl.left) * scale).toInt()
                            val v_height = ((gl.bottom - gl.top) * scale).toInt()
                            // Only x gets the wo offset, because the scaled image is centred
                            // horizontally and starts at the top.
                            iv.x = gl.left * scale + wo
                            iv.y = gl.top * scale
                            val iconSize = ScreenUtils.dpToPx(24)
                            // Padding centres the icon. Example at density 2: a 300px tall box
                            // gets (300 − 48)/2 = 126px above and below.
                            val h_padding = (v_height - iconSize) / 2
                            val w_padding = (v_width - iconSize) / 2
                            iv.setPadding(w_padding, h_padding, w_padding, h_padding)
                            iv.setImageResource(R.drawable.ic_fab_add)
                            iv.setBackgroundResource(R.color.image_placeholder)
                            val ivl = RelativeLayout.LayoutParams(v_width, v_height)
                            ivl.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            ivl.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            layout.addView(iv, ivl)
                            imageViews.add(iv)
                            imageCount++
                        } else {
                            val layout = container as RelativeLayout
                            val enabled = memeData!!.enabled
                            val tv = OutlineTextView(layout.context, null)
                            tv.rotation = gl.rotation.toFloat()
                            val v_width = ((gl.right - gl.left) * scale).toInt()
                            val v_height = ((gl.bottom - gl.top) * scale).toInt()
                            tv.x = gl.left * scale + wo
                            tv.y = gl.top * scale
                            tv.gravity = Gravity.CENTER
                            // cl is hex without a leading #. A missing or unparseable value falls
                            // back to white when enabled and black otherwise.
                            val color = gl.color?.let { text ->
                                try {
                                    Color.parseColor("#$text")
                                } catch (e: Exception) {
                                    null
                                }
                            } ?: if (enabled) Color.WHITE else Color.BLACK
                            // Replaces the CENTER set above. gr 0 means left, 2 means right, and
                            // anything else centres horizontally.
                            tv.gravity = when (gl.gravity) {
                                0 -> Gravity.LEFT
                                2 -> Gravity.RIGHT
                                else -> Gravity.CENTER_HORIZONTAL
                            }
                            // A positive ts fixes the size and turns autoSize off, so
                            // styleTextView skips auto sizing. ts 0 keeps auto sizing.
                            if (gl.textSize > 0) {
                                tv.autoSize = false
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, gl.textSize.toFloat())
                            }
                            tv.setTextColor(color)
                            // The outline always contrasts with the chosen text colour so the text
                            // stays readable on the image.
                            tv.setOutlineColor(ImageUtils.getContrastColor(color))
                            val tvl = RelativeLayout.LayoutParams(v_width, v_height)
                            tvl.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            tvl.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            layout.addView(tv, tvl)
                            textViews.add(tv)
                        }
                    }
                    // Position -1 keeps each box's colour and gravity but resets its text to the
                    // default string. bringToFront keeps texts above the placeholders added to the
                    // same layout.
                    textViews.forEach {
                        styleTextView(it, -1)
                        it.bringToFront()
                    }
                    // Every image view, template slot or not, gets a MemeImageClickListener bound
                    // to this container.
                    imageViews.forEach {
                        it.setOnClickListener(
                            MemeImageClickListener(
                                this@MemeActivity,
                                this,
                                container
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Sheet id 1 means outside and id 2 means inside, and the id becomes the kind passed to
     * setupEditor. enabled turns true only for id 2 with non-String data, turns false for id 1,
     * and is left alone for id 2 with String data.
     */
    fun showPositionDialog(data: Any?) {
        val builder = UiHelper.createDialog(this)
        builder.sheet(1, R.string.meme_position_out)
        builder.sheet(2, R.string.meme_position_in)
        builder.title(R.string.meme_position)
        builder.listener(DialogInterface.OnClickListener { _, which ->
            if (which == 1 || data !is String) {
                memeData!!.enabled = which == 2
            }
            setupEditor(which, data)
        })
        builder.show()
    }

    /**
     * Undoes what the last select call attached: the background, edit panel, touch handler, scale
     * detector and keyboard. Both indexes end at -1. callPanel only decides whether the panel
     * change is animated.
     */
    fun deselectAll(callPanel: Boolean = true) {
        if (selectedTextIndex >= 0 && selectedTextIndex < textViews.size) {
            val v = textViews[selectedTextIndex]
            findViewById<MaterialButton>(R.id.btnMeme).setOnClickListener(null)
            // Int.MAX_VALUE marks a text with no earlier box colour, so its background is cleared
            // rather than set.
            if (v.previousBackgroundColor != Int.MAX_VALUE)
                v.setBackgroundColor(v.previousBackgroundColor)
            else v.setBackgroundResource(0)
            setEditPanelVisible(false, false, callPanel)
            v.setOnTouchListener(null)
            scaleDetector = null
            KeyboardUtil.hideKeyboard(this)
            findViewById<FrameLayout>(R.id.container).also {
                // Index 0 of the container is the inflated layout, so only added texts are
                // removed. This happens when such a text is empty or still shows the default
                // string. Example: an emoji overlay whose text is cleared disappears when
                // deselected.
                if (it.indexOfChild(v) > 0 && (TextUtils.isEmpty(v.text) ||
                            v.text == getString(R.string.meme_default_text))
                ) {
                    textViews.remove(v)
                    it.removeView(v)
                }
            }
        }
        selectedTextIndex = -1
        if (selectedImageIndex >= 0 && selectedImageIndex < imageViews.size) {
            val v = imageViews[selectedImageIndex]
            v.setBackgroundResource(0)
            setEditPanelVisible(false, false, callPanel)
            v.setOnTouchListener(null)
            scaleDetector = null
        }
        selectedImageIndex = -1
    }

    /**
     * Deselects first, then makes the text fully opaque and frames it with bg_tv_meme tinted with
     * its previous solid colour. The input field is filled with the text, left blank for the
     * default string. The colour, settings and done buttons get handlers bound to this view,
     * replacing those of any earlier selection.
     */
    fun selectText(textView: OutlineTextView, newText: Boolean) {
        deselectAll(true)
        textView.alpha = 1f
        // Yields -1 when the view is not in textViews.
        selectedTextIndex = textViews.indexOf(textView)
        val color = if (textView.background is ColorDrawable)
            (textView.background as ColorDrawable).color else null
        // The colour is read before the background is swapped, because afterwards the background
        // is no longer a ColorDrawable.
        textView.setBackgroundResource(R.drawable.bg_tv_meme)
        setBoxColor(textView, color ?: 0)
        textView.setOnTouchListener(createTouchHandler())
        scaleDetector = ScaleGestureDetector(this@MemeActivity, ZoomListener(textView))
        val text = textView.text
        findViewById<TextInputEditText>(R.id.etMeme).setText(
            if (text != null &&
                getString(R.string.meme_default_text) == text
            ) "" else text
        )
        setEditPanelVisible(true, true, true)
        // Non-empty typed text is committed to the view before the colour menu opens.
        // MemeTextColorListener handles ids 1 to 4.
        findViewById<ImageView>(R.id.colorPicker)
            .setOnClickListener {
                val input = findViewById<TextInputEditText>(R.id.etMeme).text
                if (input != null) {
                    val inputText = input.toString()
                    if (inputText.isNotEmpty()) textView.text = inputText
                }
                val builder = UiHelper.createDialog(this)
                builder.sheet(1, R.string.text_color)
                builder.sheet(3, R.string.text_color_from_image)
                builder.sheet(2, R.string.text_background)
                builder.sheet(4, R.string.text_background_from_image)
                builder.listener(MemeTextColorListener(this, textView))
                builder.show()
            }
        // Turns the current box size into the percentages ResizeDialog uses. Height percent is
        // (height − 24dp)·100/(cHeight − 24dp), with cHeight being half the first container
        // child's height. Width percent is (width − cWidth)·100/(screenWidth − cWidth), with
        // cWidth = screenWidth/8. Example: screen 1080 gives cWidth 135, so a 1080px box is at
        // 100%.
        findViewById<ImageView>(R.id.ivTextSetting).setOnClickListener {
            val containerWidth = ScreenUtils.getScreenWidth(this)
            val cWidth = containerWidth / 8
            val cHeight = findViewById<FrameLayout>(R.id.container).getChildAt(0).height / 2
            val feature = ScreenUtils.dpToPx(24)
            val hPadding: Int
            val wPadding: Int
            val gravity: Int
            if (!newText) {
                hPadding = ((textView.height - feature) * 100f / (cHeight - feature)).toInt()
                wPadding = ((textView.width - cWidth) * 100f / (containerWidth - cWidth)).toInt()
                gravity = when (textView.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                    Gravity.LEFT -> 0
                    Gravity.RIGHT -> 2
                    else -> 1
                }
            } else {
                // New texts, such as emojis, send -1 for gravity and both sizes instead of
                // computed values.
                gravity = -1
                wPadding = -1
                hPadding = -1
            }
            // The size value is the current sp size minus 12; the callback adds 12 back and turns
            // auto sizing off. Example: 30sp shows as 18.
            ResizeDialog.create(
                (textView.textSize / resources.displayMetrics.scaledDensity).toInt() - 12,
                textView.rotation.toInt(),
                gravity, wPadding, hPadding, typefaces, textView.text?.toString(),
                { size ->
                    textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f + size)
                },
                { rotation ->
                    textView.rotation = rotation.toFloat()
                },
                { newGravity ->
                    textView.gravity = newGravity
                },
                { percent ->
                    if (textView.customMaxHeight > 0) textView.maxHeight = 0
                    val params = textView.layoutParams
                    // Inverse of the height percent: 0% gives 24dp and 100% gives cHeight.
                    params.height = feature + ((cHeight - feature) * percent / 100f).toInt()
                    textView.layoutParams = params
                },
                { percent ->
                    val params = textView.layoutParams
                    // Inverse of the width percent: 0% gives an eighth of the screen and 100%
                    // gives the full screen width.
                    params.width = cWidth + ((containerWidth - cWidth) * percent / 100f).toInt()
                    textView.layoutParams = params
                },
                { typeface ->
                    textView.typeface = typeface
                }
            ).show(supportFragmentManager, "")
        }
        // Done copies the field into the view even when it is blank. An added text left blank is
        // then removed by deselectAll.
        findViewById<MaterialButton>(R.id.btnMeme).setOnClickListener {
            textView.text = findViewById<TextInputEditText>(R.id.etMeme).text?.toString()
            deselectAll()
        }
    }

    /**
     * A fresh listener is made for each selection, bound to the container and the main image view.
     */
    fun createTouchHandler(): DragTouchListener = DragTouchListener(
        null,
        findViewById<FrameLayout>(R.id.container), mainImageView,
        true, null
    )

    /**
     * Shows or hides etContainer through a cloned ConstraintSet, animated when the third flag is
     * true. When showing, text mode shows the input with a colour icon. Image mode hides the input
     * but keeps its space and turns the same button into delete. Hiding leaves those widgets
     * unchanged.
     */
    fun setEditPanelVisible(visible: Boolean, isText: Boolean, deselectAll: Boolean) {
        if (deselectAll) {
            TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.content), null)
        }
        ConstraintSet().apply {
            val constraintSet = findViewById<ConstraintLayout>(R.id.content)
            clone(constraintSet)
            setVisibility(R.id.etContainer, if (visible) View.VISIBLE else View.GONE)
            applyTo(constraintSet)
        }
        if (visible) {
            findViewById<TextInputLayout>(R.id.tilMeme).also { e ->
                findViewById<ImageView>(R.id.colorPicker).setImageResource(
                    if (isText) {
                        e.visibility = View.VISIBLE
                        R.drawable.ic_color_grey
                    } else {
                        e.visibility = View.INVISIBLE
                        R.drawable.ic_delete_grey
                    }
                )
            }
        }
    }

    // Edits count as unsaved when a text differs from the default or a template image slot has been filled
    fun hasUnsavedChanges(): Boolean {
        // Only texts that are non-empty and differ from the default count as edits.
        val defaultText = getString(R.string.meme_default_text)
        textViews.forEach {
            if (!TextUtils.isEmpty(it.text) && defaultText != it.text)
                return true
        }
        // A template slot counts as filled when its top padding is 0, which loadImage sets; empty
        // placeholders keep their icon padding.
        var i = 0
        imageViews.forEach {
            // Any entry past the template slots is a user-added image.
            if (i++ >= imageCount) return true
            if (it.paddingTop == 0) return true
        }
        if (imageViews.size > imageCount) return true
        return false
    }

    /**
     * Clearing the padding removes the placeholder spacing, and hasUnsavedChanges reads that as a
     * filled slot. A click now selects the view. scale adds fitCenter, which is used when filling
     * a template slot.
     */
    fun loadImage(v: AppCompatImageView, uri: Uri?, scale: Boolean) {
        v.setOnClickListener { selectImage(it as AppCompatImageView) }
        v.setPadding(0, 0, 0, 0)
        Glide.with(this).load(uri).apply {
            skipMemoryCache(true)
            diskCacheStrategy(DiskCacheStrategy.NONE)
        }.run {
            if (scale) fitCenter()
            else this
        }.into(v)
    }

    /**
     * Works like selectText for images. The colour button becomes delete or reset, and the
     * settings button opens a scale and rotate dialog.
     */
    fun selectImage(v: AppCompatImageView) {
        deselectAll(true)
        selectedImageIndex = imageViews.indexOf(v)
        v.setBackgroundResource(R.drawable.bg_tv_meme)
        setEditPanelVisible(true, false, true)
        v.setOnTouchListener(createTouchHandler())
        scaleDetector = ScaleGestureDetector(
            this@MemeActivity,
            ZoomListener(v)
        )
        findViewById<ImageView>(R.id.colorPicker)
            .setOnClickListener {
                deselectAll()
                val index = imageViews.indexOf(v)
                // Template slots, with index below imageCount, go back to an empty placeholder
                // whose click reopens the picker for that slot. Free images are removed from the
                // container and the list.
                if (index < imageCount) {
                    // Template slot: turn it back into an empty placeholder
                    val iconSize = ScreenUtils.dpToPx(24)
                    val h_padding = (v.height - iconSize) / 2
                    val w_padding = (v.width - iconSize) / 2
                    v.setPadding(w_padding, h_padding, w_padding, h_padding)
                    v.setImageResource(R.drawable.ic_fab_add)
                    v.setBackgroundResource(R.color.image_placeholder)
                    v.setOnClickListener {
                        // The index is looked up at click time, so it follows any shift caused by
                        // removing free images.
                        pickPhotos(false, imageViews.indexOf(v))
                    }
                } else {
                    deselectAll(true)
                    findViewById<FrameLayout>(R.id.container).removeView(v)
                    imageViews.remove(v)
                }
            }
        findViewById<ImageView>(R.id.ivTextSetting)
            .setOnClickListener {
                // The scale value is scaleX × 5, so scale 1.0 shows as 5. The callback divides by
                // 5 and applies the result to both axes, keeping the image's proportions.
                ResizeDialog.create(
                    (v.scaleX * 5).toInt(),
                    v.rotation.toInt(), 0, 0, 0, null, null,
                    { scale ->
                        v.scaleX = scale / 5f
                        v.scaleY = scale / 5f
                    },
                    { rotation -> v.rotation = rotation.toFloat() },
                    null, null, null, null
                ).show(supportFragmentManager, "")
            }
        findViewById<MaterialButton>(R.id.btnMeme)
            .setOnClickListener { deselectAll() }
    }

    /**
     * With returnFileOnly, the path goes back under "iard" with RESULT_OK and the screen closes.
     * Otherwise a sheet offers save (0) or share (1) through MemeDeleteDialogListener.
     */
    fun onFileSaved(file: File) {
        if (returnFileOnly) {
            val intent = Intent()
            intent.putExtra("iard", file.path)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            val builder = UiHelper.createDialog(this@MemeActivity)
            builder.sheet(0, R.string.save)
            builder.sheet(1, R.string.share)
            builder.listener(MemeDeleteDialogListener(this@MemeActivity, file))
            builder.show()
        }
    }

    fun saveImage(savedFile: File, share: Boolean) {
        // The name uses the current time in milliseconds to make each copy's name distinct, as in
        // M_<millis>.jpg. A null target skips everything.
        val finalFile = AppUtils.downloadTarget("M_" + Calendar.getInstance().timeInMillis + ".jpg", this)
        if (finalFile != null) {
            // Copies the file, optionally shares it, asks for a media scan, shows a toast on plain
            // save, and finishes with RESULT_OK. An IOException in any step shows an error toast
            // and keeps the activity open.
            try {
                AppUtils.copyFile(savedFile, finalFile)
                if (share) AppUtils.shareFile(this, finalFile, false)
                AppUtils.scanFile(applicationContext, finalFile.absolutePath, false)
                if (!share)
                    UiHelper.showToast(applicationContext, getString(R.string.done), true, false, true)
                setResult(RESULT_OK)
                finish()
            } catch (e: IOException) {
                UiHelper.showToast(
                    applicationContext,
                    getString(R.string.error),
                    true, true, false
                )
            }

        }
    }

    /**
     * shape 0 edits a text's colour and any other shape its box colour; other views edit their
     * background. The start colour is read from the same property, falling back to red for a view
     * without a solid background. The third argument, when present, replaces the picker's palette
     * image.
     */
    fun showColorPicker(v: View, shape: Int, palette: Drawable?) {
        val oldColor = if (v is OutlineTextView) {
            if (shape == 0)
                v.currentTextColor
            else v.previousBackgroundColor
        } else {
            if (v.background is ColorDrawable) {
                (v.background as ColorDrawable).color
            } else {
                Color.RED
            }
        }
        val builder = ColorPickerDialog.Builder(this, R.style.MyAlertDialogStyle)
        val colorPicker = builder.colorPickerView
        // Place the selector on the wheel at the position of the current color
        colorPicker.post {
            val radius = colorPicker.measuredWidth / 2
            val hsv = FloatArray(3)
            Color.colorToHSV(oldColor, hsv)
            // Hue is the angle and saturation the distance from the centre. Example: hue 0 and
            // saturation 1 on a 400px wheel (radius 200) gives (400, 200), the right edge.
            // Saturation 0 gives the centre, (200, 200).
            val startX =
                ((Math.cos(Math.toRadians(hsv[0].toDouble())) * hsv[1] + 1.0) * radius).toInt()
            val startY =
                ((1.0 - Math.sin(Math.toRadians(hsv[0].toDouble())) * hsv[1]) * radius).toInt()
            // The brightness slider takes the HSV value separately because the wheel position
            // carries only hue and saturation.
            colorPicker.brightnessSlider?.setSelectorPosition(hsv[2])
            // The library's point mapping is not public, so the wheel point is used as computed.
            val startPoint = Point(startX, startY)
            // Sets the selected color and point, moves the selector and updates listener and sliders.
            colorPicker.moveSelectorPoint(startPoint.x, startPoint.y, oldColor)
        }
        palette?.also { colorPicker.setPaletteDrawable(it) }
        builder.colorPickerView?.setPreferenceName("")
        val text = getString(R.string.confirm)
        builder.setPositiveButton(text, object : ColorEnvelopeListener {
            override fun onColorSelected(envelope: ColorEnvelope, fromUser: Boolean) {
                // Only choices the listener reports as made by the user are applied.
                if (!fromUser) return
                val color = envelope.color
                if (v is OutlineTextView) {
                    if (shape == 0) {
                        v.setTextColor(color)
                        v.setOutlineColor(ImageUtils.getContrastColor(color))
                    } else {
                        // Storing the box colour lets deselectAll restore it after the selection
                        // frame is removed.
                        v.previousBackgroundColor = color
                        setBoxColor(v, color)
                    }
                } else {
                    v.setBackgroundColor(color)
                }
            }
        })
        val text1 = getString(R.string.cancel)
        builder.setNegativeButton(text1) { dialog, _ -> dialog.dismiss() }
        // Both alpha and brightness slide bars are attached, so the confirmed colour can carry
        // transparency.
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.show()
    }

    /**
     * single = true means the picked photo becomes the base of a new meme. The second argument is
     * saved as the pending template slot, with -1 meaning a free image. The picker opens in full
     * display without the camera.
     */
    fun pickPhotos(single: Boolean, requestCode: Int) {
        singleImageFlow = single
        pendingImageIndex = requestCode
        ImagePickerConfig.ActivityPickerConfig(this).apply {
            fullDisplay = true
            directoryName = getString(R.string.folders)
            selectTitle = getString(R.string.choose_photos)
            mode = 1
            showCamera = false
            // The result always comes back as request 100, which onActivityResult sends on to the
            // cropper.
            startForResult(100)
        }
    }

}
