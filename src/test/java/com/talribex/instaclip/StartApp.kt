/*
 * Starts App and one activity under Robolectric with native graphics, follows each screen it
 * starts, then draws the screen left in front to an image and prints its visible texts. The
 * "screen" system property names the activity relative to the app package, and "extras" adds
 * comma-separated key=value string extras. Providers are started first, as on a device.
 */
package com.talribex.instaclip

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** README's start command: App, then the screen named by -Dscreen (default the launcher). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        NetSupport.startProviders()
        println("started ${app.javaClass.name}: firstRun=${app.firstRun} loggedIn=${app.loggedIn}")
        // The fallback is the launcher screen; a name without a class only prints a note and ends
        // the test without failing.
        val screen = System.getProperty("screen") ?: "ui.activity.MainActivity"
        val cls = try {
            Class.forName("com.talribex.instaclip.$screen").asSubclass(Activity::class.java)
        } catch (e: ClassNotFoundException) {
            println("$screen is not built yet"); return
        }
        val intent = Intent(app, cls)
        // Entries without "=" are skipped; each value is split at its first "=" and put as a
        // String extra.
        System.getProperty("extras")?.split(",")?.filter { "=" in it }
            ?.forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
        var activity: Activity = Robolectric.buildActivity(cls, intent).setup().get()
        // as a device would: a screen that the shown one starts comes to the front
        repeat(100) {
            // Over the 100 rounds the looper clock moves 10 s and the thread sleeps 5 s of real
            // time, so answers from other threads can reach the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50)
            // nextStartedActivity takes one started intent off the queue per round, so several
            // starts in one round are followed over the next rounds.
            shadowOf(app).nextStartedActivity?.let {
                println("${activity.javaClass.simpleName} opened ${it.component?.className}")
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className)
                    .asSubclass(Activity::class.java), it).setup().get()
            }
        }
        val root = activity.window.decorView
        // Exact 480 by 800 specs, then a layout of the same box, give the views sizes before
        // drawing; without measure and layout the picture would stay empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path is relative to the working directory, and each run overwrites the image.
        File("target/screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen ${activity.javaClass.name} drawn to target/screen.png; texts:")
        texts(root).forEach { println("  $it") }
    }

    /**
     * A hidden view drops its whole subtree, and blank texts are left out.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
