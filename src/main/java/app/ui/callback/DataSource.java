/*
 * Declares a suspending load, a form-body builder getter, a string lookup and an availability
 * check.
 */
package app.ui.callback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.FormBody;

public interface DataSource {
    Object load(boolean z, Object obj, Continuation<? super Unit> continuation);

    FormBody.Builder getBuilder();

    Object lookup(String value);

    boolean isAvailable();
}
