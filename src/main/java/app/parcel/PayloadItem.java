package app.parcel;

/**
 * A change payload for notifyItemChanged that carries a value, such as a post's new caption.
 */
public final class PayloadItem {
    public final Object value;

    public PayloadItem(Object value) {
        this.value = value;
    }
}
