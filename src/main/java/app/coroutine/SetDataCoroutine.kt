/*
 * Runs the start-up sequence for the main screen as a suspending call. A background async block
 * loads preferences, applies one-time data migrations, verifies the package name and signing
 * certificate, and probes the CPU speed; it returns a status code. The main body then waits for
 * that status, optionally pauses, hides the splash, and launches an IO coroutine for push
 * registration, database trimming, file cleanup, alarm repair and a delayed upload of pending log
 * data. Finally it either opens the intro screen or refreshes the views, and starts a sync job if
 * none is active.
 */
package app.coroutine

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.talribex.instaclip.App
import com.talribex.instaclip.service.ScheduleDownloadReceiver
import com.talribex.instaclip.ui.activity.IntroActivity
import com.talribex.instaclip.ui.activity.MainActivity
import com.talribex.instaclip.ui.activity.ManageSpaceActivity
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.iid.FirebaseInstanceId
import app.ui.dialog.ConnectionDialog
import app.data.ads.UiHelper
import app.chatdb.ChatDatabase
import app.chatdb.PostDatabase
import app.data.ads.IdListParser
import app.data.ads.RewardAdManager
import app.util.DeviceInfo
import app.ui.dialog.CategoryPrefs
import app.data.ads.PlayServicesChecker
import java.io.IOException
import java.security.MessageDigest
import java.util.Calendar
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.AppUtils

/**
 * Holds the activity and two switches: migrate enables the migration, certificate and
 * launch-counting work, and delayed adds a pause before the splash is hidden.
 */
class SetDataCoroutine(private val activity: MainActivity, private val migrate: Boolean, private val delayed: Boolean) {

    suspend operator fun invoke() = coroutineScope {
        // Every later step reads or writes fields on App.instance, so the routine stops here if it
        // is not set.
        checkNotNull(App.instance)
        (activity.applicationContext.getSystemService("notification") as? NotificationManager)?.cancelAll()

        // Returns -2 on the very first launch, -1 when the app was finished, 0 otherwise
        val af = async(Dispatchers.Default) {

            // Mode 0 is MODE_PRIVATE; "Main" holds most flags this routine reads and writes.
            val mainPrefs = activity.applicationContext.getSharedPreferences("Main",0)
            // Storage is initialised before any database access below; the IO coroutine calls it
            // again later.
            activity.initStorage()

            if (mainPrefs.getBoolean("Ex", false)) App.instance.premiumActive = true else App.instance.premiumActive = false
            if (migrate) {
                val context = activity
                if (App.instance.firstRun && mainPrefs.getBoolean("isFirst", true)) {
                    val versionPrefs = context.getSharedPreferences("A6", 0)
                    // A fresh install marks all four migrations as done, so the upgrade branch
                    // never rewrites data that was never in the old format.
                    versionPrefs.edit().putBoolean("V51", true).putBoolean("V64", true).putBoolean("V74", true).putBoolean("V85", true).apply()
                    // The current minute count becomes the starting adCounter and is also saved
                    // under "AF".
                    App.instance.adCounter = AppUtils.currentMinutes()
                    mainPrefs.edit().putInt("AF", App.instance.adCounter).putBoolean("isFirst", false).apply()
                    return@async -2
                } else if (App.instance.needsUpgrade) {
                    // Each flag marks a one-time data migration as done
                    val versionPrefs = context.getSharedPreferences("A6", 0)
                    // Each migration runs once: its flag in "A6" is checked first and set only
                    // after its work is done.
                    if (!versionPrefs.getBoolean("V51", false)) {
                        val categories = mainPrefs.getString("cs", null)
                        if (categories != null) {
                            // Stored categories switch separators from underscores to commas, so
                            // "a_b" becomes "a,b".
                            mainPrefs.edit().putString("cs", categories.replace("_", ",")).apply()
                        }
                        versionPrefs.edit().putBoolean("V51", true).apply()
                    }
                    if (!versionPrefs.getBoolean("V64", false)) {
                        // Writing null under "AA" removes that key from "Main".
                        mainPrefs.edit().putString("AA", null).apply()
                        versionPrefs.edit().putBoolean("V64", true).apply()
                    }
                    if (!versionPrefs.getBoolean("V74", false)) {
                        // commit() clears "A1" synchronously rather than in the background.
                        context.getSharedPreferences("A1", 0).edit().clear().commit()
                        versionPrefs.edit().putBoolean("V74", true).apply()
                    }
                    if (!versionPrefs.getBoolean("V85", false)) {
                        val catPrefs = context.getSharedPreferences("cats", 0)
                        // The 13 ids pair up by index with the entries of enabled.
                        val catIds = byteArrayOf(1, 2, 24, 8, 85, 25, 26, 9, 7, 4, 22, 3, 5)
                        val enabled = BooleanArray(13)
                        for (i in 0 until 13) {
                            // A category counts as enabled when its "cat_<id>" key is missing or
                            // true; if "cat_24" is false, then enabled[2] stays false.
                            if (catPrefs.getBoolean("cat_" + catIds[i], true)) enabled[i] = true
                        }
                        CategoryPrefs.saveCategories(context, catPrefs, true, enabled)
                        versionPrefs.edit().putBoolean("V85", true).apply()
                    }
                    App.instance.needsUpgrade = false
                    context.getSharedPreferences("cd", 0).edit().clear().commit()
                    // "lv" records 85, matching the newest migration flag "V85".
                    mainPrefs.edit().putInt("lv", 85).apply()
                }
                // The default phase of 10 applies whenever the "Start" check below does not pick
                // 11.
                var startByte: Byte = 10
                // The result is true when the package name differs from the decoded constant, or
                // when the signing-certificate check fails.
                val tampered = if (App.instance.packageName != String(Base64.decode("Y29tLmFwcGdvemFyLmluc3RhY2xpcA==",0))) {
                    true
                } else {
                    // Expected SHA-1 digest of the signing certificate
                    val expected = byteArrayOf(45, 0, 20, -13, -107, 103, 54, -27, 76, -4, -92, 11, 92, -90, 25, 2, -52, 32, -117, -97)
                    // Two bytes of the expected digest are rewritten from the first byte before
                    // comparison, so their literal values above are never used.
                    expected[1] = (7 - expected[0]).toByte()
                    expected[2] = (-(expected[0] + expected[1] + 10)).toByte()
                    val app = App.instance
                    val packageName = app.packageName
                    val packageManager = app.packageManager
                    // The check returns false for multiple signers, more than one certificate, a
                    // digest that is not 20 bytes long, or any mismatched byte; only an exact
                    // match yields true.
                    val signatureValid = run check@{
                        val signatures: Array<Signature>
                        if (Build.VERSION.SDK_INT >= 28) {
                            val signingInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo!!
                            if (signingInfo.hasMultipleSigners()) return@check false
                            signatures = signingInfo.signingCertificateHistory
                        } else {
                            signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures!!
                        }
                        if (signatures.size > 1) return@check false
                        // The algorithm name "SHA" selects SHA-1, which gives a 20-byte digest.
                        val digest = MessageDigest.getInstance("SHA")
                        digest.update(signatures[0].toByteArray())
                        val hash = digest.digest()
                        if (hash.size != 20) return@check false
                        for (i in 0 until 20) {
                            if (expected[i] != hash[i]) return@check false
                        }
                        true
                    }
                    !signatureValid
                }
                if (tampered) {
                    // A failed check finishes the activity and returns -1, which skips the splash,
                    // network and IO work in the main body.
                    activity.finish()
                    return@async -1
                }
                val start = mainPrefs.getInt("Start", 0).toByte()
                // A stored value of 0 or 11 compares the current time with "AB". Within 10 hours
                // (36,000,000 ms) of the last visit the phase is 10, otherwise 11, and "AB" is
                // then updated to now.
                if (start == 0.toByte() || start == 11.toByte()) {
                    val lastTime = mainPrefs.getLong("AB", 0)
                    val currentTime = Calendar.getInstance().timeInMillis
                    startByte = if (currentTime < lastTime + (10 * 60 * 60 * 1000)) 10 else 11
                    mainPrefs.edit().putLong("AB", currentTime).apply()
                } else if (start == 11.toByte()) startByte = start

                // The row (td=1, tp=2) is inserted only when no such row exists, so repeated
                // launches never duplicate it.
                activity.getDatabase().writableDatabase.execSQL("INSERT INTO log (td,tp,ext) SELECT 1,2,'' WHERE (SELECT COUNT(*) FROM log WHERE tp=2 AND td = 1) = 0")
                // The chosen phase and the stored categories are passed to the view model's filter
                // before data is loaded.
                activity.viewModel.filter.phase = startByte
                activity.viewModel.filter.message = mainPrefs.getString("cs", null)
                // Non-premium users get "num1" incremented once per migrating launch.
                if (!App.instance.premiumActive) mainPrefs.edit().putInt("num1", mainPrefs.getInt("num1", 0) + 1).apply()
    

            }
            App.instance.cacheEnabled = mainPrefs.getBoolean("dvd", false)
            App.instance.autoPlayGif = mainPrefs.getBoolean("apg", false)
            App.instance.autoPlay = true
            // True when the CPU max frequency is at least 1.2 GHz or cannot be read
            var process: Process? = null
            // The frequency file is read through a shell "cat"; any exception, an empty output or
            // output without digits all yield true.
            App.instance.powerSaver = try {
                process = Runtime.getRuntime().exec("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
                val inputStream = process.inputStream
                val p = ByteArray(512)
                val sb = StringBuilder()
                while (inputStream.read(p) > 0) sb.append(String(p))

                val max_freq = sb.toString()
                inputStream.close()
                if (!TextUtils.isEmpty(max_freq)) {
                    val m = Pattern.compile("([0-9]+)").matcher(max_freq)
                    if (m.find()) {
                        // The sysfs value is in kHz, so an output of "1800000" parses to 1800000,
                        // which is at least 1200000 and yields true.
                        Integer.parseInt(m.group(1)) >= 1200000
                    } else {
                        process.destroy()
                        true
                    }
                } else {
                    process.destroy()

                    true
                }
            } catch (e: Exception) {
                true
            } finally {
                // The finally block destroys the process on every path, including the exception
                // path.
                process?.destroy()
            }

            if (App.instance.loggedIn || App.instance.hasSeenIntro) {
                val adPrefs = activity.applicationContext.getSharedPreferences("A1", 0)
                // If either "AG" or "AM" in "A1" is false, hasSeenIntro is forced to true.
                if (!adPrefs.getBoolean("AG", true) || !adPrefs.getBoolean("AM", true)) App.instance.hasSeenIntro = true
            }

            RewardAdManager.preInit(activity.applicationContext, App.instance.firstRun)
            // Reaching this point means a normal start, status 0.
            0
        }

        val status = af.await()
        // With delayed set, the UI steps wait 1800 ms after the background work finishes.
        if (delayed) delay(1800)
        if (status < 0) {
            // On a first run, the activity's hasSeenIntro flag is set; the check further down
            // reads it to route to IntroActivity.
            if (status == -2) activity.hasSeenIntro = true
        } else {
            if (migrate) {
                // The splash is hidden with animation only when delayed is set and the reveal
                // animator is still running.
                val animating = delayed && activity.revealAnimator?.isRunning == true
                activity.hideSplash(false, animating)
            }
            // The connection dialog appears only when offline mode is off and no network is
            // detected.
            if (!App.instance.offlineMode && !UiHelper.isNetworkConnected(activity.applicationContext)) {
                activity.supportFragmentManager.beginTransaction().add(ConnectionDialog(), "CNNDL").commit()
            }
            launch(Dispatchers.IO) {
                DeviceInfo.getDeviceInfo()
                activity.initStorage()
                if (App.instance.loggedIn && App.instance.notificationsOn) {
                    // A status of 0 lets the Firebase token be fetched and registered. Otherwise,
                    // if a push token is already saved, request 7 is sent instead.
                    if (PlayServicesChecker.getPlayServicesStatus(activity.applicationContext) == 0) {
                        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(activity) { result ->
                            activity.registerPushToken(result.token)
                        }
                    } else if (activity.getSessionManager().session.pushToken != null) {
                        activity.getRequest(7, 0, null, null, null, null, null, false, true, null, true)
                    }
                }

                // Trim old posts, profiles and log entries
                val postDb = PostDatabase.getInstance(activity.applicationContext)
                try {
                    // Trimming starts only above 800 posts. The query finds the dt of the 401st
                    // newest post with no bk value, and older posts with no bk value and a dl of
                    // null or 0 are deleted.
                    if (DatabaseUtils.queryNumEntries(postDb.readableDatabase, "post") > 800) {
                        val query = "SELECT dt FROM post WHERE bk IS NULL ORDER BY dt DESC LIMIT 1 OFFSET " + 400
                        val cursor: Cursor? = postDb.readableDatabase.rawQuery(query, null)
                        if (cursor != null) {
                            if (cursor.count != 0 && cursor.moveToFirst()) {
                                val date = cursor.getString(0)
                                postDb.writableDatabase.delete("post", "dt < ? AND bk IS NULL AND (dl IS NULL OR dl = 0)", arrayOf(date))
                            }
                            cursor.close()
                        }
                        // Profiles whose lf minute stamp is more than 10 days old are removed, but
                        // only within this over-800 branch.
                        val calendar = Calendar.getInstance()
                        calendar.add(Calendar.DAY_OF_YEAR, -10)
                        val minutes = (calendar.timeInMillis / 60000).toInt()
                        postDb.writableDatabase.delete("profile", "lf < " + minutes, null)
                    }
                    // Log entries of types 1 and 3 with a dt before the current minute are removed
                    // on every run, whatever the post count.
                    postDb.writableDatabase.delete("log", "dt < " + (Calendar.getInstance().timeInMillis / 60000).toInt() + " AND (tp = 1 OR tp = 3)", null)
                } catch (e: Exception) {
                }

                val applicationContext = activity.applicationContext
                run cleanup@{
                    if (AppUtils.hasStoragePermission(applicationContext)) {
                        val interval = applicationContext.getSharedPreferences("A11", 0).getInt("AA", 0)
                        if (interval != 0) {
                            val lastRun = applicationContext.getSharedPreferences("A11", 0).getInt("AB", 0)
                            val now = AppUtils.currentMinutes()
                            // Re-schedule at most every 7200 minutes
                            if (now - lastRun >= 7200) {
                                try {
                                    val times = ManageSpaceActivity.Companion.getStorageStats(applicationContext)
                                    // Cleanup continues only when exactly two storage entries come
                                    // back; the first value of each is passed on.
                                    if (times.size != 2) return@cleanup
                                    val second = times[1].first
                                    ManageSpaceActivity.Companion.deleteFiles(applicationContext, true, interval, times[0].first, second)
                                } catch (e: IOException) {
                                }
                                applicationContext.getSharedPreferences("A11", 0).edit().putInt("AB", now).apply()
                            }
                        }
                    }
                }

                if (App.instance.loggedIn) {
                    val helper: SQLiteOpenHelper = ChatDatabase.getInstance(activity.applicationContext)
                    try {
                        helper.writableDatabase.delete("notif", "dt < " + (Calendar.getInstance().timeInMillis / 60000).toInt(), null)
                    } catch (e: Exception) {
                    }
                }

                val applicationContext1 = activity.applicationContext
                // FLAG_NO_CREATE makes getBroadcast return null when no alarm intent with request
                // code 1551 exists. In that case the saved schedule times are applied again to
                // restore it.
                if ((applicationContext1.getSystemService("alarm") as AlarmManager?) != null && AppUtils.isScheduleEnabled(applicationContext1)
                        && PendingIntent.getBroadcast(applicationContext1, 1551, Intent(applicationContext1, ScheduleDownloadReceiver::class.java), PendingIntent.FLAG_NO_CREATE) == null) {
                    val time = AppUtils.loadScheduleTimes(applicationContext1)
                    AppUtils.saveSchedule(applicationContext1, true, time[0], time[1], false)
                }

                val applicationContext2 = activity.applicationContext
                // The security provider is updated only on API 20 and below, and failures are
                // ignored.
                if (20 >= Build.VERSION.SDK_INT) {
                    try {
                        ProviderInstaller.installIfNeeded(applicationContext2)
                    } catch (e: Exception) {
                    }
                }

                // The pending log text is read before a 10-second wait. After the wait it is sent
                // only if it is non-empty and a network is available.
                val pending = postDb.getLogExt()
                delay(10000)
                if (!TextUtils.isEmpty(pending) && UiHelper.isNetworkConnected(activity.applicationContext)) {
                    val parsed = IdListParser.parseIdPairs(pending)
                    if (parsed.first.size > 0) {
                        // The parsed ids are joined with commas into request 22's key, the raw
                        // text goes in extra, and bare follows the login state.
                        activity.getRequest(22, key = TextUtils.join(",", parsed.first), extra = pending, bare = App.instance.loggedIn)
                    }
                }
            }
        }

        // The condition reduces to delayed || migrate: navigation happens whenever either switch
        // is set.
        if (delayed || migrate && !delayed) {
            if (activity.hasSeenIntro) {
                activity.startActivity(Intent(activity, IntroActivity::class.java))
                activity.finish()
            } else {
                activity.updateViews(true, false)
                activity.loadData()
            }
        }
        val job = activity.syncJob
        // A new sync job starts only when no job exists or the last one has ended, and only for
        // logged-in users with sync enabled.
        if ((job == null || !job.isActive) && App.instance.loggedIn && activity.getSessionManager().session.syncEnabled) {
            activity.syncJob = activity.launch { activity.syncData() }
        }
    }
}
