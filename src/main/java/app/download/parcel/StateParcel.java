/*
 * Mutable progress state passed through a Parcel as four 0/1 bytes, two ints, phase and mode
 * bytes, and two strings. The private constructor reads these in the same order writeToParcel
 * writes them. updateRetry is the only method that changes state.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateParcel implements Parcelable {

    public boolean started;
    public boolean finished;
    public boolean cancelled;
    public boolean failed;
    public int retryCount;
    public int elapsed;
    /**
     * New instances start at phase 11, and unparcelled ones take the value that was sent.
     */
    public byte phase = 11;
    public byte mode;
    public String message;
    public String detail;

    public StateParcel() {
    }

    /**
     * Any byte other than 1 reads as false for the four flags.
     */
    private StateParcel(Parcel parcel) {
        started = parcel.readByte() == 1;
        finished = parcel.readByte() == 1;
        cancelled = parcel.readByte() == 1;
        failed = parcel.readByte() == 1;
        retryCount = parcel.readInt();
        elapsed = parcel.readInt();
        phase = parcel.readByte();
        mode = parcel.readByte();
        message = parcel.readString();
        detail = parcel.readString();
    }

    // Resets the retry count, or increments it
    public void updateRetry(boolean reset) {
        // reset true sets the count to 0; otherwise it adds one, so 2 becomes 3.
        retryCount = reset ? 0 : retryCount + 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (started ? 1 : 0));
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeByte((byte) (cancelled ? 1 : 0));
        dest.writeByte((byte) (failed ? 1 : 0));
        dest.writeInt(retryCount);
        dest.writeInt(elapsed);
        dest.writeByte(phase);
        dest.writeByte(mode);
        dest.writeString(message);
        dest.writeString(detail);
    }

    public static final class StateParcelCreator implements Parcelable.Creator<StateParcel> {
        @Override
        public StateParcel createFromParcel(Parcel in) {
            return new StateParcel(in);
        }

        @Override
        public StateParcel[] newArray(int size) {
            return new StateParcel[size];
        }
    }

    /**
     * Android finds this field by name to rebuild StateParcel.
     */
    public static final StateParcelCreator CREATOR = new StateParcelCreator();
}
