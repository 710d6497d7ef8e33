/*
 * Orders ParcelItem elements so that selected ones come before unselected ones, whatever the
 * generic type.
 */
package app.feed.adapter;

import java.util.Comparator;

import app.download.parcel.ParcelItem;

public final class DateDescComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return Boolean.compare(((ParcelItem) t2).selected, ((ParcelItem) t).selected);
    }
}
