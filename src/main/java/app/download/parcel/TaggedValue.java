/*
 * Immutable pairing of an int tag with any object, which may be null.
 */
package app.download.parcel;

public final class TaggedValue {

    public final Object value;

    public final int tag;

    public TaggedValue(final int tagType, final Object object) {
        tag = tagType;
        value = object;
    }
}
