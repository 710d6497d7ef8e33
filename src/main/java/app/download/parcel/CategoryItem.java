package app.download.parcel;

/**
 * One entry of the category grid (CategoryFragment, CategoryAdapter). code is the feed category
 * it opens (-1 for the search box and the section header); viewType is 0 for a grid cell, 1 for a
 * list row, 3 for the search box and anything else for the header; spanSize is its width out of
 * the grid's 6 columns. The resources are 0 where the entry shows no text, icon or colour.
 */
public final class CategoryItem {
    public final int code;
    public final int viewType;
    public final int spanSize;
    public final int titleRes;
    public final int iconRes;
    public final int colorRes;

    public CategoryItem(int code, int viewType, int spanSize, int titleRes, int iconRes, int colorRes) {
        this.code = code;
        this.viewType = viewType;
        this.spanSize = spanSize;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }
}
