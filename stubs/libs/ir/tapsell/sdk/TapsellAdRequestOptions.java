/* Stand-in for the Tapsell ad SDK's request options (a stand-in: ad networks are not rebuilt). */
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
    public static final int CACHE_TYPE_STREAMED = 1;
    public static final int CACHE_TYPE_CACHED = 2;

    private int cacheType = CACHE_TYPE_STREAMED;

    public TapsellAdRequestOptions() {
    }

    public TapsellAdRequestOptions(int cacheType) {
        this.cacheType = cacheType;
    }
}
