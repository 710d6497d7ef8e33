/*
 * Immutable major, minor and micro version triple that formats itself as dotted text and writes
 * itself to a Parcel as three tagged integer fields. CREATOR supplies the matching reader that the
 * Parcelable contract requires.
 */
package app.ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import javax.annotation.ParametersAreNonnullByDefault;

@InternalApi
@ParametersAreNonnullByDefault
public final class AdVersionInfo extends lib.mobile.client.sdk.common.parcel.base.ParcelableBase {
    public static final Parcelable.Creator<AdVersionInfo> CREATOR = new AdVersionInfoCreator();
    public final int major;
    public final int minor;
    public final int micro;

    public AdVersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override // java.lang.Object
    public final String toString() {
        int major = this.major;
        int minor = this.minor;
        int micro = this.micro;
        // The capacity of 35 fits the longest possible output: three ints of up to 11 characters
        // each, plus two dots. For example, (21, 3, 0) produces "21.3.0".
        StringBuilder sb = new StringBuilder(35);
        sb.append(major);
        sb.append(".");
        sb.append(minor);
        sb.append(".");
        sb.append(micro);
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here must be passed to finishHeader after all fields are written, so
        // every field write has to stay between these two calls.
        int j = support.parcel.AppUtils.beginHeader(parcel);
        // Field ids 1, 2 and 3 tag major, minor and micro, and whatever reads the parcel must use
        // the same ids.
        support.parcel.AppUtils.writeInt(parcel, 1, this.major);
        support.parcel.AppUtils.writeInt(parcel, 2, this.minor);
        support.parcel.AppUtils.writeInt(parcel, 3, this.micro);
        support.parcel.AppUtils.finishHeader(parcel, j);
    }
}
