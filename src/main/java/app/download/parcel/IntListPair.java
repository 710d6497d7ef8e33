/*
 * Immutable holder of two integer lists. It stores the list references as given, so later changes
 * to either list show through the pair.
 */
package app.download.parcel;

import java.util.ArrayList;

public final class IntListPair {
    public final ArrayList<Integer> first;
    public final ArrayList<Integer> second;

    public IntListPair(ArrayList<Integer> first, ArrayList<Integer> second) {
        super();
        this.first = first;
        this.second = second;
    }
}
