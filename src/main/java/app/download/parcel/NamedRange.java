/*
 * Parcelable label with start and end integers. Only label, start and end cross a Parcel, so index
 * comes back as 0 after a round trip.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedRange implements Parcelable {

    public int index = 0;

    public String label;

    public int start;
    public int end;

    /**
     * Reads label, start and end in the order writeToParcel writes them; changing either order
     * alone misreads the data.
     */
    public NamedRange(Parcel source, NamedRangeMarker marker) {
        this.label = source.readString();
        this.start = source.readInt();
        this.end = source.readInt();
    }

    public NamedRange(String label, int start, int end) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    /**
     * Sets only index; label stays null and start and end stay 0.
     */
    public NamedRange(int index) {
        this.index = index;
    }


    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(start);
        dest.writeInt(end);
    }


    /**
     * Android reads this static CREATOR to rebuild instances; it passes a null marker, which the
     * constructor ignores.
     */
    public static final Creator<NamedRange> CREATOR = new Creator() {

        public app.download.parcel.NamedRange createFromParcel(Parcel source) {
            return new app.download.parcel.NamedRange(source, (NamedRangeMarker)null);
        }


        public app.download.parcel.NamedRange[] newArray(int size) {
            return new app.download.parcel.NamedRange[size];
        }
    };
}
