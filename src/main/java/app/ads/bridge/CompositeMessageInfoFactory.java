/*
 * Merges several message-info factories into one. Each query goes to the first factory in array
 * order that supports the class, so array order sets priority. With an empty array, isSupported
 * returns false and factoryFor always throws.
 */
package app.ads.bridge;

public final class CompositeMessageInfoFactory implements MessageInfoFactory {
    public MessageInfoFactory[] factories;

    public CompositeMessageInfoFactory(MessageInfoFactory... factories) {
        this.factories = factories;
    }

    @Override
    public final boolean isSupported(Class<?> cls) {
        for (MessageInfoFactory messageInfoFactory : this.factories) {
            if (messageInfoFactory.isSupported(cls)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final MessageInfo factoryFor(Class<?> cls) {
        for (MessageInfoFactory messageInfoFactory : this.factories) {
            if (messageInfoFactory.isSupported(cls)) {
                return messageInfoFactory.factoryFor(cls);
            }
        }
        String name = cls.getName();
        // Both branches give the same message text. An empty class name leaves only the fixed
        // prefix.
        throw new UnsupportedOperationException(name.length() != 0 ? "No factory is available for message type: ".concat(name) : new String("No factory is available for message type: "));
    }
}
