/*
 * List item passed through a Parcel as three ints, two strings, three 0/1 bytes and an int. The
 * private constructor reads these in the same order writeToParcel writes them. priority is not
 * parcelled, so an unparcelled item carries the initializer value 12. Every constructor starts
 * index at -1, and only the no-argument and priority forms leave it there.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableItem implements Parcelable {

    public int index;
    public int offset;
    public int width;
    public String title;
    public String summary;
    public boolean hidden;
    public boolean locked;
    public int order;
    public byte priority = 12;
    public boolean starred;

    /**
     * Arguments land one flag over from their names: locked goes to hidden, starred to locked and
     * nsfw to starred. artworkUri fills summary and colorValue fills order.
     */
    public ParcelableItem(int index, int width, int offset, String title, String artworkUri, boolean locked,
                          boolean starred, boolean nsfw, int colorValue) {
        super();
        // The -1 is replaced at once by the index argument.
        this.index = -1;
        this.index = index;
        this.offset = offset;
        this.width = width;
        this.title = title;
        this.summary = artworkUri;
        this.hidden = locked;
        this.locked = starred;
        this.starred = nsfw;
        this.order = colorValue;
    }

    /**
     * Uses the same mapping without offset and nsfw, so offset stays 0 and starred stays false.
     */
    public ParcelableItem(int index, int width, String title, String artworkUri, boolean locked,
                          boolean starred, int colorValue) {
        super();
        this.index = -1;
        this.index = index;
        this.width = width;
        this.title = title;
        this.summary = artworkUri;
        this.hidden = locked;
        this.locked = starred;
        this.order = colorValue;
    }

    public ParcelableItem() {
        super();
        index = -1;
    }

    public ParcelableItem(byte priority) {
        super();
        index = -1;
        this.priority = priority;
    }

    /**
     * Only a byte of exactly 1 reads as true. priority is absent from the parcel and keeps 12.
     */
    private ParcelableItem(Parcel parcel) {
        index = -1;
        index = parcel.readInt();
        width = parcel.readInt();
        offset = parcel.readInt();
        title = parcel.readString();
        summary = parcel.readString();
        hidden = parcel.readByte() == 1;
        locked = parcel.readByte() == 1;
        starred = parcel.readByte() == 1;
        order = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(width);
        dest.writeInt(offset);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeInt(order);
    }

    /**
     * Implements the raw Parcelable.Creator, so createFromParcel returns Object and callers must
     * cast.
     */
    public static class ParcelableItemCreator implements Parcelable.Creator {
        private ParcelableItemCreator() {
            super();
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ParcelableItem(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new ParcelableItem[size];
        }
    }

    /**
     * Android reads this field by name to unparcel ParcelableItem.
     */
    public static final ParcelableItem.ParcelableItemCreator CREATOR = new ParcelableItem.ParcelableItemCreator();
}
