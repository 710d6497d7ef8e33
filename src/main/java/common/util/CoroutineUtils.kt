package common.util

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Coroutine and check helpers for the Java callers. launch and async take the arguments of the
 * Kotlin default-argument bridges: bit 1 of mask leaves context at its default and bit 2 leaves
 * start at its default (3 keeps both), and marker is unused.
 */
object CoroutineUtils {

    @JvmStatic
    fun launch(
        scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit, mask: Int, marker: Any?
    ): Job {
        val ctx = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val st = if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start
        return scope.launch(ctx, st, block)
    }

    @JvmStatic
    fun <T> async(
        scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?,
        block: suspend CoroutineScope.() -> T, mask: Int, marker: Any?
    ): Deferred<T> {
        val ctx = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val st = if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start
        return scope.async(ctx, st, block)
    }

    /**
     * Rethrows the failure held by the result that invokeSuspend receives: there a failure is the
     * boxed kotlin.Result.Failure, whose exception field carries the error; any other value passes.
     */
    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result != null && result.javaClass.name == "kotlin.Result\$Failure") {
            throw result.javaClass.getField("exception").get(result) as Throwable
        }
    }

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: Any): T {
        if (value == null) {
            throw NullPointerException(message.toString())
        }
        return value
    }

    @JvmStatic
    fun logError(message: String, error: Throwable?) {
        Log.e("InstaClip", message, error)
    }
}
