package app.main.core;

import com.talribex.instaclip.R;

/**
 * The attribute arrays the app's custom views read from XML (R.styleable under the names their
 * callers use). The index of each attribute in an array is its position in the declare-styleable.
 */
public final class Styleable {
    /** 0 changeLogFileResourceId, 1 changeLogFileResourceUrl, 2 rowHeaderLayoutId, 3 rowLayoutId. */
    public static final int[] ChangeLogListView = R.styleable.ChangeLogListView;

    /**
     * 0 icon image, 1 max progress, 2 start progress, 3 indeterminate, 4 spin duration, 11 auto
     * start, 14 progress colour.
     */
    public static final int[] ProgressButton = R.styleable.ProgressButton;

    private Styleable() {
    }
}
