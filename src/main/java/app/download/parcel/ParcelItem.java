/*
 * Parcelable download item carrying a code, kind byte, name, url and path, plus selected and
 * enabled switches, tags and a label. writeToParcel and the Parcel constructor move these nine
 * fields in one fixed order, with booleans as single bytes of 1 or 0, and the static CREATOR
 * rebuilds items through ParcelItemCreator.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ParcelItem implements Parcelable {
    public final int code;
    public String label;
    public byte kind;
    public final String name;
    public final String url;
    public final String path;
    public boolean selected;
    public boolean enabled;
    public String[] tags;

    /**
     * enabled is true only for an enabledValue of exactly 1, so 0, 2 or -1 all give false;
     * selected, tags and label keep their defaults.
     */
    public ParcelItem(int code, byte kind, String name, String url, String path, int enabledValue) {
        this.code = code;
        this.kind = kind;
        this.name = name;
        this.url = url;
        this.path = path;
        this.enabled = enabledValue == 1;
    }


    /**
     * Kind-only form: code is 0 and the strings are null.
     */
    public ParcelItem(byte kind) {
        this.kind = kind;
        this.code = 0;
        this.name = null;
        this.url = null;
        this.path = null;
    }

    /**
     * Must read in the same order writeToParcel writes; any byte other than 1 reads back as false.
     */
    public ParcelItem(Parcel parcel, DefaultConstructorMarker marker) {
        this.code = parcel.readInt();
        this.kind = parcel.readByte();
        this.name = parcel.readString();
        this.url = parcel.readString();
        this.path = parcel.readString();
        this.selected = parcel.readByte() == (byte) 1;
        this.enabled = parcel.readByte() == (byte) 1;
        this.tags = parcel.createStringArray();
        this.label = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(code);
        parcel.writeByte(kind);
        parcel.writeString(name);
        parcel.writeString(url);
        parcel.writeString(path);
        parcel.writeByte(selected ? (byte) 1 : (byte) 0);
        parcel.writeByte(enabled ? (byte) 1 : (byte) 0);
        parcel.writeStringArray(tags);
        parcel.writeString(label);
    }

    public static final class ParcelItemCreator implements Creator {

        public ParcelItemCreator(DefaultConstructorMarker marker) {
        }

        public Object createFromParcel(Parcel parcel) {
            ParcelItem item = new ParcelItem(parcel, null);
            return item;
        }

        public Object[] newArray(int size) {
            return new ParcelItem[size];
        }
    }


    static {
        // Runs once at class load to fill the final CREATOR; the marker argument is ignored.
        ParcelItemCreator creator = new ParcelItemCreator(null);
        CREATOR = creator;
    }

    public static final app.download.parcel.ParcelItem.ParcelItemCreator CREATOR;
}
