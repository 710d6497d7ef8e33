/*
 * Advertising-ID details carried inside device info: the device advertising ID, its limit-tracking
 * flag and a separate user advertising ID.
 */
package ir.tapsell.sdk.models.request.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdvertisingInfo implements Serializable {
    /* limit ad tracking enabled */
    @SerializedName("limitAdTrackingEnabled")
    public Boolean limitAdTrackingEnabled;

    /* device advertising id */
    @SerializedName("advertisingId")
    public String advertisingId;

    /* user's advertising id */
    @SerializedName("userAdvertisingId")
    public String userAdvertisingId;

    /**
     * Sets both values through the setters; userAdvertisingId has no setter or getter here and
     * stays null unless assigned directly.
     */
    public AdvertisingInfo(String advertisingId, Boolean limitAdTrackingEnabled) {
        setAdvertisingId(advertisingId);
        setLimitAdTrackingEnabled(limitAdTrackingEnabled);
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setLimitAdTrackingEnabled(Boolean limitAdTrackingEnabled) {
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * Boxed Boolean, so null means the flag was never supplied, which is distinct from false.
     */
    public Boolean getLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }
}
