/*
 * A single shared AppLovin click listener whose adClicked has an empty body; because the
 * constructor is private, the static instance is the only object.
 */
package applovin.click;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public final class AppLovinIdleClickListener implements AppLovinAdClickListener {

    public static final AppLovinIdleClickListener instance = new AppLovinIdleClickListener();

    private AppLovinIdleClickListener() {}

    @Override
    public void adClicked(AppLovinAd ad) {}
}
