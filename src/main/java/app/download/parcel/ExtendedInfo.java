/*
 * Metadata record passed through a Parcel. Seven strings come first, then seven booleans packed
 * into one byte, then the numeric fields, the code, two string arrays and createdAt. The private
 * Parcel constructor must read exactly the sequence that writeToParcel writes. Fields outside that
 * sequence are not parcelled and are lost in transit: suspended, hasSize, ready, favorite and the
 * feed-state fields. Those fields come back as Java defaults, so favorite comes back as null.
 */
package app.download.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.BitPacker;

public class ExtendedInfo implements Parcelable {

    public String author;
    public String summary;

    public String genre;
    public String language;
    public String publisher;
    public String isbn;
    public String edition;
    public String createdAt;

    public boolean visible;
    public boolean locked;
    public boolean bookmarked;

    public boolean archived;
    public boolean starredFlag;
    public boolean hiddenFlag;
    public boolean deleted;

    public byte rating;
    public byte level;

    public short width;
    public short height;

    public int year;
    public int volume;
    public int chapter;
    public int issue;
    public int rank;
    public int pageCount;

    public float score;

    public byte code;
    public boolean suspended;
    public boolean hasSize;
    public boolean ready;
    /**
     * Boxed, so it stays null until assigned. It is also not parcelled.
     */
    public Boolean favorite;

    /**
     * The feed's own state of a row, not parcelled: gif, in the downloads (downloaded), held in the
     * player cache (cached), sound on, view counted, ad finished, ad action hidden, the view count
     * and file size, and an ad row's texts and id.
     */
    public boolean gif;
    public boolean downloaded;
    public boolean cached;
    public boolean audioPlaying;
    public boolean viewCounted;
    public boolean adCompleted;
    public boolean hideAction;
    public int viewCount;
    public int fileSize;
    public String adText;
    public String title;
    public String adId;
    public String text;

    public String[] tags;
    public String[] categories;

    public ExtendedInfo() {
    }

    /**
     * Only code is set; every other field keeps its Java default.
     */
    public ExtendedInfo(byte code) {
        this.code = code;
    }

    /**
     * Read order must mirror writeToParcel exactly. That order is seven strings, one flag byte,
     * rating, level, width, height, pageCount, year through rank, score, code, tags and
     * categories, then createdAt.
     */
    protected ExtendedInfo(Parcel in) {
        author = in.readString();
        summary = in.readString();
        genre = in.readString();
        language = in.readString();
        publisher = in.readString();
        isbn = in.readString();
        edition = in.readString();

        // One byte carries seven flags, from 1 for visible up to 0x40 for deleted. For example, a
        // byte of 5 sets visible and bookmarked and clears the rest.
        byte bitflags = in.readByte();
        visible = (bitflags & 1) > 0;
        locked = (bitflags & 2) > 0;
        bookmarked = (bitflags & 4) > 0;
        archived = (bitflags & 8) > 0;
        starredFlag = (bitflags & 0x10) > 0;
        hiddenFlag = (bitflags & 0x20) > 0;
        deleted = (bitflags & 0x40) > 0;

        rating = in.readByte();
        level = in.readByte();

        // Width and height are shorts sent as full ints, so casting back to short restores the
        // value exactly.
        width = (short) in.readInt();
        height = (short) in.readInt();
        pageCount = in.readInt();

        year = in.readInt();
        volume = in.readInt();
        chapter = in.readInt();
        issue = in.readInt();
        rank = in.readInt();
        score = in.readFloat();

        code = in.readByte();
        // createStringArray returns null where a null array was written, so a null tags or
        // categories stays null across the parcel.
        tags = in.createStringArray();
        categories = in.createStringArray();
        createdAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeString(genre);
        dest.writeString(language);
        dest.writeString(publisher);
        dest.writeString(isbn);
        dest.writeString(edition);

        // packFlags must put visible in bit 1 through deleted in bit 0x40, the positions the
        // Parcel constructor tests.
        dest.writeByte(BitPacker.packFlags(
                visible, locked, bookmarked,
                archived, starredFlag, hiddenFlag,
                deleted
        ));

        dest.writeByte(rating);
        dest.writeByte(level);

        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(pageCount);

        dest.writeInt(year);
        dest.writeInt(volume);
        dest.writeInt(chapter);
        dest.writeInt(issue);
        dest.writeInt(rank);
        dest.writeFloat(score);

        dest.writeByte(code);

        dest.writeStringArray(tags);
        dest.writeStringArray(categories);
        dest.writeString(createdAt);
    }

    /**
     * Android looks up this CREATOR field by name to unparcel ExtendedInfo.
     */
    public static final Parcelable.Creator<ExtendedInfo> CREATOR = new Parcelable.Creator<ExtendedInfo>() {
        @Override
        public ExtendedInfo createFromParcel(Parcel in) {
            return new ExtendedInfo(in);
        }

        @Override
        public ExtendedInfo[] newArray(int size) {
            return new ExtendedInfo[size];
        }
    };
}
