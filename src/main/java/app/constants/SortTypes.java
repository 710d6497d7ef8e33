package app.constants;

/**
 * Sort orders of a category feed, as the sort sheet's entries select them (StatusCodes; sort_by_new
 * is 0, the default).
 */
public final class SortTypes {
    public static final byte bestOfMonth = 1;
    public static final byte video = 2;
    public static final byte image = 4;

    private SortTypes() {
    }
}
