package app.feed.adapter;

import app.download.parcel.RequestParams;

import e.k.b.c.d.r.e_2;

import java.util.Comparator;

public final class ItemComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T obj1, T obj2) {
        // Arguments go in as obj2, obj1, reversing the order; non-RequestParams elements throw
        // ClassCastException.
        return e_2.C(((RequestParams) obj2).retryLimit, ((RequestParams) obj1).retryLimit);
    }
}
