/*
 * Wraps a RequestParams with a mode and two flags for passing through a Parcel. The nested params
 * are written first as a Parcelable, followed by three bytes. The constructors differ in how they
 * derive forced and resumable.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestWrapper implements Parcelable {

    public RequestParams params;
    public byte mode;
    public boolean resumable;
    public boolean forced;

    /**
     * The new RequestParams gets the mode as its kind, but this.mode itself is left at 0.
     */
    public RequestWrapper(byte mode) {
        this.params = new RequestParams(mode);
        this.forced = false;
        this.resumable = false;
    }

    // Constructor: RequestParams + integer values
    public RequestWrapper(RequestParams params, byte mode, int retries, int flags, int maxRetries) {
        this.params = params;
        this.mode = mode;
        // forced holds only when retries exceed maxRetries: 4 against 3 is true, and 3 against 3
        // is false. resumable holds when bit 1 of flags is clear, so flags 2 gives true and flags
        // 3 gives false.
        this.forced = retries > maxRetries;
        this.resumable = (flags & 1) == 0;
    }

    // Constructor: RequestParams + boolean flags
    public RequestWrapper(RequestParams params, byte mode, boolean forced) {
        this.params = params;
        this.mode = mode;
        this.forced = forced;
        this.resumable = false;
    }

    private RequestWrapper(Parcel in) {
        // params is read back through RequestParams' class loader, and a null params written by
        // writeParcelable reads back as null.
        this.params = in.readParcelable(RequestParams.class.getClassLoader());
        this.mode = in.readByte();
        this.resumable = in.readByte() == 1;
        this.forced = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(params, flags);
        out.writeByte(mode);
        out.writeByte(resumable ? (byte) 1 : (byte) 0);
        out.writeByte(forced ? (byte) 1 : (byte) 0);
    }

    public static final class RequestWrapperCreator implements Parcelable.Creator<RequestWrapper> {
        @Override
        public RequestWrapper createFromParcel(Parcel in) {
            return new RequestWrapper(in);
        }

        @Override
        public RequestWrapper[] newArray(int size) {
            return new RequestWrapper[size];
        }
    }

    public static final RequestWrapper.RequestWrapperCreator CREATOR = new RequestWrapper.RequestWrapperCreator();
}
