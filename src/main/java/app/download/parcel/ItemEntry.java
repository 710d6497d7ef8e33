/*
 * Positioned, titled entry with width, height and level, built by three constructors that fill
 * different subsets of fields; only key is final.
 */
package app.download.parcel;

public final class ItemEntry {
    public int height;
    public String title;
    public String subtitle;
    public String description;
    public final String key;
    public int width;
    public int x;
    public int y;
    public int level;

    public ItemEntry(int index, int y, int x, int level, int width, String title, String subtitle, String description, int height, String key) {
        this.y = y;
        this.x = x;
        this.level = level;
        this.width = width;
        this.subtitle = subtitle;
        this.description = description;
        this.height = height;
        this.title = title;
        this.key = key;
    }

    /**
     * Leaves description null and sets subtitle to null explicitly.
     */
    public ItemEntry(int x, int y, int level, int width, String title, int height, String key) {
        this.x = x;
        this.y = y;
        this.level = level;
        this.width = width;
        this.title = title;
        this.height = height;
        this.key = key;
        this.subtitle = null;
    }

    /**
     * Sets only width; x, y, level and height stay 0 and every string stays null.
     */
    public ItemEntry(int w) {
        this.width = w;
        this.title = null;
        this.subtitle = null;
        this.key = null;
    }


}
