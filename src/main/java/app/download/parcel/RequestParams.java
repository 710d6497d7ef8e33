/*
 * Request settings passed through a Parcel. Three constructors fill different subsets of fields.
 * The private Parcel constructor reads every field in exactly the order writeToParcel writes them,
 * with booleans as 0/1 bytes and the host lists as string arrays. No constructor sets allowedHosts
 * or blockedHosts, so they stay null unless assigned and cross the parcel as null.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestParams implements Parcelable {

    public String referer;
    public String hostName;
    public String userAgent;
    /**
     * Left null by every constructor; writeStringArray and createStringArray carry a null array
     * through as null.
     */
    public String[] allowedHosts;
    public String[] blockedHosts;
    public boolean secure;
    public boolean allowCache;
    public int maxRetries;
    public String cookie;
    public int timeout;
    public byte flags;
    public int port;
    public byte level;
    public byte kind;
    public String header;
    public int requestId;
    public boolean trusted;
    public byte retryLimit;

    public RequestParams(byte kind) {
        this.kind = kind;
        referer = null;
        hostName = null;
        userAgent = null;
        secure = false;
        allowCache = false;
        cookie = null;
        header = null;
        maxRetries = 0;
        port = 0;
        level = 0;
        timeout = 0;
        retryLimit = 0;
        trusted = false;
    }

    public RequestParams(byte kind, String referer) {
        this.kind = kind;
        this.referer = referer;
        hostName = null;
        userAgent = null;
        cookie = null;
        header = null;
        secure = false;
        allowCache = false;
        level = 0;
        maxRetries = 0;
        port = 0;
        timeout = 0;
        retryLimit = 0;
        trusted = false;
    }

    /**
     * Arguments land in differently named fields: level goes to kind, kind to flags, flag to
     * level, and hostName to referer. The hostName and userAgent fields stay null, and requestId
     * is the only identifier set.
     */
    public RequestParams(int requestId, int timeout, String cookie, String header, byte level,
                         byte kind, int maxRetries, int port, byte flag, byte retryLimit,
                         String hostName, int options) {
        this.requestId = requestId;
        this.timeout = timeout;
        this.header = header;
        this.port = port;
        this.maxRetries = maxRetries;
        this.cookie = cookie;
        this.kind = level;
        this.retryLimit = retryLimit;
        this.referer = hostName;
        flags = kind;
        this.hostName = null;
        userAgent = null;
        this.level = flag;
        // Each options bit turns a feature off: secure unless bit 2 is set, and allowCache unless
        // bit 4 is set. Options 6 clears both, and options 0 sets both.
        secure = ((options & 2) == 0);
        allowCache = ((options & 4) == 0);
        trusted = false;
    }

    /**
     * Only a byte of 1 reads as true, so any other value gives false for allowCache, secure and
     * trusted.
     */
    private RequestParams(Parcel parcel) {
        requestId = parcel.readInt();
        kind = parcel.readByte();
        flags = parcel.readByte();
        level = parcel.readByte();
        hostName = parcel.readString();
        userAgent = parcel.readString();
        referer = parcel.readString();
        retryLimit = parcel.readByte();
        allowCache = parcel.readByte() == 1;
        secure = parcel.readByte() == 1;
        timeout = parcel.readInt();
        cookie = parcel.readString();
        header = parcel.readString();
        maxRetries = parcel.readInt();
        port = parcel.readInt();
        trusted = parcel.readByte() == 1;
        allowedHosts = parcel.createStringArray();
        blockedHosts = parcel.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags parameter is the Parcelable write-flags argument and shadows the field, which is
     * why the field is written as this.flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestId);
        dest.writeByte(kind);
        dest.writeByte(this.flags);
        dest.writeByte(level);
        dest.writeString(hostName);
        dest.writeString(userAgent);
        dest.writeString(referer);
        dest.writeByte(retryLimit);
        dest.writeByte(allowCache ? ((byte) 1) : ((byte) 0));
        dest.writeByte(secure ? ((byte) 1) : ((byte) 0));
        dest.writeInt(timeout);
        dest.writeString(cookie);
        dest.writeString(header);
        dest.writeInt(maxRetries);
        dest.writeInt(port);
        dest.writeByte(trusted ? ((byte) 1) : ((byte) 0));
        dest.writeStringArray(allowedHosts);
        dest.writeStringArray(blockedHosts);
    }

    public static final class RequestParamsCreator implements Parcelable.Creator {
        private RequestParamsCreator() {
            super();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new RequestParams(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new RequestParams[size];
        }
    }

    public static final RequestParams.RequestParamsCreator CREATOR;

    static {
        // CREATOR is assigned in a static block; Android reads it by name to unparcel
        // RequestParams.
        CREATOR = new RequestParams.RequestParamsCreator();
    }
}
