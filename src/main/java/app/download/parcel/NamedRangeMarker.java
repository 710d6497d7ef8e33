package app.download.parcel;

/**
 * Marker type of NamedRange's Parcel constructor; it only tells that constructor apart and is
 * always passed as null.
 */
public final class NamedRangeMarker {
    private NamedRangeMarker() {
    }
}
