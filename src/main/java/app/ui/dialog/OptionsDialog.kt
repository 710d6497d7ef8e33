/*
 * Builds a rounded, themed option menu entirely in code and shows it as a plain Dialog. The init
 * block stacks an optional title, an optional message and then up to three option rows in one
 * vertical LinearLayout. Afterwards it walks the options array and finds each row by its child
 * index after the title and message. Each row dismisses the dialog and then reports the index of
 * the chosen option to onSelected.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.data.ads.FontUtils
import app.data.ads.ThemeColors
import app.glide.ScreenUtils
import com.talribex.instaclip.App
import com.talribex.instaclip.R
import com.google.android.material.button.MaterialButton

/**
 * options holds one label per row, and a null entry hides that row. colors, when given, overrides
 * text colors by the same index, and an entry of 0 keeps the default color.
 */
class OptionsDialog(
    context: Context,
    title: String?,
    message: String?,
    options: Array<String?>,
    onSelected: (Int) -> Unit,
    cancelable: Boolean = true,
    colors: IntArray? = null
) : Dialog(context, R.style.AlertDialogTheme) {

    init {
        val optionCount = options.size

        val theme = ThemeColors.getTextColor(context)

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // The 5 dp value is both the bottom padding and the base of the corner radius, which
        // multiplies it by ScreenUtils.scale.
        val padding = ScreenUtils.dpToPx(5)
        container.setPadding(0, 0, 0, padding)
        val background = GradientDrawable()
        background.setColor(theme)
        background.cornerRadius = padding * ScreenUtils.scale
        container.background = background
        val containerParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        container.layoutParams = containerParams

        if (title != null) {
            val titleView = TextView(context)
            val margin = ScreenUtils.dpToPx(20)
            // A non-null but empty title still adds a view, collapsed to 1 pixel high with no top
            // margin. It therefore keeps its slot in the child order that the options loop relies
            // on.
            val height = if (TextUtils.isEmpty(title)) 1 else ViewGroup.LayoutParams.WRAP_CONTENT
            val topMargin = if (TextUtils.isEmpty(title)) 0 else margin

            titleView.text = title
            titleView.isSingleLine = true
            titleView.textSize = 20f
            titleView.typeface = FontUtils.loadFont(context, 2)
            titleView.setTextColor(ThemeColors.getSecondaryColor(context))

            val titleParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                height
            )
            titleParams.gravity = Gravity.CENTER_HORIZONTAL
            titleParams.setMargins(margin, topMargin, margin, margin)
            titleView.layoutParams = titleParams
            container.addView(titleView)
        }

        if (message != null) {
            val messageView = TextView(context)
            messageView.text = message
            messageView.textSize = 15f
            messageView.typeface = FontUtils.loadFont(context, 1)
            messageView.gravity = Gravity.CENTER_HORIZONTAL
            val color = if (App.instance.darkTheme) R.color.grey_500 else R.color.grey_650
            messageView.setTextColor(ContextCompat.getColor(context, color))

            val messageParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            val padding = ScreenUtils.dpToPx(20)
            messageParams.setMargins(padding, padding, padding, ScreenUtils.dpToPx(25))
            messageView.layoutParams = messageParams
            container.addView(messageView)
        }

        val paddingMenu = ScreenUtils.dpToPx(12)
        val paddingSmall = ScreenUtils.dpToPx(7)
        val borderColor = Color.rgb(150, 150, 150)

        // The first option row is a MaterialButton with a grey 1-pixel stroke and square corners.
        // Because it is a TextView subclass, the options loop can cast it like the plain rows.
        val button = MaterialButton(context, null)
        button.isSingleLine = true
        button.textSize = 17f
        button.minHeight = 0
        button.gravity = Gravity.CENTER_HORIZONTAL
        button.typeface = FontUtils.loadFont(context, 0)
        button.setTextColor(ContextCompat.getColor(context, R.color.md_light_green_800))
        button.strokeColor = ColorStateList.valueOf(borderColor)
        button.strokeWidth = 1
        button.cornerRadius = 0

        button.supportBackgroundTintList = ColorStateList.valueOf(theme)

        val buttonParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A -1 dp margin on both sides makes the button 1 dp wider than the container at each
        // edge.
        val negOne = ScreenUtils.dpToPx(-1)
        buttonParams.setMargins(negOne, 0, negOne, 0)
        button.layoutParams = buttonParams
        button.setPadding(0, paddingMenu, 0, paddingMenu)
        container.addView(button)

        // The second and third rows exist only when options has more than one or more than two
        // entries, so views are built for at most three options.
        if (optionCount > 1) {
            val option1 = TextView(context)
            option1.isSingleLine = true
            option1.textSize = 15f
            option1.minHeight = 0
            option1.gravity = Gravity.CENTER_HORIZONTAL
            option1.setTextColor(ThemeColors.getSecondaryColor(context))
            option1.typeface = FontUtils.loadFont(context, 0)

            val opt1Params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            option1.layoutParams = opt1Params
            option1.setPadding(0, paddingSmall, 0, paddingSmall)
            container.addView(option1)
        }

        if (optionCount > 2) {
            val option2 = TextView(context)
            option2.isSingleLine = true
            option2.textSize = 15f
            option2.minHeight = 0
            option2.gravity = Gravity.CENTER_HORIZONTAL
            option2.typeface = FontUtils.loadFont(context, 0)
            option2.setTextColor(ThemeColors.getSecondaryColor(context))

            val opt2Params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            option2.layoutParams = opt2Params
            container.addView(option2)
            option2.setPadding(0, paddingSmall, 0, paddingSmall)
        }

        setContentView(container)
        setCancelable(cancelable)
        // The window background is made transparent, so only the container's rounded
        // GradientDrawable is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // This is the number of children before the first option: 2 with both title and message, 1
        // with either, and 0 with neither. For example, title plus message puts option 0 at child
        // 2 (the button) and option 2 at child 4.
        val titleOffset = if (title != null && message != null) 2 else if (message != null || title != null) 1 else 0

        val optionsCount = options.size
        for (i in 0 until optionsCount) {
            val optionView = container.getChildAt(i + titleOffset) as TextView
            // A null entry hides its row but still gets a listener, so the indexes of later
            // options stay the same.
            if (options[i] == null) {
                optionView.visibility = View.GONE
            } else {
                optionView.text = options[i]
            }
            if (colors != null && i < colors.size) {
                if (colors[i] != 0) {
                    optionView.setTextColor(colors[i])
                }
            }
            // Dismisses first, then calls onSelected with the index in options, not the child
            // index.
            optionView.setOnClickListener { 
                dismiss()
                onSelected(i)
            }
        }
    }

    companion object
}
