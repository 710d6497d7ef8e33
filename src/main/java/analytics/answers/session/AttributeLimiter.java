package analytics.answers.session;

/**
 * The limits an event's attributes are kept within: at most maxAttributes keys per map, and keys
 * and values cut to maxLength characters. failFast turns a broken limit into an exception
 * instead.
 */
public class AttributeLimiter {
    public final int maxAttributes;
    public final int maxLength;
    public final boolean failFast;

    public AttributeLimiter(int maxAttributes, int maxLength, boolean failFast) {
        this.maxAttributes = maxAttributes;
        this.maxLength = maxLength;
        this.failFast = failFast;
    }

    /** The text cut to maxLength characters. */
    public String limit(String value) {
        if (value.length() <= maxLength) {
            return value;
        }
        if (failFast) {
            throw new IllegalArgumentException("String is too long, truncating to " + maxLength + " characters");
        }
        return value.substring(0, maxLength);
    }

    /** Whether a map of this size may take one key more. */
    public boolean canAdd(int size, String key) {
        if (size < maxAttributes) {
            return true;
        }
        if (failFast) {
            throw new IllegalArgumentException("Limit of " + maxAttributes + " attributes reached, skipping attribute " + key);
        }
        return false;
    }
}
