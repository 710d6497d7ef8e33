package app.data.ads;

import android.app.Application;

import com.talribex.instaclip.App;

import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.sdk.Tapsell;

public final class AdsInitializer {

	public static final void initAds(Application application) {

		TapsellPlus.initialize(application, "YOUR_TAPSELL_APP_KEY");

		try {
			Tapsell.initialize(application, "YOUR_TAPSELL_APP_KEY");
			App.instance.updateChecked = true;
		} catch (Throwable ignored) {
			// the flag stays unset when the SDK fails to start
		}
	}
}
