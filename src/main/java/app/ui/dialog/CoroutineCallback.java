package app.ui.dialog;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Launch block of NotificationSettingsDialog: loads the stored notification settings into the
 * dialog (SettingsCoroutine.kt loadSettings) in the scope it is launched in.
 */
public final class CoroutineCallback implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final NotificationSettingsDialog dialog;

    public CoroutineCallback(Continuation<?> completion, NotificationSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return SettingsCoroutineKt.loadSettings(scope, dialog, continuation);
    }
}
