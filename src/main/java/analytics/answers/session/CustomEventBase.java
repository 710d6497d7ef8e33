/*
 * Base for fluent event builders: each subclass names its event type, and the setters return the
 * subclass through the self-typed parameter T so calls can be chained. Custom and predefined
 * attributes sit in two maps that share a single AttributeLimiter, built with 20, 100 and the
 * Fabric debug flag. toString prints the type followed by both maps.
 */
package analytics.answers.session;

import io.fabric.sdk.android.Fabric;

/**
 * Base class for building custom or predefined events.
 */
public abstract class CustomEventBase<T extends CustomEventBase<T>> {
    public final AttributeLimiter limits  = new AttributeLimiter(
            20,
            100,
            Fabric.isDebuggable());
    public final AttributeMap customAttributes = new AttributeMap(limits);
    public final AttributeMap predefinedAttributes = new AttributeMap(limits);

    public abstract String getEventType();

    /**
     * The unchecked cast holds only when a subclass passes itself as T, as InviteEvent and
     * LoginEvent do.
     */
    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    /**
     * Returns a string representation of this event.
     */
    @Override
    public String toString() {
        return "{type:\"" + getEventType() + '"' +
                ", predefinedAttributes:" + predefinedAttributes +
                ", customAttributes:" + customAttributes +
                "}";
    }
}
