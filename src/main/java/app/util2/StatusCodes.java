package app.util2;

/**
 * Autoboxing caches every Byte value, so == holds between these constants and any boxed byte of
 * equal value.
 */
public class StatusCodes {
    public static final Byte CODE_ZERO = 0;
    public static final Byte CODE_FOUR = 4;
    public static final Byte CODE_FIVE = 5;
    public static final Byte CODE_SIX = 6;
    public static final Byte CODE_SEVEN = 7;
    public static final Byte CODE_ONE = 1;
    public static final Byte CODE_TWO = 2;

    // The sort orders by the names the sort menu and the category list use for them.
    public static final Byte SORT_NEW = CODE_ZERO;
    public static final Byte SORT_BEST = CODE_ONE;
    public static final Byte SORT_VIDEO = CODE_TWO;
    public static final Byte SORT_BEST_OF_WEEK = CODE_SIX;
    public static final Byte SORT_RANDOM = CODE_SEVEN;
    public static final Byte DEFAULT_STATUS = SORT_NEW;
    public static final Byte ALTERNATE_STATUS = SORT_BEST;

}
