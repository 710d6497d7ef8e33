/* Stand-in for the Tapsell ad SDK's native video icon set (a stand-in: ad networks are not
   rebuilt). */
package ir.tapsell.sdk.nativeads;

public class TapsellNativeVideoIconSet {
    final int playIcon;

    TapsellNativeVideoIconSet(int playIcon) {
        this.playIcon = playIcon;
    }

    public static class Builder {
        private int playIcon;

        public Builder setPlayIcon(int drawableRes) {
            this.playIcon = drawableRes;
            return this;
        }

        public TapsellNativeVideoIconSet create() {
            return new TapsellNativeVideoIconSet(playIcon);
        }
    }
}
