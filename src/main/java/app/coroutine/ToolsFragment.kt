/*
 * Shows a tools screen of four cards built by SectionFactory and stacked into the layout's
 * container. onCreateView creates and adds the cards. onViewCreated must run after it to fill in
 * each card's icon, title and color and to attach its click action. Only the meme and Instagram
 * cards stay visible: the meme card opens MemeChooserActivity and the Instagram card opens a link
 * dialog. The two hidden cards would open a store page, with a web fallback.
 */
package app.coroutine

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import app.data.ads.FontUtils
import app.glide.ScreenUtils
import app.reward.RewardAdRequester
import app.ui.dialog.ShareLinkDialog
import app.ui.feed.SectionFactory
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.activity.MemeChooserActivity

class ToolsFragment : Fragment() {

    private lateinit var memeCard: ViewGroup
    private lateinit var instagramCard: ViewGroup
    private lateinit var slideshowCard: ViewGroup
    private lateinit var videoEditorCard: ViewGroup

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_tools, container, false)

        val tvTitle = rootView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.typeface = FontUtils.loadFont(context, 2)

        val layout = rootView.findViewById<LinearLayout>(R.id.container)

        // setupToolItem later expects children 0, 1 and 2 of each card to be an ImageView, a
        // TextView and a bar view.
        memeCard = SectionFactory.createUserRow(container!!.context)
        instagramCard = SectionFactory.createUserRow(container!!.context)
        slideshowCard = SectionFactory.createUserRow(container!!.context)
        videoEditorCard = SectionFactory.createUserRow(container!!.context)

        addCardToLayout(layout, memeCard)
        addCardToLayout(layout, instagramCard)
        addCardToLayout(layout, slideshowCard)
        addCardToLayout(layout, videoEditorCard)

        return rootView
    }

    /**
     * Each card is full width, wraps its height, is centered, and has a 10 dp margin on every
     * side. LinearLayout does not merge margins, so neighbouring cards sit 20 dp apart.
     */
    private fun addCardToLayout(layout: LinearLayout, card: View) {
        val margin = ScreenUtils.dpToPx(10)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            setMargins(margin, margin, margin, margin)
        }
        layout.addView(card, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All four cards share color_21 for the icon tint, the title and the bar.
        setupToolItem(memeCard,
                getString(R.string.meme_generator),
                R.drawable.ic_meme_fun,
                R.color.color_21)
        setupToolItem(instagramCard,
                getString(R.string.instagram_downloader),
                R.drawable.ic_instagram_black,
                R.color.color_21)

        setupToolItem(slideshowCard,
                getString(R.string.slideshow),
                R.drawable.ic_tools_slideshow,
                R.color.color_21)
        setupToolItem(videoEditorCard,
                getString(R.string.video_editor),
                R.drawable.ic_tools_videoeditor,
                R.color.color_21)

        // مخفی کردن کارت Slideshow و Video Editor
        slideshowCard.visibility = View.GONE
        videoEditorCard.visibility = View.GONE

        // تنظیم رویدادهای کلیک
        memeCard.setOnClickListener {
            val i = Intent(context, MemeChooserActivity::class.java)
            startActivity(i)
        }

        // Both hidden cards lead to the same store page.
        slideshowCard.setOnClickListener {
            openVideoEditorStore()
        }

        videoEditorCard.setOnClickListener {
            openVideoEditorStore()
        }

        // On link selection, the host activity, cast to BaseSimpleActivity, requests an image ad
        // through RewardAdRequester with argument 2. The dialog is shown on the child fragment
        // manager with the dialog_send string as its tag.
        instagramCard.setOnClickListener {
            ShareLinkDialog.newInstance(
                    instagramMode = true,
                    onLinkSelected = { link ->
                        val act = activity as BaseSimpleActivity
                        RewardAdRequester.requestImageAd(act, 2)
                    }).show(childFragmentManager, getString(R.string.dialog_send))
        }
    }

    /**
     * First tries a view intent limited to one store app package. If startActivity throws, for
     * example ActivityNotFoundException when that store is absent, it opens a plain web view
     * intent instead, and a failure there is caught and dropped.
     */
    private fun openVideoEditorStore() {
        val context = this@ToolsFragment.requireContext()

        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("market://details?id=com.example.videoeditor")
            setPackage("ir.mservices.market")
        }

        val success = try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }

        if (!success) {
            val webIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://videoapp.example"))
            try {
                context.startActivity(webIntent)
            } catch (e: Exception) {
                // خطا - هیچ مرورگری یافت نشد
            }
        }
    }

    /**
     * The resolved color is applied to the bar's background, to the title text and, through a
     * single-color tint list, to the icon.
     */
    private fun setupToolItem(card: ViewGroup, title: String, iconRes: Int, colorRes: Int) {
        val icon = card.getChildAt(0) as ImageView
        val tvTitle = card.getChildAt(1) as TextView
        val bar = card.getChildAt(2)

        icon.setImageResource(iconRes)
        tvTitle.text = title

        val color = ContextCompat.getColor(icon.context, colorRes)
        bar.setBackgroundColor(color)
        tvTitle.setTextColor(color)

        ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color))
    }
}
