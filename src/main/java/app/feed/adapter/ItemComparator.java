/*
 * Sorts RequestParams objects by retryLimit, highest first, because the second argument is
 * compared against the first.
 */
package app.feed.adapter;

import app.download.parcel.RequestParams;


import java.util.Comparator;

public final class ItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T obj1, T obj2) {
        return Integer.compare(((RequestParams) obj2).retryLimit, ((RequestParams) obj1).retryLimit);
    }
}
