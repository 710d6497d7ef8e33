package app.data.ads;

import android.content.SharedPreferences;

import com.talribex.instaclip.App;
import com.talribex.instaclip.ui.activity.MainActivity;

public final class FirstRunLambda extends e0.p.b.f implements e0.p.a.l {
    public final MainActivity activity;
    public final e0.p.a.l callback;
    public final SharedPreferences preferences;

    public FirstRunLambda(MainActivity mainActivity, SharedPreferences sharedPreferences, e0.p.a.l callback2) {
        super(1);
        this.activity = mainActivity;
        this.preferences = sharedPreferences;
        this.callback = callback2;
    }

    /**
     * 0 runs E1 on the activity, sets premiumActive and stores "Ex" as true. 1 resets "num1" to 0,
     * then calls callback. Any other value does nothing. apply() writes the preferences in the
     * background.
     */
    @Override
    public Object e(Object obj) {
        int intValue = ((Number) obj).intValue();
        if (intValue != 0) {
            if (intValue == 1) {
                preferences.edit().putInt("num1", 0).apply();
                callback.e(e0.l.a);
            }
        } else {
            w.z.y_2.E1(activity);
            App.instance.premiumActive = true;
            preferences.edit().putBoolean("Ex", true).apply();
        }
        return e0.l.a;
    }
}
