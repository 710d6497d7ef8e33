/*
 * Acts on the integer choice passed to this Kotlin one-argument function. On 0 it calls
 * AppUtils.rateApp with the activity, sets premiumActive on the App instance and stores "Ex" as
 * true. On 1 it resets "num1" to 0 and invokes callback. Any other value does nothing, and Unit is
 * returned in every case.
 */
package app.data.ads;

import app.util.AppUtils;

import android.content.SharedPreferences;

import com.talribex.instaclip.App;
import com.talribex.instaclip.ui.activity.MainActivity;

public final class FirstRunLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final MainActivity activity;
    public final kotlin.jvm.functions.Function1 callback;
    public final SharedPreferences preferences;

    public FirstRunLambda(MainActivity mainActivity, SharedPreferences sharedPreferences, kotlin.jvm.functions.Function1 callback2) {
        super(1);
        this.activity = mainActivity;
        this.preferences = sharedPreferences;
        this.callback = callback2;
    }

    @Override
    public Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        if (intValue != 0) {
            if (intValue == 1) {
                // apply() writes to disk asynchronously, so callback may run before the reset
                // value is saved.
                preferences.edit().putInt("num1", 0).apply();
                callback.invoke(kotlin.Unit.INSTANCE);
            }
        } else {
            AppUtils.rateApp(activity);
            App.instance.premiumActive = true;
            preferences.edit().putBoolean("Ex", true).apply();
        }
        return kotlin.Unit.INSTANCE;
    }
}
