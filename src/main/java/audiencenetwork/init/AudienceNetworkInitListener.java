/*
 * A single shared Audience Network init listener that ignores the init result; the private
 * constructor leaves the static instance as the only object.
 */
package audiencenetwork.init;

import com.facebook.ads.AudienceNetworkAds;

public final class AudienceNetworkInitListener implements AudienceNetworkAds.InitListener {

    public static final AudienceNetworkInitListener instance = new AudienceNetworkInitListener();

    private AudienceNetworkInitListener() {}

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
    }
}
