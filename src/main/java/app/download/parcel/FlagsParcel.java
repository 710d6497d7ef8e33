package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.BitPacker;

public class FlagsParcel implements Parcelable {

    /**
     * Twelve flags travel as two bytes; see writeToParcel for the bit layout.
     */
    public boolean pinned;
    public boolean starred;
    public boolean deleted;
    public boolean hiddenFlag;
    public boolean shared;
    public boolean lockedFlag;
    public boolean tracked;
    public boolean archived;
    public boolean visible;

    public boolean autoStart;
    public boolean silent;
    public boolean enabled;

    /**
     * The feed list's options, not parcelled (false after unparcelling): the sort header shows,
     * all categories are listed, the shown category is followed, the list is the downloads list,
     * the feed is the subscriptions feed.
     */
    public boolean showSortHeader;
    public boolean allCategories;
    public boolean following;
    public boolean downloadsList;
    public boolean subsFeed;

    /** A double tap on the media likes the post where the list shows its like actions. */
    public boolean getDoubleTapLike() {
        return visible;
    }

    /** The post menu offers Report where the list shows its menu (the feeds set it with enabled). */
    public boolean getHideDownload() {
        return enabled;
    }

    public FlagsParcel() {
        autoStart = false;
        silent = false;
        visible = true;
        lockedFlag = true;
        enabled = true;
        hiddenFlag = false;
        tracked = true;
        pinned = true;
        deleted = false;
        archived = false;
        starred = false;
    }

    protected FlagsParcel(Parcel in) {
        // Defaults
        autoStart = false;
        silent = false;
        visible = true;
        lockedFlag = true;
        enabled = true;
        hiddenFlag = false;
        tracked = true;
        pinned = true;
        deleted = false;
        archived = false;
        starred = false;

        byte byte1 = in.readByte();
        byte byte2 = in.readByte();

        // Bit 3 of the first byte is never read. lockedFlag starts at bit 4.
        autoStart = (byte1 & 1) == 1;
        silent = (byte1 & 2) == 2;
        visible = (byte1 & 4) == 4;
        lockedFlag = (byte1 & 0x10) == 0x10;
        enabled = (byte1 & 0x20) == 0x20;
        hiddenFlag = (byte1 & 0x40) == 0x40;

        // Bit 5 of the second byte is never read. shared is taken from bit 6.
        tracked = (byte2 & 1) == 1;
        pinned = (byte2 & 2) == 2;
        deleted = (byte2 & 4) == 4;
        archived = (byte2 & 8) == 8;
        starred = (byte2 & 0x10) == 0x10;
        shared = (byte2 & 0x40) == 0x40;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The argument position must equal the bit tested in the Parcel constructor. The fourth
        // slot is written false for bit 3, which is never read.
        byte byte1 = BitPacker.packFlags(
                autoStart, silent, visible,
                false, lockedFlag, enabled,
                hiddenFlag
        );

        // The sixth slot is written false for bit 5, which is never read, so shared is read from
        // bit 6.
        byte byte2 = BitPacker.packFlags(
                tracked, pinned, deleted,
                archived, starred,
                false, shared
        );

        dest.writeByte(byte1);
        dest.writeByte(byte2);
    }

    /**
     * Unlike the other parcels here, shared has no explicit default in either constructor, so it
     * starts false.
     */
    public static final Parcelable.Creator<FlagsParcel> CREATOR = new Parcelable.Creator<FlagsParcel>() {
        @Override
        public FlagsParcel createFromParcel(Parcel in) {
            return new FlagsParcel(in);
        }

        @Override
        public FlagsParcel[] newArray(int size) {
            return new FlagsParcel[size];
        }
    };
}
