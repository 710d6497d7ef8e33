/*
 * Tests MainActivity and the first-run IntroActivity under Robolectric: the intro's pages and the
 * choices it stores, switching the bottom tabs, and what Back does. The private helpers advance
 * the main looper, and nextStarted polls that loop for a started activity. shell() clears the
 * first-run flag in both the "Main" preferences and the App object, then builds and resumes
 * MainActivity, so that every test but the first starts on the main tab. Effects are read from
 * SharedPreferences, toast counts, the shown fragment and isFinishing.
 */
package com.talribex.instaclip.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import app.coroutine.MainFragment
import app.coroutine.NotificationTabsFragment
import app.coroutine.ProfileFragment
import app.coroutine.ToolsFragment
import app.coroutine.UserTabsFragment
import app.ui.dialog.OptionsDialog
import com.talribex.instaclip.App
import com.talribex.instaclip.NetSupport.tapText
import com.talribex.instaclip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter rather than a stored value, so each access fetches the Application that Robolectric
     * set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * Moves the looper clock ms forward (100 by default) so delayed posts run, then sleeps 20 ms
     * of real time so work on other threads can post back before the next check.
     */
    private fun idle(ms: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); Thread.sleep(20)
    }

    private fun nextStarted(): Intent? {
        // Up to 100 rounds of 100 ms of looper time each, so about 10 s in all. The first started
        // intent found is returned; null means nothing started in that time.
        repeat(100) { idle(); shadowOf(app).nextStartedActivity?.let { return it } }
        return null
    }

    /** The shell as the start-up work leaves it on a later run, before the check's result. */
    private fun shell(): MainActivity {
        // commit() writes at once, so the value is on disk before create() runs below.
        app.getSharedPreferences("Main", 0).edit().putBoolean("isFirst", false).commit()
        app.firstRun = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        activity.updateViews(true, false)
        idle()
        return activity
    }

    @Test
    fun firstRunOpensIntroThatNeedsAnInterest() {
        // No preferences are set here, so the app takes its first-run path and starts the intro.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val intent = nextStarted()
        assertEquals(IntroActivity::class.java.name, intent!!.component!!.className)
        val intro = Robolectric.buildActivity(IntroActivity::class.java, intent).setup().get()
        val next = intro.findViewById<View>(R.id.btn_next)
        next.performClick(); idle()
        assertEquals(1, intro.viewPager.currentItem)
        next.performClick(); idle()
        // no interest picked: the intro stays on the categories with a warning
        assertEquals(1, intro.viewPager.currentItem)
        assertEquals(1, ShadowToast.shownToastCount())
        intro.findViewById<View>(R.id.si_intro_love).performClick()
        next.performClick(); idle()
        assertEquals(2, intro.viewPager.currentItem)
        // This list is stored only once an interest has been picked and Next has moved past the
        // categories.
        assertEquals("1,2,24,8,85,25,9,4,22,3,5", app.getSharedPreferences("Main", 0).getString("cs", null))
        assertTrue(app.getSharedPreferences("cats", 0).getBoolean("cat_8", false))
        // The default true means this passes only if "cat_26" exists and is false. Likewise, the
        // default false above needs "cat_8" to exist and be true.
        assertFalse(app.getSharedPreferences("cats", 0).getBoolean("cat_26", true))
        // the settings page: the row named "Download videos" turns on that setting alone
        tapText(intro.window.decorView, "Download videos")
        assertTrue(app.getSharedPreferences("Main", 0).getBoolean("dvd", false))
        // "apg" is read with default false, so this holds whether the key was written false or
        // never written.
        assertFalse(app.getSharedPreferences("Main", 0).getBoolean("apg", false))
        next.performClick(); idle()
        next.performClick(); idle()
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun eachBottomTabShowsItsFragment() {
        val activity = shell()
        val tabs = activity.bottomTabs!!
        assertEquals(MainFragment::class.java, activity.savedState.currentFragment!!.javaClass)
        val expected = listOf(UserTabsFragment::class.java, ToolsFragment::class.java,
            NotificationTabsFragment::class.java, ProfileFragment::class.java, MainFragment::class.java)
        // Pairs tab indexes 1, 2, 3, 4, 0 with the expected classes. Ending on 0 checks the first
        // tab again after the others were shown.
        for ((i, cls) in listOf(1, 2, 3, 4, 0).zip(expected)) {
            tabs.setCurrentItem(i); idle()
            val shown = activity.savedState.currentFragment!!
            assertEquals(cls, shown.javaClass)
            assertTrue(shown.isAdded && !shown.isHidden)
        }
    }

    @Test
    fun backAsksBeforeExit() {
        val activity = shell()
        activity.onBackPressed(); idle()
        assertFalse(activity.isFinishing)
        assertEquals(1, ShadowToast.shownToastCount())
        // No idle between the two presses: a second press right after the first closes the screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backOffersRatingAfterManyStarts() {
        val activity = shell()
        // Written after shell(), so it is in place when Back is pressed. With "num1" at 11, Back
        // shows an OptionsDialog instead of the exit toast.
        app.getSharedPreferences("Main", 0).edit().putInt("num1", 11).commit()
        activity.onBackPressed(); idle()
        assertFalse(activity.isFinishing)
        assertEquals(0, ShadowToast.shownToastCount())
        val dialog = ShadowDialog.getLatestDialog() as OptionsDialog
        assertTrue(dialog.isShowing)
    }
}
