/*
 * Pairs a boolean flag with a list of ItemEntry objects, both stored as passed.
 */
package app.download.parcel;

import java.util.ArrayList;

public class ItemList {

    public boolean flag;
    public ArrayList<ItemEntry> items;

    public ItemList(boolean flag, ArrayList<ItemEntry> items) {
        this.items = items;
        this.flag = flag;
    }

}
