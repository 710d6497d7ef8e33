/*
 * Marks the vast ad as seen, then advances a MinuteClock's calendar by a day and stores its
 * encrypted minutesNow() value under "AE" in "A9", the key that checkVastAdSeen reads.
 */
package app.data.ads

import android.content.Context
import app.chatdb.MinuteClock
import app.coroutine.BaseSimpleActivity
import app.util.CipherHelper
import java.util.Calendar
import kotlinx.coroutines.delay

class SetVastSeenCoroutine(private val context: BaseSimpleActivity) {

    suspend operator fun invoke() {
        RewardAdManager.vastAdSeen = true
        try {
            val helper = CipherHelper(context)
            val minuteClock = MinuteClock()
            minuteClock.calendar.add(Calendar.DAY_OF_YEAR, 1)
            delay(25L)
            val timeStamp = minuteClock.minutesNow().toString()
            val encString = helper.encrypt(timeStamp, "ART_PREFIX")
            // Failures are swallowed, so the in-memory flag stays set even when nothing gets
            // stored.
            context.getSharedPreferences("A9", Context.MODE_PRIVATE)
                .edit().putString("AE", encString).apply()
        } catch (ex: Throwable) {
        }

    }


}
