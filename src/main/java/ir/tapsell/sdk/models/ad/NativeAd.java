/*
 * Abstract base for native ads. It holds display text, store details, rating, price, icon and
 * action URLs, the creative type and three tracker URL lists, all filled by Gson from the JSON
 * keys in each SerializedName. Getters return fields unchanged, so absent keys show up as null.
 */
package ir.tapsell.sdk.models.ad;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.sdk.models.CreativeType;

import java.io.Serializable;
import java.util.List;

public abstract class NativeAd extends BaseAd implements Serializable {

    @SerializedName("doingTrackers")
    public List<String> doingTrackers;

    @SerializedName("callToActionText")
    public String callToActionText;

    @SerializedName("storeName")
    public String storeName;

    /**
     * Boxed Double, so an absent rate stays null rather than reading as 0.0; callers of getRate
     * must handle null.
     */
    @SerializedName("rate")
    public Double rate;

    /**
     * Kept as a String, so no numeric parsing or currency handling happens here.
     */
    @SerializedName("price")
    public String price;

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("callToActionUrl")
    public String callToActionUrl;

    @SerializedName("doneTrackers")
    public List<String> doneTrackers;

    @SerializedName("creativeType")
    public CreativeType creativeType;

    @SerializedName("thirdPartyTrackingUrls")
    public List<String> thirdPartyTrackingUrls;

    public String getCallToActionText() {
        return callToActionText;
    }

    public String getCallToActionUrl() {
        return callToActionUrl;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public List<String> getDoingTrackers() {
        return doingTrackers;
    }

    public List<String> getDoneTrackers() {
        return doneTrackers;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Double getRate() {
        return rate;
    }

    public List<String> getThirdPartyTrackingUrls() {
        return thirdPartyTrackingUrls;
    }
}
