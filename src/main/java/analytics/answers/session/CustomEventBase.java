package analytics.answers.session;

import kit.sdk.core.runtime.SdkRuntime;

/**
 * Base class for building custom or predefined events.
 */
public abstract class CustomEventBase<T extends CustomEventBase<T>> {
    /**
     * Built per instance with the values 20 and 100 plus the runtime's debuggable flag.
     */
    public final AttributeLimiter limits  = new AttributeLimiter(
            20,
            100,
            SdkRuntime.isDebuggable());
    /**
     * Both attribute maps share this one limiter instance.
     */
    public final AttributeMap customAttributes = new AttributeMap(limits);
    public final AttributeMap predefinedAttributes = new AttributeMap(limits);

    public abstract String getEventType();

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
