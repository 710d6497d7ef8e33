package app.data.ads

import android.content.Context
import app.chatdb.MinuteClock
import app.coroutine.BaseSimpleActivity
import app.util.CipherHelper
import java.util.Calendar
import kotlinx.coroutines.delay

class SetVideoAdSeenCoroutine(private val context: BaseSimpleActivity) {

    suspend operator fun invoke() {
        try {
            val helper = CipherHelper(context)
            val minuteClock = MinuteClock()
            // The stored minute lies a day ahead, which checkVideoAdSeen accepts; key "AD" and its
            // tag must match there.
            minuteClock.calendar.add(Calendar.DAY_OF_YEAR, 1)
            delay(25L)
            val timeStamp = minuteClock.minutesNow().toString()
            val encString = helper.encrypt(timeStamp, "DALVIK_PREFIX")
            context.getSharedPreferences("A9", Context.MODE_PRIVATE)
                .edit().putString("AD", encString).apply()
        } catch (ex: Exception) {
        }

    }

}
