/*
 * Pairs a key with either a string value (type 1) or a DataPayload (type 2), leaving the other
 * field null, so readers must branch on type.
 */
package app.ads.bridge;

public final class TypedValue {
    public final int type;
    public final String key;
    public final String value;
    public final DataPayload data;

    public TypedValue(String key, String value) {
        this.type = 1;
        this.key = key;
        this.value = value;
        this.data = null;
    }

    public TypedValue(String key, DataPayload data) {
        this.type = 2;
        this.key = key;
        this.value = null;
        this.data = data;
    }
}
