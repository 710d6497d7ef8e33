/*
 * Runs a loop on the IO dispatcher that wakes about once a minute for up to 121 rounds and decides
 * whether the main activity should send a request. The session token and flags in preference files
 * A2 and A1 pick an action code from 0 to 3, which is then passed to requestWithIds. Rounds where
 * the activity has not started wait 15 s and still count toward the limit.
 */
package app.coroutine

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import app.util.AppUtils
import com.talribex.instaclip.ui.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 常驻协程：每 1 分钟检查一次，达到阈值才触发请求。
 */
class ScheduleAction(private val activity: MainActivity) {
    suspend fun execute() {
        withContext(Dispatchers.IO) {
            val delayMs = 60_000L // 1 分钟
            delay(4_000) // initial buffer
            // Up to 121 rounds (0..120), about two hours
            for (i in 0..120) {
                if (!activity.started) { delay(delayMs / 4); continue }
                val ctx: Context = activity.applicationContext
                val sm = activity.getSessionManager()
                val prefSt: SharedPreferences = ctx.getSharedPreferences("A2", MODE_PRIVATE)
                val premium = prefSt.getBoolean("AA", false)
                val highrate = prefSt.getBoolean("AC", false)
                val lowrate = prefSt.getBoolean("AB", false)
                var intervalSec: Int
                val refreshInterval: Int
                // A session token overrides the rate flags; without one, lowrate shortens the
                // fetch interval to 110, and premium or highrate shortens the reset interval to
                // 900.
                if (sm.session.token != null) {
                    intervalSec = 330; refreshInterval = 1800
                } else if (lowrate) {
                    intervalSec = 110; refreshInterval = if (premium || highrate) 900 else 3600
                } else {
                    intervalSec = 3600
                    refreshInterval = if (premium || highrate) 900 else 3600
                }
                val pref: SharedPreferences = ctx.getSharedPreferences("A1", MODE_PRIVATE)
                // Codes 1 and 2 come from AC being false or AH being false; code 3 comes only when
                // more than intervalSec has passed since AA; otherwise code 0 requests nothing.
                val action: Pair<Int, Pair<String?, Int>?> = if (!pref.getBoolean("AC", false)) { Pair(1, null) }
                    else if (!pref.getBoolean("AH", true)) { Pair(2, null) }
                    else {
                        val now = AppUtils.currentTimestamp()
                        val rate = pref.getInt("AB", 0)
                        val lastFetch = pref.getInt("AA", 0)
                        val lastTs = pref.getInt("AL", 0)
                        // With refreshInterval 900, now 5000 and AL 4000, the gap of 1000 exceeds
                        // 900, so resetTs is non-null and AL is rewritten to 5000.
                        val resetTs: String? = if ((now - lastTs) > refreshInterval) "" else null
                        if ((now - lastFetch) > intervalSec) {
                            // AA is stamped before the request is sent, so the next code 3 waits a
                            // full intervalSec whatever the request's outcome.
                            val editor = pref.edit()
                            editor.putInt("AA", now)
                            if (resetTs != null) editor.putInt("AL", now)
                            editor.apply()
                            Pair(3, Pair(resetTs, rate))
                        } else { Pair(0, null) }
                    }
                when (action.first) {
                    1 -> activity.requestWithIds(2, 0, 0, null, null, "-1", true)
                    2 -> activity.requestWithIds(2, 0, 0, null, null, null, true)
                    3 -> {
                        val data = action.second!!
                        activity.requestWithIds(0, 0, 0, data.first, null, data.second.toString(), true)
                    }
                }
                delay(delayMs)
            }
        }
    };
}
