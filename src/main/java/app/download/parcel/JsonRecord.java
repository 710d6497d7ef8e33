/*
 * Immutable record of a type byte, id, index, count and a JSONObject payload.
 */
package app.download.parcel;

import org.json.JSONObject;

public final class JsonRecord {
    public final JSONObject payload;
    public final byte type;
    public final int id;
    public final int count;
    public final int index;

    public JsonRecord(int uid, int index, byte type, int count, JSONObject payload) {
        this.type = type;
        this.id = uid;
        this.payload = payload;
        this.index = index;
        this.count = count;
    }

    /**
     * Type-only form: id, index and count are 0 and payload is null.
     */
    public JsonRecord(byte type) {
        this.type = type;
        this.id = 0;
        this.payload = null;
        this.count = 0;
        this.index = 0;
    }
}
