/*
 * A no-op AppLovin click listener kept as one shared object: the constructor is private and
 * adClicked discards the ad it receives.
 */
package applovin.click;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public final class AppLovinSinkClickListener implements AppLovinAdClickListener {

    public static final AppLovinSinkClickListener instance = new AppLovinSinkClickListener();

    private AppLovinSinkClickListener() {}

    @Override
    public void adClicked(AppLovinAd ad) {}
}
