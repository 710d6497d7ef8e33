/*
 * Tests the meme template chooser and the meme editor, reached through the tools tab's meme card.
 * The helpers run as a chain: memeCardIntent opens the tools tab and taps the card, openChooser
 * builds the chooser from that intent, tapTile starts the editor for one template, and openEditor
 * builds the editor from that intent. Each link waits with waitUntil for work done off the main
 * thread. The tests check the chooser's caching in the "A16" preferences, then the editor's
 * layout, caption editing, resizing, colours and saving, then two more templates.
 */
package com.talribex.instaclip.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.skydoves.colorpickerview.ColorPickerView
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ToolsFragment
import app.data.ads.AppStorage
import app.data.ads.FontUtils
import app.data.ads.ServerClock
import app.glide.ViewIds
import app.ui.dialog.ResizeDialog
import com.talribex.instaclip.NetSupport
import com.talribex.instaclip.NetSupport.waitUntil
import com.talribex.instaclip.NetSupport.app
import com.talribex.instaclip.NetSupport.idle
import com.talribex.instaclip.R
import com.talribex.instaclip.ui.view.MemeImageView
import lib.kingja.switchbutton.SwitchMultiButton
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The meme template chooser and the meme editor, reached from the tools tab's meme card. */
@RunWith(RobolectricTestRunner::class)
class MemeJobsTest {

    @Before
    fun setUp() {
        NetSupport.reset()
        // Granted before each test. The save step writes its picture into AppStorage's directory.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }


    /** The intent the tools tab's meme card starts. */
    private fun memeCardIntent(): Intent {
        val main = NetSupport.mainShell()
        main.bottomTabs!!.setCurrentItem(2); idle()
        val tools = main.savedState.currentFragment as ToolsFragment
        val cards = tools.requireView().findViewById<ViewGroup>(R.id.container)
        // Every child of the container is cast to ViewGroup, and its second child is read as the
        // caption. first throws if no card carries the meme_generator text.
        val card = (0 until cards.childCount).map { cards.getChildAt(it) as ViewGroup }
            .first { (it.getChildAt(1) as TextView).text == app.getString(R.string.meme_generator) }
        card.performClick(); idle()
        return shadowOf(main).nextStartedActivity
    }

    private fun openChooser(intent: Intent): MemeChooserActivity {
        val chooser = Robolectric.buildActivity(MemeChooserActivity::class.java, intent).setup().get()
        // Counts only items whose kind is above 0, and waits until there are exactly four of them.
        waitUntil("the templates") { chooser.adapter.items.count { it.kind > 0 } == 4 }
        return chooser
    }

    /** Taps the chooser's tile captioned [caption] and returns the editor intent it starts. */
    private fun tapTile(chooser: MemeChooserActivity, caption: String): Intent {
        val rv = chooser.findViewById<RecyclerView>(ViewIds.recyclerView)
        // indexOfFirst gives -1 when no tile has that caption. No view holder exists for -1, so
        // the wait below then times out.
        val pos = chooser.adapter.items.indexOfFirst { it.kind > 0 && it.path == caption }
        // A holder exists only once the RecyclerView has laid out that position.
        waitUntil("the tile $caption") { rv.findViewHolderForAdapterPosition(pos) != null }
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        var started: Intent? = null
        waitUntil("the editor's start") {
            // Each call takes the next started-for-result intent off the queue, so intents for
            // other activities are passed over until the editor's comes up.
            started = shadowOf(chooser).nextStartedActivityForResult?.intent
            started?.component?.className == MemeActivity::class.java.name
        }
        return started!!
    }

    /** The editor for a template, once its picture has loaded and been laid out. */
    private fun openEditor(caption: String): MemeActivity {
        val editorIntent = tapTile(openChooser(memeCardIntent()), caption)
        val editor = Robolectric.buildActivity(MemeActivity::class.java, editorIntent).setup().get()
        waitUntil("the template picture") {
            // Waits for the loaded drawable, at least two caption views, and a laid-out height
            // over 100 px. The idle after it lets the remaining layout settle.
            editor.mainImageView?.drawable != null && editor.textViews.size >= 2 && editor.mainImageView!!.height > 100
        }
        idle(500)
        return editor
    }

    @Test
    fun j20ChooserReadsFontsBackAndReloadsAnHourOldList() {
        val intent = memeCardIntent()
        val first = openChooser(intent)
        assertFalse(first.loadedFromCache)
        val prefs = app.getSharedPreferences("A16", 0)
        // The font list is stored as one comma-separated string under "AD". The !! fails the test
        // if the first load stored none.
        val fonts = prefs.getString("AD", null)!!.split(",").toTypedArray()

        // within the hour: the cached list, with the fonts read back from it
        val cached = openChooser(intent)
        assertTrue(cached.loadedFromCache)
        assertArrayEquals(fonts, cached.defaultFonts)
        // a font deleted since is fetched again before the editor opens
        FontUtils.getFontFile(0).delete()
        // tapTile returns only once the editor has been started, so font file 0 has been fetched
        // again by then.
        tapTile(cached, "Top and bottom")
        assertTrue(FontUtils.getFontFile(0).length() > 0)

        // two hours later, online: the list is loaded anew
        prefs.edit().putInt("AB", prefs.getInt("AB", 0) - 120).commit()
        val reloaded = openChooser(intent)
        assertFalse(reloaded.loadedFromCache)
        // The reload stores the current minute. For example, at minute 28,000,000 this needs "AB"
        // to be at least 27,999,999; the one-minute slack covers a minute boundary passing during
        // the test.
        assertTrue(prefs.getInt("AB", 0) >= System.currentTimeMillis() / 60000 - 1)
    }

    @Test
    fun j21EditorSizesTheTemplateEditsAndSavesToTheGallery() {
        val editor = openEditor("Top and bottom")
        val container = editor.findViewById<FrameLayout>(R.id.container)
        // the picture fills the width, its captions on it: the first at its top, white
        val image = editor.mainImageView!!
        assertEquals(container.width, image.width)
        val caption = editor.textViews[0]
        assertEquals(Color.WHITE, caption.currentTextColor)
        // The first caption sits within the picture's height, measured from the top of the shared
        // parent.
        assertTrue(caption.bottom <= image.height)

        // mistake: save with nothing changed
        val save = editor.findViewById<View>(R.id.ibToolbarOne)
        save.performClick(); idle(600)
        assertEquals(app.getString(R.string.nothing_changed), NetSupport.lastToastText())
        // A save that changed nothing shows the toast and writes no DLd.jpg to the cache.
        assertFalse(File(editor.cacheDir, "DLd.jpg").exists())

        // a caption typed in, then sized through the resize dialog
        caption.performClick(); idle()
        NetSupport.type(editor.findViewById(R.id.etMeme), "When the tests pass")
        editor.findViewById<View>(R.id.btnMeme).performClick(); idle()
        assertEquals("When the tests pass", caption.text.toString())
        // A second tap selects the caption, so the settings button acts on it.
        caption.performClick(); idle()
        editor.findViewById<View>(R.id.ivTextSetting).performClick(); idle()
        // single() fails if no ResizeDialog is attached, or more than one.
        val dialog = editor.supportFragmentManager.fragments.filterIsInstance<ResizeDialog>().single()
        val view = dialog.requireView()
        val labels = listOf(R.string.meme_size, R.string.meme_angle, R.string.meme_width, R.string.meme_height,
            R.string.meme_alignment).map { app.getString(it) }
        assertTrue(NetSupport.textsIn(view).containsAll(labels))
        view.findViewById<SeekBar>(R.id.seekBarSize).progress = 20
        // Progress 20 gives 32 sp. The text size is in pixels, so dividing by scaledDensity gives
        // sp.
        assertEquals(32f, caption.textSize / editor.resources.displayMetrics.scaledDensity, 0.01f)
        // the alignment switch's third tab aligns right
        val align = view.findViewById<SwitchMultiButton>(R.id.sbGravity)
        val t = SystemClock.uptimeMillis()
        // A touch at 90 % of the width falls in the last of three equal tabs, since 0.9 is above
        // two thirds.
        align.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, align.width * 0.9f, 5f, 0))
        align.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, align.width * 0.9f, 5f, 0))
        // The mask drops vertical bits, so only the horizontal alignment is compared.
        assertEquals(Gravity.RIGHT, caption.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        dialog.dismiss(); idle()
        // the colour button's sheet opens the text colour picker
        editor.findViewById<View>(R.id.colorPicker).performClick(); idle()
        NetSupport.tapSheetItem(app.getString(R.string.text_color))
        val picker = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)
        assertTrue(picker.findViewById<View>(com.skydoves.colorpickerview.R.id.colorPickerView) is ColorPickerView)
        picker.dismiss(); idle()

        // saved: the sheet offers save and share; save copies the picture to the gallery folder
        save.performClick()
        // A real save first writes DLd.jpg to the cache. The short idle after it lets the sheet
        // with save and share show.
        waitUntil("the saved picture") { File(editor.cacheDir, "DLd.jpg").length() > 0 }
        idle(200)
        NetSupport.tapSheetItem(app.getString(R.string.save))
        // Counts the files in the gallery folder whose names start with "M_". Exactly one must be
        // there, and it must not be empty.
        val saved = File(AppStorage.getDirectory()).listFiles { f -> f.name.startsWith("M_") }!!
        assertEquals(1, saved.size)
        assertTrue(saved[0].length() > 0)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun j21TwoBoxesTemplateGetsItsBoxesAndTheCardBlackCaptions() {
        val boxes = openEditor("Two boxes")
        val root = boxes.findViewById<FrameLayout>(R.id.container).getChildAt(0) as RelativeLayout
        val image = root.findViewById<MemeImageView>(R.id.imageContainer)
        assertEquals(2, boxes.textViews.size)
        boxes.textViews.forEach {
            assertEquals(root, it.parent)
            // Each box lies within the picture's height; the extra 1 px allows for rounding.
            assertTrue(it.y >= 0 && it.y + it.layoutParams.height <= image.height + 1)
        }

        val card = openEditor("Coloured card")
        val cardView = card.findViewById<FrameLayout>(R.id.container).getChildAt(0)
        // The coloured card's container child has a background of its own, and all its captions
        // are black rather than white.
        assertNotNull(cardView.background)
        card.textViews.forEach { assertEquals(Color.BLACK, it.currentTextColor) }
    }
}
