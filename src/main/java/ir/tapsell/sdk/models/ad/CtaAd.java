/*
 * Abstract base for ads with a call to action. Gson fills its fields from the JSON keys named in
 * each SerializedName, and read-only accessors expose them. Only getCtaType swaps in a default;
 * every other getter returns the field as stored, null included.
 */
package ir.tapsell.sdk.models.ad;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.models.AdType;
import ir.tapsell.sdk.models.response.ad.AdAction;
import ir.tapsell.sdk.models.response.ad.SkipStartPercentage;
import ir.tapsell.sdk.models.response.ad.VastTrackingData;
import ir.tapsell.sdk.models.response.ad.VibrationPattern;

import java.io.Serializable;
import java.util.List;

public abstract class CtaAd extends BaseAd implements Serializable {

    @SerializedName("ctaType")
    public AdType ctaType;

    @SerializedName("ctaUrl")
    public String ctaUrl;

    @SerializedName("action")
    public AdAction action;

    @SerializedName("skipStartPercentage")
    public SkipStartPercentage skipStartPercentage;

    @SerializedName("vastTrackingData")
    public VastTrackingData vastTrackingData;

    @SerializedName("vibrationPatterns")
    public List<VibrationPattern> vibrationPatterns;

    public AdAction getAction() {
        return action;
    }

    /**
     * Gson leaves ctaType null when the key is absent or the enum name is unknown, so callers get
     * AdType.UNKNOWN instead and can switch on the result without a null check.
     */
    public AdType getCtaType() {
        return ctaType == null ? AdType.UNKNOWN : ctaType;
    }

    public String getCtaUrl() {
        return ctaUrl;
    }

    public SkipStartPercentage getSkipStartPercentage() {
        return skipStartPercentage;
    }

    public VastTrackingData getVastTrackingData() {
        return vastTrackingData;
    }

    public List<VibrationPattern> getVibrationPatterns() {
        return vibrationPatterns;
    }
}
