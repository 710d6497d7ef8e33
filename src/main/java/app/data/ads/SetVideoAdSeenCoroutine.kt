/*
 * Advances a MinuteClock's calendar by a day and stores its encrypted minutesNow() value under
 * "AD" in "A9", which checkVideoAdSeen reads on the next preInit. Unlike the vast variant, it does
 * not set the in-memory flag.
 */
package app.data.ads

import android.content.Context
import app.chatdb.MinuteClock
import app.coroutine.BaseSimpleActivity
import app.util.CipherHelper
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Being a suspend function type, an instance can be passed directly as a coroutine block, and the
 * scope argument goes unused.
 */
class SetVideoAdSeenCoroutine(private val context: BaseSimpleActivity) : suspend (CoroutineScope) -> Unit {

    // The form Java callers use to pass it as a coroutine block; the continuation is not kept.
    constructor(context: BaseSimpleActivity, continuation: Continuation<*>?) : this(context)

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val helper = CipherHelper(context)
            val minuteClock = MinuteClock()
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
