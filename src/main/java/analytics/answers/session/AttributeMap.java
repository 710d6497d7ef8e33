package analytics.answers.session;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of an event, by name, within the limits of its AttributeLimiter. Null keys and
 * values are skipped.
 */
public class AttributeMap {
    public final AttributeLimiter limiter;
    public final Map<String, Object> attributes = new LinkedHashMap<>();

    public AttributeMap(AttributeLimiter limiter) {
        this.limiter = limiter;
    }

    public void put(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        putValue(limiter.limit(key), limiter.limit(value));
    }

    public void put(String key, Number value) {
        if (key == null || value == null) {
            return;
        }
        putValue(limiter.limit(key), value);
    }

    public void put(String key, Boolean value) {
        if (key == null || value == null) {
            return;
        }
        putValue(limiter.limit(key), value.toString());
    }

    private void putValue(String key, Object value) {
        // A key already present is replaced even when the map is full.
        if (attributes.containsKey(key) || limiter.canAdd(attributes.size(), key)) {
            attributes.put(key, value);
        }
    }

    @Override
    public String toString() {
        return new org.json.JSONObject(attributes).toString();
    }
}
