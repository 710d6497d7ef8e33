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

}
