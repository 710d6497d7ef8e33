/*
 * A single shared AppLovin click listener that does nothing: adClicked ignores every click, and
 * the private constructor leaves instance as the only object.
 */
package applovin.click;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

public final class AppLovinEmptyClickListener implements AppLovinAdClickListener {

    public static final AppLovinEmptyClickListener instance = new AppLovinEmptyClickListener();

    private AppLovinEmptyClickListener() {}

    @Override
    public void adClicked(AppLovinAd ad) {}
}
