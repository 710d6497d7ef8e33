/*
 * Parcelable media entry with url, name, artist, album, duration, size, bitrate, position, rating
 * and explicit, visible and local switches. writeToParcel and the Parcel constructor move all
 * thirteen fields in the same order, with booleans as bytes of 1 or 0, and CREATOR rebuilds items
 * through PlaylistItemCreator.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PlaylistItem implements Parcelable {
    public String url;
    public String name;
    public String artist;
    public int duration;
    public String album;
    public int width;
    public int height;
    public int bitrate;
    public int position;
    public boolean explicit;
    public byte rating;
    /**
     * visible starts true, so the no-argument constructor yields a visible item; the other
     * constructors overwrite it.
     */
    public boolean visible = true;
    public boolean local;

    /**
     * Reads in the exact order writeToParcel writes; adding a field means changing both methods at
     * the same position.
     */
    public PlaylistItem(Parcel in, DefaultConstructorMarker marker) {
        this.url = in.readString();
        this.name = in.readString();
        this.artist = in.readString();
        this.duration = in.readInt();
        this.album = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.bitrate = in.readInt();
        this.position = in.readInt();
        this.explicit = in.readByte() == (byte) 1;
        this.rating = in.readByte();
        this.visible = in.readByte() == (byte) 1;
        this.local = in.readByte() == (byte) 1;
    }

    /**
     * position and rating are not set here and stay 0.
     */
    public PlaylistItem(int width, int height, int bitrate, String name, String url, String artist, int duration, String album, boolean explicit, boolean visible, boolean local) {
        this.url = url;
        this.artist = artist;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.album = album;
        this.explicit = explicit;
        this.name = name;
        this.visible = visible;
        this.local = local;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Name then width separated by a space, e.g. "Intro 1280"; a null name prints as "null".
     */
    public String toString() {
        return this.name + " " + this.width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeInt(duration);
        dest.writeString(album);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bitrate);
        dest.writeInt(position);
        dest.writeByte((byte) (explicit ? 1 : 0));
        dest.writeByte(rating);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (local ? 1 : 0));
    }

    /**
     * All fields keep their defaults: strings null, numbers 0, visible true.
     */
    public PlaylistItem() {
    }

    public static final class PlaylistItemCreator implements Creator {

        public PlaylistItemCreator(DefaultConstructorMarker marker) {
        }

        public Object createFromParcel(Parcel in) {
            PlaylistItem item = new PlaylistItem(in, null);
            return item;
        }

        public Object[] newArray(int size) {
            return new PlaylistItem[size];
        }
    }


    static {
        // Runs once at class load to fill the final CREATOR.
        PlaylistItemCreator creator = new PlaylistItemCreator(null);
        CREATOR = creator;
    }

    public static final app.download.parcel.PlaylistItem.PlaylistItemCreator CREATOR;
}
