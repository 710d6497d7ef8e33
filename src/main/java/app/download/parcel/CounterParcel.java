/*
 * Mutable count/active/total triple that is carried through a Parcel as an int, a 0/1 byte and an
 * int, and is read back in that same order.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class CounterParcel implements Parcelable {

    public int count;
    public boolean active;
    public int total;

    public CounterParcel() {
        count = 0;
        active = false;
    }

    /**
     * Only total is taken from the caller; count starts at 0 and active at false.
     */
    public CounterParcel(int total) {
        count = 0;
        active = false;
        this.total = total;
    }

    public CounterParcel(int count, boolean active, int total) {
        this.count = count;
        this.active = active;
        this.total = total;
    }

    /**
     * Reads must follow writeToParcel's order. A byte of 1 means active, and any other value reads
     * as inactive.
     */
    private CounterParcel(Parcel in) {
        count = in.readInt();
        active = in.readByte() == 1;
        total = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(count);
        out.writeByte((byte) (active ? 1 : 0));
        out.writeInt(total);
    }

    public static final class CounterParcelCreator implements Parcelable.Creator<CounterParcel> {
        @Override
        public CounterParcel createFromParcel(Parcel in) {
            return new CounterParcel(in);
        }

        @Override
        public CounterParcel[] newArray(int size) {
            return new CounterParcel[size];
        }
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
     */
    public static final CounterParcelCreator CREATOR = new CounterParcelCreator();
}
