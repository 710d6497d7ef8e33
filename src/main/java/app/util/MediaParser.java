/*
 * Builds a ParcelItem from a JSON object whose short keys hold an id, a type byte, three sanitized
 * strings and an int. An optional ext string is wrapped in braces, kept as the label, and parsed
 * again so that its e array becomes the item's tags. Any JSONException, including one from a
 * malformed ext, returns null.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.parcel.ParcelItem;


public final class MediaParser {
    public static final ParcelItem parseMedia(JSONObject jSONObject) {
        try {
            // tp is cast to byte, keeping only its low 8 bits, so 300 becomes 44.
            ParcelItem parcelItem = new ParcelItem(jSONObject.getInt("id"), (byte) jSONObject.getInt("tp"), AppUtils.sanitize(jSONObject.getString("im")), AppUtils.sanitize(jSONObject.getString("tn")), AppUtils.sanitize(jSONObject.getString("dc")), jSONObject.getInt("iw"));
            if (jSONObject.has("ext")) {
                String ext = AppUtils.sanitize(jSONObject.getString("ext"));
                if (ext != null) {
                    parcelItem.label = "{" + ext + "}";
                } else {
                    ext = null;
                }
                JSONObject jSONObject2 = ext != null ? new JSONObject(parcelItem.label) : null;
                if (jSONObject2 != null && jSONObject2.has("e")) {
                    JSONArray jSONArray = jSONObject2.getJSONArray("e");
                    int length = jSONArray.length();
                    String[] strArr = new String[length];
                    for (int i = 0; i < length; i++) {
                        strArr[i] = AppUtils.sanitize(jSONArray.getString(i));
                    }
                    parcelItem.tags = strArr;
                }
            }
            return parcelItem;
        } catch (JSONException unused) {
            return null;
        }
    }
}
