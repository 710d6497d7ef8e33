/*
 * Banner ad request body holding the zone and banner type; device info is attached separately
 * through setUserExtraInfo and stays null until then.
 */
package ir.tapsell.sdk.models.request;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.models.request.info.DeviceInfo;

import java.io.Serializable;

public class BannerRequest implements Serializable {

    @SerializedName("userExtraInfo")
    public DeviceInfo userExtraInfo;

    @SerializedName("zoneId")
    public String zoneId;

    @SerializedName("bannerType")
    public Integer bannerType;

    public BannerRequest(String zoneId, int bannerType) {
        this.zoneId = zoneId;
        // Autoboxed, so bannerType is never null after construction.
        this.bannerType = bannerType;
    }

    public void setUserExtraInfo(DeviceInfo userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }
}
