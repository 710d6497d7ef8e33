/*
 * Native ad variant adding a video URL, VAST tracking data and a list of vibration patterns, all
 * bound by Gson from the JSON keys named in each SerializedName and exposed through plain getters.
 */
package ir.tapsell.sdk.models.ad;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.models.response.ad.VastTrackingData;
import ir.tapsell.sdk.models.response.ad.VibrationPattern;

import java.io.Serializable;
import java.util.List;

public abstract class VideoNativeAd extends NativeAd implements Serializable {

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("vastTrackingData")
    public VastTrackingData vastTrackingData;

    @SerializedName("vibrationPatterns")
    public List<VibrationPattern> vibrationPatterns;

    public VastTrackingData getVastTrackingData() {
        return vastTrackingData;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

}
