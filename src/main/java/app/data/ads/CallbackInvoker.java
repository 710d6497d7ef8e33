package app.data.ads;

/**
 * Calls callback only when given 0. Any other number is ignored, and Unit is returned either
 * way.
 */
public final class CallbackInvoker extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final kotlin.jvm.functions.Function1 callback;

    public CallbackInvoker(kotlin.jvm.functions.Function1 callback2) {
        super(1);
        this.callback = callback2;
    }

    @Override
    public Object invoke(Object obj) {
        if (((Number) obj).intValue() == 0) {
            this.callback.invoke(kotlin.Unit.INSTANCE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
