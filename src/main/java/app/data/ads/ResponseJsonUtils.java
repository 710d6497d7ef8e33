/*
 * Reads optional values from a JsonRecord's JSON payload. Each falls back to a default of null, -1
 * or false when the payload is null, the key is absent, or the value cannot be read as the wanted
 * type.
 */
package app.data.ads;

import app.download.parcel.JsonRecord;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseJsonUtils {

	public static final String getUrl(JsonRecord $this$url) {

		try {
			if ($this$url.payload != null) {
				if ($this$url.payload.has("u")) {
					return $this$url.payload.getString("u");
				}
			}
		} catch (JSONException e) {
		}

		return null;
	}

	public static final int getPriority(JsonRecord $this$priority) {

		// Records of type 4 take their priority from index and never look at the payload.
		if ($this$priority.type == 4) {
			return $this$priority.index;
		}

		try {
			if ($this$priority.payload != null) {
				if ($this$priority.payload.has("p")) {
					return $this$priority.payload.getInt("p");
				}
			}
		} catch (JSONException e) {
		}

		return -1;
	}

	public static final boolean isEnabled(JsonRecord $this$enabled) {

		try {
			if ($this$enabled.payload != null) {
				if ($this$enabled.payload.has("a")) {
					return $this$enabled.payload.getBoolean("a");
				}
			}
		} catch (JSONException e) {
		}

		return false;
	}
}
