/*
 * Wraps one Object value, set once at construction.
 */
package app.download.parcel;

public final class ValueHolder {

    public final Object value;

    public ValueHolder(int type, Object value) {
        this.value = value;
    }


}
