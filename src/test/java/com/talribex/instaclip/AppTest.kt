/*
 * Checks how App maps its "Main" shared preferences onto fields. A fresh start marks a first run,
 * needs no upgrade and writes 85 under "lv"; after values are committed and onCreate runs again,
 * each stored flag and the counter appear on their fields.
 */
package com.talribex.instaclip

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun firstRunStoresVersion() {
        assertTrue(app.firstRun)
        assertFalse(app.needsUpgrade)
        assertEquals(85, app.getSharedPreferences("Main", 0).getInt("lv", 0))
    }

    @Test
    fun storedPreferencesBecomeFields() {
        app.getSharedPreferences("Main", 0).edit().putBoolean("ilg", true).putBoolean("ud", true)
            .putBoolean("isFirst", false).putBoolean("AG", false).putInt("AF", 7).putInt("lv", 51).commit()
        // Calling onCreate a second time makes App reread the values committed just above; with
        // "lv" at 51 instead of the 85 a fresh start writes, needsUpgrade turns true.
        app.onCreate()
        assertTrue(app.loggedIn)
        assertTrue(app.userDataSet)
        assertFalse(app.firstRun)
        assertFalse(app.adsGranted)
        assertEquals(7, app.adCounter)
        assertTrue(app.needsUpgrade)
    }
}
