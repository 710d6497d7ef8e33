package app.util2;

/**
 * The array is final, but any caller can still reassign its elements.
 */
public class ByteConstants {
    public static final byte[] CODES = new byte[]{(byte) 78, (byte) 84, (byte) 86};

    /** The categories kept on the device only (CODES): the feed reads them from PostDatabase. */
    public static final byte[] localCategories = CODES;
}
