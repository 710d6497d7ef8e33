/*
 * Builds and starts the app's navigation intents: comments, post pages, user profiles, URLs and
 * file viewers. Each target screen receives its arguments through short string extra keys, so the
 * receiver must read the same keys. Profile opens pass views to startActivityWithTransition for
 * shared-element animations. URLs go to a Custom Tab, with the in-app WebViewerActivity as
 * fallback. The share sheet can render a caption into an off-screen card image and share the
 * resulting file.
 */
package app.data.ads

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.util.Pair
import androidx.core.widget.TextViewCompat
import app.coroutine.BaseSimpleActivity
import app.util.ImageUtils
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.CommentsActivity
import com.talribex.instaclip.ui.activity.PostPageActivity
import com.talribex.instaclip.ui.activity.UserActivity
import com.talribex.instaclip.ui.activity.WebViewerActivity
import app.download.parcel.ConfigOptions
import app.download.parcel.TaggedValue
import app.util.AppUtils
import com.cocosw.bottomsheet.BottomSheet
import java.io.File

object Navigator {
    /**
     * Only builds the intent. The caller starts it, for example through
     * startActivityWithTransition. The extra keys are "pi", "ui", "CB", "ic" and "pt", and
     * postType is stored as a Byte.
     */
    @JvmStatic
    fun createCommentsIntent(flag: Boolean, context: Context, foreignId: Int, userId: Int, commentBadge: Int = 0, postType: Byte = 0) = Intent(context, CommentsActivity::class.java).apply {
        putExtra("pi", foreignId)
        putExtra("ui", userId)
        putExtra("CB", commentBadge)
        putExtra("ic", flag)
        putExtra("pt", postType)
    }


    /**
     * Shared-element transitions need API 21+ and an Activity context. Otherwise, or with no
     * views, the intent starts without animation.
     */
    @JvmStatic
    fun startActivityWithTransition(context: Context, intent: Intent, profileView: View?, nameView: View?) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context is Activity) {
            when {
                profileView != null && nameView != null -> {
                    // "pf" and "un" are the shared-element names the target screen's views must
                    // carry for the animation to pair them.
                    val viewsArray = arrayOf(Pair<View, String>(profileView, "pf"), Pair<View, String>(nameView, "un"))
                    val b = ActivityOptionsCompat.makeSceneTransitionAnimation(context, *viewsArray).toBundle()
                    context.startActivity(intent, b)
                }
                profileView != null -> {
                    val b = ActivityOptionsCompat.makeSceneTransitionAnimation(context, profileView, "pf").toBundle()
                    context.startActivity(intent, b)
                }
                nameView != null -> {
                    val b = ActivityOptionsCompat.makeSceneTransitionAnimation(context, nameView, "un").toBundle()
                    context.startActivity(intent, b)
                }
                else -> context.startActivity(intent)
            }
        }
        else context.startActivity(intent)
    }

    fun openCustomTab(context: Context, url: String, showTitle: Boolean) {
        val b = CustomTabsIntent.Builder()
        b.setShowTitle(showTitle)

        // enter from right
        b.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)

        // exit to the right
        b.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right)

        val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)

        // ORing with 0xff000000 forces full opacity, so 0x00336699 becomes 0xff336699.
        b.setToolbarColor(primaryColor or 0xff000000.toInt())

        val customTabsIntent = b.build()
        customTabsIntent.intent.data = Uri.parse(url)
        // Any exception here, such as no app handling the tab, propagates to openUrl's fallback.
        ContextCompat.startActivity(context, customTabsIntent.intent, customTabsIntent.startAnimationBundle)
    }

    @JvmStatic
    fun openUrl(context: Context, url: String, showTitle: Boolean, enableJs: Boolean) {
        try {
            // Any Exception from the Custom Tab path opens WebViewerActivity instead, passing the
            // URL ("u"), a title ("t") and the JavaScript flag ("ej").
            openCustomTab(context, url, showTitle)
        } catch (exc: Exception) {
            // fall back to the in-app browser
            val intent = Intent(context, WebViewerActivity::class.java)
            intent.putExtra("u", url)
            intent.putExtra("t", context.getString(R.string.browser))
            intent.putExtra("ej", enableJs)
            context.startActivity(intent)
        }
    }

    // Search results open a post page under this name.
    @JvmStatic
    fun openPage(context: Context, ivBadge: Int, title: String, position: Int, tag: String) =
        openPostPage(context, ivBadge, title, position, tag)

    /**
     * The extras are "t", "c", "s" and "pa". openPage forwards here unchanged.
     */
    @JvmStatic
    fun openPostPage(context: Context, ivBadge: Int, title: String, position: Int, tag: String) {
        var intent = Intent(context, PostPageActivity::class.java)
        intent.putExtra("t", title)
        intent.putExtra("c", ivBadge)
        intent.putExtra("s", position)
        intent.putExtra("pa", tag)
        context.startActivity(intent)
    }


    @JvmStatic
    fun openUserProfile(context: Context, url: String?, vtype: Byte? = null, pView: View? = null, iView: View? = null, isCached: Boolean = false) {
        val intent = Intent(context, UserActivity::class.java)
        intent.putExtra("u", url)
        intent.putExtra("ip", isCached)

        // "ur" is added only for a non-null vtype, so the receiver can tell an absent value from
        // any given one.
        vtype?.let { intent.putExtra("ur", it) }

        // Only the profile view takes part in the transition, under the name "pf".
        Navigator.startActivityWithTransition(context, intent, pView, null)
    }

    fun showShareDialog(activity: BaseSimpleActivity, caption: String, account: String, isTwitter: Boolean) {
        // The sheet style follows the app's dark-theme setting.
        val theme = if(App.instance.darkTheme) R.style.BottomSheet_StyleDialog_Dark else R.style.BottomSheet_StyleDialog
        val bottomSheet = BottomSheet.Builder(activity, theme).apply {
            title(activity.getString(R.string.share))
            sheet(R.menu.share_text)

            listener(DialogInterface.OnClickListener { _, which ->
                when(which) {
                    R.id.share_text -> AppUtils.shareText(activity, caption, true)
                    R.id.share_text_by_picture -> {
                        // A timestamped .jpg target. When downloadTarget returns null, the picture
                        // option does nothing.
                        val file = AppUtils.downloadTarget("${System.currentTimeMillis()}.jpg", activity)

                        if(file != null) {
                            // Create view
                            val parent = activity.layoutInflater.inflate(R.layout.item_text_picture, null) as CardView
                            parent.findViewById<TextView>(R.id.tv_account).setText(account)
                            val tvCaption = parent.findViewById<AppCompatTextView>(R.id.tv_caption)
                            tvCaption.setText(caption)
                            tvCaption.typeface = FontUtils.loadFont(activity, 0)
                            // The caption auto-sizes between 30 and 70 px in 5 px steps to fit the
                            // measured card.
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvCaption, 30, 70, 5, TypedValue.COMPLEX_UNIT_PX)

                            // Set icon
                            parent.findViewById<ImageView>(R.id.ivUserProfile)
                                    .setImageResource(if(isTwitter) R.drawable.ic_feed_acc_twitter else R.drawable.ic_feed_acc_user)

                            // Measure view
                            parent.measure(
                                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))

                            // Lay out the view
                            parent.layout(0, 0, parent.measuredWidth, parent.measuredHeight)

                            // Capture the view
                            ImageUtils.captureView(parent, file)

                            // The file is added to the media index before it is handed to the
                            // share chooser.
                            AppUtils.scanFile(activity, file.path, false)
                            AppUtils.shareFile(activity, file, false)
                        }
                    }
                }
            })
        }

        bottomSheet.show()
    }

    /**
     * Posts type on EventBus.events inside ConfigOptions, tagged 1. Every other constructor
     * argument is fixed for all calls.
     */
    @JvmStatic
    fun reportEvent(type: Byte) {
        EventBus.events.send(TaggedValue(1, ConfigOptions(0, type, null, null, true, true, null, 0)))
    }

    fun createOpenFileIntent(context: Context, sdCard: File?, mime: Boolean): Intent {
        val openIntent = Intent()
        // A null file returns an empty Intent with no action or data.
        sdCard ?: return openIntent

        // The authority is the package name plus ".provider", so a FileProvider with that
        // authority must be declared for this call to succeed.
        val apkURI = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider", sdCard)
        openIntent.action = Intent.ACTION_VIEW
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        openIntent.setDataAndType(apkURI, if(!mime) "image/*" else "video/*")

        return openIntent
    }
}
