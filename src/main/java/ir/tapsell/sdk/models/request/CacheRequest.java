/*
 * Cache request body for a zone and requested cache type; unlike the banner request, it captures
 * device info itself during construction.
 */
package ir.tapsell.sdk.models.request;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.device.DeviceInfoProvider;
import ir.tapsell.sdk.models.CacheType;
import ir.tapsell.sdk.models.request.info.DeviceInfo;

import java.io.Serializable;

public class CacheRequest implements Serializable {

    @SerializedName("userExtraInfo")
    public DeviceInfo userExtraInfo;

    @SerializedName("zoneId")
    public String zoneId;

    @SerializedName("clientRequestedCacheType")
    public CacheType clientRequestedCacheType;

    public CacheRequest(String zoneId, CacheType clientRequestedCacheType) {
        this.zoneId = zoneId;
        this.clientRequestedCacheType = clientRequestedCacheType;

        // Runs last, so userExtraInfo is the DeviceInfoProvider singleton's snapshot at creation
        // time; nothing here refreshes it afterwards.
        fillUserExtraInfo();
    }

    private void fillUserExtraInfo() {
        userExtraInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
    }
}
