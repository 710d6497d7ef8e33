/*
 * Native ad variant adding separate landscape and portrait image URLs, each read back unchanged;
 * choosing between them by orientation is left to callers.
 */
package ir.tapsell.sdk.models.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class StaticNativeAd extends NativeAd implements Serializable {
    @SerializedName("landscapeStaticImageUrl")
    public String landscapeStaticImageUrl;

    @SerializedName("portraitStaticImageUrl")
    public String portraitStaticImageUrl;

    public String getLandscapeStaticImageUrl() {
        return landscapeStaticImageUrl;
    }

    public String getPortraitStaticImageUrl() {
        return portraitStaticImageUrl;
    }

}
